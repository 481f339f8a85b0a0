/*
 * Shows the subjects for the current grade, filtered by the user's WenliType and GradeType, in a
 * slide-down grid, and lists the outlines of the chosen subject. Picking an outline opens a dialog
 * whose two mutually exclusive seek bars set a count of choice or composite questions; it then
 * starts paper creation through CreatePaperTask with a JSON body from getLoadAllPaperParams. The
 * current subject lives in static fields of XueApplication: initTitleSubjectText seeds them,
 * HandOff overwrites them and refreshOutline and the requests read them. getOutlinePR shows cached
 * outlines from XueDB, downloads fresh ones on a background thread, stores them and redraws. The
 * animationIng flag keeps the grid's open and close slides from overlapping, and the leftSliding
 * handler closes an open grid after inactivity; a settings dialog keeps question types, share and
 * count in the xd_xplan preferences, which the template and label helpers read back.
 */
package xd.lormerio.app.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.adapters.AssSubjectAdapter;
import xd.lormerio.adapters.OutLineAdapter;
import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonOutlinePR;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.core.request.Domain;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.main.MainActivity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.utils.WenLiAndGradeFilter;

/**
 * 大纲页面
 */
public class OutLineActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The activity itself, kept as a Context for the database helper, dialogs, resources and the
	 * background task's network check.
	 */
	private Context mContext;

	private RelativeLayout layout_outline_subject_title;// 科目选择按钮
	public TextView titlebar_mid;// 科目名称
	private ImageButton titlebar_left;// 返回按钮
	private ImageButton titlebar_right;// 设置按钮
	private LinearLayout layout_left_subject;// 展示科目布局
	public ListView gridView_outline;// 展示大纲列表
	public GridView gridView_subject;// 展示科目列表
	private Button btn_start_test;// 开始练习
	private Button btn_wait_test;// 取消

	/**
	 * Static, so a height measured once survives later instances of this activity;
	 * switchOutlineOpen measures it on the first toggle while it is still 0. Until then, as in the
	 * first leftFirstClose, the slide covers 0 pixels and the grid is hidden only by the GONE set
	 * when the animation ends.
	 */
	private static int leftLayoutHight = 0;// 科目列表高度

	/**
	 * True from the moment a toggle starts opening the subject grid until a toggle starts closing
	 * it; it flips before the slide runs, so the auto-close handler sees the new state at once.
	 */
	boolean isOpen = false;// 状态
	/**
	 * Starts true so switchOutlineOpen ignores toggles until leftFirstClose's animation ends; each
	 * open or close sets it and its end listener clears it, so a tap during a slide is dropped.
	 */
	boolean animationIng = true;// 动画状态
	/**
	 * Index of the selected subject in list_subjectInfo; the initial 1 is what onItemAutoClick
	 * compares against to choose isFirstLoading.
	 */
	public int position_currentItema = 1;// 当前科目
	/**
	 * onItemAutoClick sets "0" when the previous selection index was 1 and "1" otherwise.
	 */
	public String isFirstLoading = "0";// 是否重新外部调用, 用于判断科目切换事件。
	public String str_currentSubjectId = "";
	public String str_currentSubjectName = "";
	/**
	 * Filled once by getSubjects from the database; HandOff and intentData index into it by grid
	 * position.
	 */
	public ArrayList<Subject> list_subjectInfo = new ArrayList<Subject>();// 科目列表

	public AssSubjectAdapter adapter_subject;
	private XueDB mXueDB = null;
	/**
	 * Backing list of mOutLineAdapter; refreshOutline clears and refills it, and may replace it
	 * with the list returned by the database.
	 */
	public ArrayList<Outline> outlines = new ArrayList<Outline>();// 当前科目下大纲列表
	public OutLineAdapter mOutLineAdapter;//大纲适配器

	/**
	 * Only the offline notice from the outline click handler is stored here, so onStop can dismiss
	 * it.
	 */
	private DialogUntil mDialogUntil = null;
	private NetWorkImpAction netWorkImpAction;

	/**
	 * Time of the last interaction with the subject grid; leftSliding compares against it, and
	 * toggles, outline refreshes and the end of the open slide reset it.
	 */
	private long baseTime = System.currentTimeMillis();
	/**
	 * Milliseconds for user-triggered open and close slides; translateDur_ is the 10 ms used by
	 * leftFirstClose so the grid is hidden almost at once on start.
	 */
	public int translateDur = 300;
	public int translateDur_=10;
	FrameLayout.LayoutParams params = null;
	/**
	 * Created on the main thread during construction, so its messages and posted Runnables run
	 * there; getOutlinePR relies on this to call refreshOutline from its background thread. Any
	 * message closes the grid by clicking the title, but only when it is open and at least 5000 ms
	 * have passed since baseTime. Senders remove pending what=0 messages before queueing a new one
	 * 6000 ms out, so one timer is live. Example: grid opens at t=0, message arrives at t=6000,
	 * 6000 >= 5000, so the grid closes.
	 */
	private Handler leftSliding = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (System.currentTimeMillis() - baseTime >= 5000) {
				if (isOpen)
					layout_outline_subject_title.performClick();
			}
		};
	};

	public String isShowUnYouKeNotice = "0";// 是否可以显示未做完的数据提示，0代表可以显示，非0不显示。
	public String isShowHomeYouKeNotice = "0";// 是否可以显示客户端游客未完成数据提示框，0代表可以显示，-1不显示。

	/**
	 * Passed to MakeNewPaperTask by asyncGetNewPager; it is not placed in either JSON body.
	 */
	private String UsedPercent = "0";// 旧题占比
	/**
	 * Sent unchanged as QuestionTypes in both request bodies.
	 */
	private String QuestionTypes = "";// 题型集合
	private int ExamType = 0;// 考试类型
	private int ExamPaperID = 0;// 试卷ID
	/**
	 * Bounds of the difficulty range sent as MinPr and MaxPr; getLoadAllPaperParams sends them as
	 * JSON strings, while asyncGetNewPager writes them unquoted as numbers.
	 */
	private String MinPr = "0.0";// 最小难度系数 [0,1]
	private String MaxPr = "1.0";// 最大难度系数 [0,1]
	/**
	 * Holds the id of the last outline tapped, set in the list click handler and sent as
	 * OutlineIDs.
	 */
	public String OutlineIDs = "";// 大纲ID集合
	/**
	 * Sent as PointIDs; every cancel and every paper callback resets it to empty.
	 */
	private String PointIDs = "";// 考点集合
	/**
	 * Written by the settings dialog's difficulty bar as progress/100 and saved under
	 * questionPercent when the dialog was opened from the title bar.
	 */
	private float questionPercent = 1.0f;// 旧题占比
	/**
	 * Written by the settings dialog's count bar, kept at 1 or more, and saved under Count.
	 */
	private int Count = 1;// 题量

	int selecedPosition = -1;

	/**
	 * Read from XueApplication.user in onCreate and passed, with xueZhi, to
	 * WenLiAndGradeFilter.OutLineFilter in getSubjects.
	 */
	int weiLiType = -1;// 文理
	int xueZhi = -1;// 学制
	/**
	 * From the intentSubjectId extra; Bundle.getInt gives 0 when the key is missing, so only an
	 * explicit -1 skips the lookup.
	 */
	int intentSubjectId = -1;// 跳转入口科目ID
	/**
	 * Set to true by the title-bar right button before ShowSettingDialog; the dialog takes it as a
	 * parameter that shadows this field.
	 */
	boolean RightUpSetting = false;// 右上角设置
	/**
	 * Set by the settings dialog's confirm button only when it was not opened from the title bar,
	 * together with diaCount.
	 */
	Float percent = -1f;// 难度系数
	int diaCount = -1;// 科目下大纲选择题目数
	int xuanze = -1;// 科目下大纲选择题目数
	int fuhe = -1;// 科目下大纲选择题目数
	/**
	 * Template ids sent with the outline paper request: "1,2,3" when the choice-question bar
	 * decides the count, "4,5,6" when the composite bar does. As a field it carries over from one
	 * outline dialog to the next.
	 */
	String TempleIDs = "1,2,3";
	/**
	 * Question count sent with the outline paper request. The outline dialog sets it from
	 * whichever saved count is above zero; if both are zero it keeps its previous value, -1 before
	 * any dialog, until a bar moves.
	 */
	int paramCount = -1;// 选择数目或复合数目
	/**
	 * Bound anew each time the settings dialog opens; the HasCheck helpers and getLeastOneChecked
	 * read these boxes.
	 */
	private CheckBox check_new_danxuan;
	private CheckBox check_new_duoxuan;
	private CheckBox check_new_panduan;
	private CheckBox check_new_zhuguan;
	private CheckBox check_new_fuhe;
	TextView text_newpaper_bizhong;
	TextView text_newpaper_tixing;
	TextView text_new_questioncount;
	private TextView text_point_pointpercent;// 限定系数展示
	private TextView text_point_questionnum;// 限定数量展示
	private SeekBar seek_choose_percent;// 限定系数
	private SeekBar seek_choose_count;// 限定数量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place when the base class's onCreate
		// runs.
		requestLoadTitle = true;// 不隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlinechoose);

		mContext = this;
		// Preferences file xd_xplan in private mode (0) holds the settings dialog's choices and
		// the guide flag.
		sp = getSharedPreferences("xd_xplan", 0);
		weiLiType = XueApplication.user.getWenliType();
		xueZhi = XueApplication.user.getGradeType();
		mXueDB = new XueDB(mContext);

		// Must run first: every later step uses the views it binds.
		initView();// 控件赋值

		setOnClick();// 监听事件

		// Hides the subject grid at start; its end listener clears animationIng, which is what
		// enables toggling.
		leftFirstClose();

		// Seeds the current subject in XueApplication from the grade before the list exists, so
		// refreshOutline has a subject id even when none is picked.
		initTitleSubjectText();// 科目显示名称

		// Fills list_subjectInfo synchronously, which the branches below depend on.
		getSubjects();// 获取科目信息

		// 没有传入参数时按默认科目加载
		Bundle bundle = getIntent().getExtras();
		// Without extras the default subject from initTitleSubjectText is loaded. With an empty
		// subject list setSubjectAdapter does nothing, so the grid gets no adapter or click
		// listener, but outlines still load.
		if (bundle == null) {
			Log.d("XD", list_subjectInfo.size() + "大纲列表长度");
			setSubjectAdapter();
			initDataBySubjectId();

		} else {
			intentSubjectId = bundle.getInt("intentSubjectId");
			// When the extra is -1 neither branch runs, so no adapter is set and no outlines are
			// fetched.
			if (intentSubjectId != -1) {
				Log.d("XD", intentSubjectId + "intentSubjectId");
				int position = intentData(intentSubjectId);
				// A matching subject becomes current through HandOff; its performClick toggle is
				// ignored here because animationIng stays true until leftFirstClose's end listener
				// runs, which cannot happen while onCreate still holds the main thread.
				if (position > -1) {
					setSubjectAdapter();
					HandOff(position);
				} else {
					Log.d("XD", list_subjectInfo.size() + "大纲列表长度");
					setSubjectAdapter();
					initDataBySubjectId();

				}

			}
		}
	}

	// 解析intent参数,找出所传科目ID
	private int intentData(int intentSubjectId) {
		// The loop does not break, so the last matching index wins; -1 is returned when nothing
		// matches or the list is empty.
		int position = -1;
		if (list_subjectInfo.size() > 0) {
			for (int i = 0; i < list_subjectInfo.size(); i++) {
				if (list_subjectInfo.get(i).getSubjectID() == intentSubjectId) {
					position = i;
				}
			}
			return position;
		} else {
			return position;
		}
	}

	/**
	 * Reads the subjects for XueApplication.gradeID and keeps those OutLineFilter passes for
	 * weiLiType and xueZhi. addAll appends, so a second call would add each subject again; only
	 * onCreate calls it. Elapsed time goes to standard output.
	 */
	private void getSubjects() {
		long time = System.currentTimeMillis();
		// 科目列表
		ArrayList<Subject> lsit_sub = new ArrayList<Subject>();
		// 从数据库读出科目列表
		lsit_sub = mXueDB.getSubjectByGradeID(XueApplication.gradeID);

		// 根据选的文理和学制生成最终科目列表
		lsit_sub = WenLiAndGradeFilter.OutLineFilter(lsit_sub, weiLiType,
				xueZhi, XueApplication.gradeID);
		list_subjectInfo.addAll(lsit_sub);

		time = System.currentTimeMillis() - time;
		System.out.println(getClass().getName() + ":获取科目列表耗时：" + time);
		time = System.currentTimeMillis();
	}

	/**
	 * Builds the subject adapter and attaches the grid's click listener only when there are
	 * subjects; with none, nothing is wired.
	 */
	private void setSubjectAdapter() {
		if (list_subjectInfo.size() > 0) {
			adapter_subject = new AssSubjectAdapter(this, mContext,

			list_subjectInfo);
			gridView_subject.setAdapter(adapter_subject);
			initOutLineDataListener();
		}
	}

	/**
	 * BitmapDrawable(Bitmap) is deprecated, hence the suppression; setCompoundDrawables draws with
	 * the bounds already set on the drawable, so setBounds must come first.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		layout_outline_subject_title = (RelativeLayout) findViewById(R.id.layout_outline_subject_title);
		layout_left_subject = (LinearLayout) findViewById(R.id.layout_left_subject);
		gridView_outline = (ListView) findViewById(R.id.gridView_outline);
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.GONE);
		titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		gridView_subject = (GridView) findViewById(R.id.gridView_subject);

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.icon_history_close);// 小三角的图片
		Drawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		titlebar_mid.setCompoundDrawables(null, null, null, drawable);
		// Clearing first keeps a single pending timer; the handler only acts on an open grid, so
		// this first one finds it closed and does nothing.
		leftSliding.removeMessages(0);
		leftSliding.sendEmptyMessageDelayed(0, 6000);// 设置计时器，如果6秒钟无操作，自动关闭下拉列表。
	}

	/**
	 * run() is called directly, so the Runnable executes synchronously on the caller's thread; the
	 * background work is the AsyncTask inside getOutlinePR, and the timing covers only starting
	 * it.
	 */
	private void initDataBySubjectId() {
		// 读取服务器大纲考点，同步数据库。

		new Runnable() {

			@Override
			public void run() {
				// 大纲考点
				long time = System.currentTimeMillis();
				getOutlinePR();
				time = System.currentTimeMillis() - time;
				System.out.println(getClass().getName() + ":获取大纲耗时：" + time);
				time = System.currentTimeMillis();
			}
		}.run();
	}

	/**
	 * Shows the current subject name and routes subject-grid taps to HandOff.
	 */
	public void initOutLineDataListener() {

		titlebar_mid.setText(XueApplication.str_currentSubjectName);
		// 科目展开监听事件
		gridView_subject
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View parent,
							int position, long arg3) {
						HandOff(position);
					}
				});
	}

	// 点击科目或从其他布局进入，软件切换当前科目。
	private void HandOff(int position) {

		// Creates the adapter when setSubjectAdapter skipped it; the subject is read back from the
		// grid's adapter by position.
		if (adapter_subject == null) {
			adapter_subject = new AssSubjectAdapter(this, mContext,
					list_subjectInfo);
			gridView_subject.setAdapter(adapter_subject);
		}

		Subject mSubject = new Subject();
		mSubject = (Subject) gridView_subject.getAdapter().getItem(position);
		str_currentSubjectName = mSubject.getSubjectName();
		str_currentSubjectId = mSubject.getSubjectID() + "";

		SaveData.getspInstance(mContext)
				.setUserSelectSubjectID(mSubject.getSubjectID());
		// The static id written here is what refreshOutline and the paper requests read.
		XueApplication.str_currentSubjectName = str_currentSubjectName;
		XueApplication.str_currentSubjectId = str_currentSubjectId;
		titlebar_mid.setText(XueApplication.str_currentSubjectName);
		// Goes through onClick to switchOutlineOpen, so a pick from the open grid closes it; a
		// slide already running turns this into a no-op.
		layout_outline_subject_title.performClick();
		onItemAutoClick(position);
	}

	// 点击科目或从其他布局进入，同步科目列表选中状态。
	// 刷新大纲
	public void onItemAutoClick(int position) {

		// isFirstLoading is decided from the previous index before it is overwritten: a previous
		// index of 1 yields "0", anything else "1".
		if (position_currentItema == 1) {
			isFirstLoading = "0";// 来自于gridView本身出发
		} else {
			isFirstLoading = "1";// 来自于其他布局出发
		}
		position_currentItema = position;
		adapter_subject.setSelectedPosition(position_currentItema);
		// notifyDataSetInvalidated makes the grid rebuild its cells so the new selection is drawn.
		adapter_subject.notifyDataSetInvalidated();

		if (list_subjectInfo != null && !list_subjectInfo.isEmpty()) {

			// A current id of "1" is replaced by the first subject's id before the outlines are
			// fetched.
			if (XueApplication.str_currentSubjectId.equals("1")) {// 取出第一id为当前科目id
				XueApplication.str_currentSubjectId = list_subjectInfo.get(0)
						.getSubjectID() + "";
			}
			getOutlinePR();
		}

	}

	// 重新获取数据库的大纲考点
	private void refreshOutline() {
		// Integer.parseInt needs XueApplication.str_currentSubjectId to be an integer; otherwise
		// it throws NumberFormatException, as when initTitleSubjectText matched no grade range and
		// left the id empty.
		outlines.clear();
		outlines.addAll(mXueDB.getOutlineBySubject(XueApplication.gradeID,
				Integer.parseInt(XueApplication.str_currentSubjectId)));

		// 列表为空时重新读取
		if (outlines.size() <= 0) {
			// When the first query gives nothing, a second query's result replaces the list
			// object, and the adapter below is built on whichever list outlines now refers to.
			outlines = mXueDB.getOutlineBySubject(XueApplication.gradeID,
					Integer.parseInt(XueApplication.str_currentSubjectId));
		}

		// A new adapter is built on each refresh, so the list view shows the current contents.
		mOutLineAdapter = new OutLineAdapter(mContext,
				outlines);
		gridView_outline.setAdapter(mOutLineAdapter);

		// A refresh counts as activity, so the auto-close countdown restarts.
		baseTime = System.currentTimeMillis();
		leftSliding.removeMessages(0);
		leftSliding.sendEmptyMessageDelayed(0, 6000);// 设置计时器，如果6秒钟无操作，自动关闭下拉列表。
	}

	// 获取当前科目大纲
	private void getOutlinePR() {

		// With a network, cached outlines are shown at once through a Runnable posted to the main
		// thread. The outline_pr URL, formatted with the current subject id and token, is then
		// fetched as UTF-8, parsed by Gson into JsonOutlinePR entries and stored with
		// insertOutlintPR. onPostExecute runs on the main thread and refreshes again whatever the
		// result, so the stored data appear; offline, only that final refresh happens. The result
		// is "" on success and null offline or on any exception, and nothing reads it.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				String str = null;
				NetWorkUtil net = new NetWorkUtil();
				boolean nn = net.isNetworkAvailable(mContext);
				if (nn) {
					try {
						// refreshOutline touches views, so it is posted to the main-thread handler
						// instead of called here.
						leftSliding.post(new Runnable() {

							@Override
							public void run() {
								// 刷新数据
								refreshOutline();
							}
						});

						HttpClientHelper client = new HttpClientHelper();
						String re = client.getStringByGet(String.format(
								Domain.outline_pr,
								XueApplication.str_currentSubjectId,
								XueApplication.token), "utf-8");
						Gson gson = new Gson();
						List<JsonOutlinePR> list = gson.fromJson(re,
								new TypeToken<List<JsonOutlinePR>>() {
								}.getType());
						// str becomes "" only after the request, parse and insert all succeed; any
						// exception among them is printed and leaves str null.
						mXueDB.insertOutlintPR(list);
						str = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 刷新大纲列表
				refreshOutline();
			}

		}.execute(null, null);
	}

	// 科目显示名称
	public void initTitleSubjectText() {
		// Picks a default subject by grade range: below 7 gives "102", 7 to 10 gives "202", 11 to
		// 13 gives "302"; both branches under 7 set the same values. At 14 or more the instance
		// fields keep their earlier values, which are copied to XueApplication anyway. Example:
		// gradeID 9 gives id "202" and the name Constant.getGradeSubjectName returns for 9, the
		// user's grade type and "初中数学".
		if (XueApplication.gradeID < 7) {// 小学
			if (XueApplication.user.getGradeType() == 1
					&& XueApplication.gradeID == 6) {
				str_currentSubjectId = "102";
				str_currentSubjectName = Constant.getGradeSubjectName(
						XueApplication.gradeID,
						XueApplication.user.getGradeType(), "小学数学");
			} else {
				str_currentSubjectId = "102";
				str_currentSubjectName = Constant.getGradeSubjectName(
						XueApplication.gradeID,
						XueApplication.user.getGradeType(), "小学数学");
			}
		} else if (XueApplication.gradeID < 11) {// 初中
			str_currentSubjectId = "202";
			str_currentSubjectName = Constant.getGradeSubjectName(
					XueApplication.gradeID,
					XueApplication.user.getGradeType(), "初中数学");
		} else if (XueApplication.gradeID < 14) {// 高中
			str_currentSubjectId = "302";
			str_currentSubjectName = Constant.getGradeSubjectName(
					XueApplication.gradeID,
					XueApplication.user.getGradeType(), "高中数学");
		}
		XueApplication.str_currentSubjectId = str_currentSubjectId;
		XueApplication.str_currentSubjectName = str_currentSubjectName;
		titlebar_mid.setText(XueApplication.str_currentSubjectName);
	}

	// 监听事件
	public void setOnClick() {
		// The two title-bar buttons and the subject title go to onClick; an outline tap opens
		// either an offline notice or the question-count dialog.
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		layout_outline_subject_title.setOnClickListener(this);
		gridView_outline
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long arg3) {
						final Outline out = (Outline) gridView_outline
								.getAdapter().getItem(position);// 获取大纲
						// The tapped outline's id alone becomes OutlineIDs for the request; out is
						// final so the dialog listeners below can use it.
						OutlineIDs = out.getOutlineID() + "";

						if (!(new NetWorkUtil()).isNetworkAvailable(mContext)) {// 没有网络时提示
							// Kept in mDialogUntil so onStop can dismiss it; both of its buttons
							// only close it.
							mDialogUntil = new DialogUntil(
									mContext,
									R.layout.dialog_net_note,
									"",
									new DialogUntil.DisplayDialogListener() {

										@Override
										public void onClick(
												final Dialog dialog_loading,
												View v_loading) {

											Button btn_close = (Button) v_loading
													.findViewById(R.id.btn_close);
											Button btn_ok = (Button) v_loading
													.findViewById(R.id.btn_ok);

											btn_close
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View arg0) {

															dialog_loading
																	.dismiss();
														}
													});
											btn_ok.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													dialog_loading.dismiss();
												}
											});
										}
									});
						} else {

							// Online: the listener fills the outline dialog it is handed with the
							// outline name and the counts last saved for this outline.
							new DialogUntil(
									mContext,
									R.layout.outline_dialog,
									"",
									new DialogUntil.DisplayDialogListener() {

										@Override
										public void onClick(
												final Dialog dialog,
												View view_dialog) {
											TextView text_xuanze = (TextView) view_dialog.findViewById(R.id.text_xuanze_nnum);
											TextView text_nnum = (TextView) view_dialog.findViewById(R.id.text_nnum);
											TextView text_newpaper_subject = (TextView) view_dialog.findViewById(R.id.text_newpaper_subject);
											 SeekBar xuanze_count_seekbar = (SeekBar)view_dialog.findViewById(R.id.xuanze_count_seekbar);
											 final SeekBar fuhe_count_seekbar = (SeekBar)view_dialog.findViewById(R.id.fuhe_count_seekbar);
											 // The start button saves both counts per outline id,
											 // so reopening an outline restores its bars.
											 int XuanProgress =SaveData.getspInstance(getApplicationContext()).getOutLineXuanzeData(out.getOutlineID());
											 int FuProgress =SaveData.getspInstance(getApplicationContext()).getOutLineFuheData(out.getOutlineID());
											 // These setProgress calls run before the listeners
											 // are attached, so they do not trigger the exclusion
											 // logic.
											 xuanze_count_seekbar.setProgress(XuanProgress);
											 fuhe_count_seekbar.setProgress(FuProgress);
											 // Derives the request from the saved values; the
											 // composite check runs second and wins when both are
											 // above zero. Example: saved 5 and 2 give paramCount
											 // 2 and "4,5,6".
											 if(XuanProgress>0){
												 paramCount=XuanProgress;
												 TempleIDs="1,2,3";
											 }
											 if(FuProgress>0){
												 paramCount=FuProgress;
												 TempleIDs="4,5,6";
											 }
											 
											text_newpaper_subject
														.setText(out.getOutlineName());
											text_xuanze.setText(XuanProgress+"");
											text_nnum.setText(FuProgress+"");
											 xuanze_count_seekbar
												.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

													@Override
													public void onStopTrackingTouch(
															SeekBar seekbar) {
													}

													@Override
													public void onStartTrackingTouch(
															SeekBar seekbar) {
													}

													@Override
													public void onProgressChanged(
															SeekBar seekbar,
															int progress,
															boolean fromUser) {
														// The two bars exclude each other: a choice count
														// above zero zeroes the composite bar, and a user's zero
														// sets it to 1. The composite listener does the reverse,
														// so each change can fire the other listener.
														if (progress > 0) {
															fuhe_count_seekbar.setProgress(0);
															paramCount=progress;
															TempleIDs="1,2,3";
														}else if (fromUser) {
															fuhe_count_seekbar.setProgress(1);
															TempleIDs="4,5,6";
														}
														// Trace: with the composite bar at 0, a user drag of
														// this bar to 0 sets composite to 1; its listener
														// sets paramCount 1 and "4,5,6" and sets this bar to
														// 0, which is unchanged, so no further callback
														// fires. A programmatic move of the composite bar to
														// 0 arrives with fromUser false and only updates its
														// label.
														text_xuanze.setText(progress+"");//选择题数目
													}
												});
											 
											 fuhe_count_seekbar
												.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

													@Override
													public void onStopTrackingTouch(
															SeekBar seekbar) {

													}

													@Override
													public void onStartTrackingTouch(
															SeekBar seekbar) {

													}

													@Override
													public void onProgressChanged(
															SeekBar seekbar,
															int progress,
															boolean fromUser) {
														// Mirror of the choice bar: a user's 0 here sets the
														// choice bar to 10, whose listener makes paramCount
														// 10 and TempleIDs "1,2,3" and moves this bar to 0,
														// where it already is; the label then shows 10.
														text_nnum.setText(progress+"");
														if (progress > 0) {
															xuanze_count_seekbar.setProgress(0);
															paramCount=progress;
															text_xuanze.setText(0+"");
															TempleIDs="4,5,6";
														}else if (fromUser) {
															xuanze_count_seekbar.setProgress(10);
															text_xuanze.setText(10+"");
															TempleIDs="1,2,3";
														}
														
													}
												});
											 // These are the activity fields also used by the
											 // settings dialog; whichever dialog opened last owns
											 // them.
											 btn_start_test=(Button)view_dialog.findViewById(R.id.btn_start_test);
												btn_wait_test=(Button)view_dialog.findViewById(R.id.btn_wait_test);
												btn_start_test.setText("开始");
												btn_wait_test.setText("取消");
												btn_start_test
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																// 保存选择题和复合题数目
																SaveData.getspInstance(getApplicationContext()).insertOutLineXuanzeData(out.getOutlineID(), xuanze_count_seekbar.getProgress());
																SaveData.getspInstance(getApplicationContext()).insertOutLineFuheData(out.getOutlineID(), fuhe_count_seekbar.getProgress());
																// The request uses the current grade, the tapped
																// outline, paramCount, 0 as the used share and
																// TempleIDs; the dialog closes once startTask
																// returns.
																new CreatePaperTask(
																		mContext,
																		null,
																		1)
																		.startTask(
																				XueApplication.gradeID,
																				getLoadAllPaperParams(
																						XueApplication.str_currentSubjectId,
																						OutlineIDs,
																						paramCount,
																						0f,
																						TempleIDs));

																dialog.dismiss();
															}
														});
												btn_wait_test
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																dialog.dismiss();
																PointIDs = "";
															}
														});
										}
									});

						}
					}
				});
	}

	/**
	 * titlebar_mid shares the toggle case with the subject title; the right button opens the
	 * settings dialog in the mode that saves to preferences.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回主界面按钮事件
		case R.id.titlebar_left:
			closeActivity();
			break;
		// 科目列表折叠事件
		case R.id.titlebar_mid:
		case R.id.layout_outline_subject_title:
			switchOutlineOpen();
			break;
		// 右上角设置
		case R.id.titlebar_right:
			// The field stays true afterwards; only the argument passed here matters to the
			// dialog.
			RightUpSetting = true;
			ShowSettingDialog(RightUpSetting);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置dialog
	 */
	private void ShowSettingDialog(boolean RightUpSetting) {
		// Two modes chosen by the argument: when true, boxes and bars start from the xd_xplan
		// preferences and confirm writes them back; when false they start from fixed defaults
		// (danxuan, duoxuan and panduan checked, share 0, count 10) and confirm only fills
		// percent, diaCount and labels. Checking any of the first four boxes resets the count to
		// 10 and unchecks composite; checking composite unchecks the rest and pins the count at 1
		// with the bar disabled.
		new DialogUntil(
				mContext,
				R.layout.newdialog_choosepoint,
				"",
				new DialogUntil.DisplayDialogListener() {

					@Override
					public void onClick(final Dialog dialog, View view_dialog) {

						check_new_danxuan = (CheckBox) view_dialog
								.findViewById(R.id.check_new_danxuan);
						check_new_duoxuan = (CheckBox) view_dialog
								.findViewById(R.id.check_new_duoxuan);
						check_new_panduan = (CheckBox) view_dialog
								.findViewById(R.id.check_new_panduan);

						check_new_fuhe = (CheckBox) view_dialog
								.findViewById(R.id.check_new_fuhe);
						check_new_zhuguan = (CheckBox) view_dialog
								.findViewById(R.id.check_new_zhuguan);

						btn_start_test = (Button) view_dialog
								.findViewById(R.id.btn_start_test);
						btn_wait_test = (Button) view_dialog
								.findViewById(R.id.btn_wait_test);
						seek_choose_percent = (SeekBar) view_dialog
								.findViewById(R.id.seek_choose_percent);
						seek_choose_count = (SeekBar) view_dialog
								.findViewById(R.id.seek_choose_count);
						text_point_pointpercent = (TextView) view_dialog
								.findViewById(R.id.text_point_pointpercent);
						text_point_questionnum = (TextView) view_dialog
								.findViewById(R.id.text_point_questionnum);

						if (RightUpSetting) {
							// These run before any listener is attached, so restoring the boxes
							// triggers none of the cross-unchecking below. The bars likewise leave
							// questionPercent and Count at their field values until the user moves
							// them, and confirm saves those fields.
							check_new_danxuan.setChecked(sp.getBoolean(
									"isDanxuan", true));
							check_new_duoxuan.setChecked(sp.getBoolean(
									"isDuoxuan", true));
							check_new_panduan.setChecked(sp.getBoolean(
									"isPanduan", true));
							check_new_zhuguan.setChecked(sp.getBoolean(
									"isZhuguan", false));
							check_new_fuhe.setChecked(sp.getBoolean("isFuhe",
									false));

							// The stored share is a float from 0 to 1 shown as a whole percent by
							// truncation, e.g. 0.5 shows as 50.
							seek_choose_percent
									.setProgress((int) (sp.getFloat(
											"questionPercent", 0f) * 100));
							text_point_pointpercent
									.setText((int) (sp.getFloat(
											"questionPercent", 0f) * 100) + "");
							seek_choose_count.setProgress(sp.getInt("Count", 10));
							text_point_questionnum.setText(sp.getInt("Count",
									10) + "");

							// A saved composite choice keeps the count bar locked, as the
							// composite box's listener does.
							if(check_new_fuhe.isChecked()){
								seek_choose_count.setEnabled(false);
							}
							
						} else {
							check_new_danxuan.setChecked(true);
							check_new_duoxuan.setChecked(true);
							check_new_panduan.setChecked(true);
							check_new_zhuguan.setChecked(false);
							check_new_fuhe.setChecked(false);

							seek_choose_percent.setProgress(0);
							text_point_pointpercent.setText("0");

							seek_choose_count.setProgress(10);
							text_point_questionnum.setText("10");
						}
						btn_start_test.setText("确定");
						btn_wait_test.setText("取消");
						// 难度系数监听事件
						seek_choose_percent
								.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

									@Override
									public void onStopTrackingTouch(
											SeekBar arg0) {
									}

									@Override
									public void onStartTrackingTouch(
											SeekBar arg0) {
									}

									@Override
									public void onProgressChanged(
											SeekBar seekBar,
											int progress,
											boolean fromUser) {
										text_point_pointpercent.setText(progress
												+ "");
										// Example: progress 35 gives 0.35.
										questionPercent = (float) progress / 100;
									}
								});

						seek_choose_count
								.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
									@Override
									public void onStopTrackingTouch(
											SeekBar arg0) {
									}
									@Override
									public void onStartTrackingTouch(
											SeekBar arg0) {
									}
									@Override
									public void onProgressChanged(
											SeekBar seekBar,
											int progress,
											boolean fromUser) {
										text_point_questionnum
												.setText(progress + "");
										// Zero is not allowed: Count becomes 1 and the bar is set
										// to 1, which calls this listener again with 1 and stops
										// there.
										Count = progress;
										if (Count == 0) {
											Count = 1;
											seek_choose_count.setProgress(1);
											text_point_questionnum
													.setText("1");
										}
									}
								});
						// 单选
						check_new_danxuan
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
										// CompoundButton.setChecked notifies only on a change, so
										// re-checking this box does not recurse; unchecking
										// composite fires its listener with false, which changes
										// nothing further. After an uncheck, getLeastOneChecked
										// re-checks this box if none remain, calling this listener
										// again with true and resetting the count to 10.
										if (isChecked) {
											seek_choose_count.setProgress(10);
											Count = 10;
											seek_choose_count.setEnabled(true);
											check_new_danxuan.setChecked(true);
											check_new_fuhe.setChecked(false);
										} else {
											check_new_danxuan.setChecked(false);
										}
										getLeastOneChecked(check_new_danxuan);

									}
								});

						// 多选
						check_new_duoxuan
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
										// Same handling as the danxuan box, applied to duoxuan.
										if (isChecked) {
											seek_choose_count.setProgress(10);
											Count = 10;
											seek_choose_count.setEnabled(true);
											check_new_duoxuan.setChecked(true);
											check_new_fuhe.setChecked(false);
										} else {
											check_new_duoxuan.setChecked(false);
										}
										getLeastOneChecked(check_new_duoxuan);

									}
								});
						//判断
						check_new_panduan
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
										// Same handling as the danxuan box, applied to panduan.
										if (isChecked) {
											seek_choose_count.setProgress(10);
											Count = 10;
											seek_choose_count.setEnabled(true);
											check_new_panduan.setChecked(true);
											check_new_fuhe.setChecked(false);
										} else {
											check_new_panduan.setChecked(false);
										}
										getLeastOneChecked(check_new_panduan);

									}
								});
						//主观
						check_new_zhuguan
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
										// Same handling as the danxuan box, applied to zhuguan.
										if (isChecked) {
											seek_choose_count.setProgress(10);
											Count = 10;
											seek_choose_count.setEnabled(true);
											check_new_zhuguan.setChecked(true);
											check_new_fuhe.setChecked(false);
										} else {
											check_new_zhuguan.setChecked(false);
										}
										getLeastOneChecked(check_new_zhuguan);

									}
								});
						check_new_fuhe
										.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

											@Override
											public void onCheckedChanged(
													CompoundButton arg0,
													boolean isChecked) {
												// Unchecking the four others fires their listeners
												// with false; each only calls getLeastOneChecked,
												// which finds composite already checked and leaves
												// them off. The count stays pinned to 1 with the bar
												// disabled until another box is checked.
												if (isChecked) {
													Log.d("XD","!!!");
													seek_choose_count.setProgress(1);
													Count = 1;
													seek_choose_count.setEnabled(false);
													check_new_duoxuan.setChecked(false);
													check_new_danxuan.setChecked(false);
													check_new_panduan.setChecked(false);
													check_new_zhuguan.setChecked(false);
													check_new_fuhe.setChecked(true);
												} else {
													check_new_fuhe.setChecked(false);
												}
												getLeastOneChecked(check_new_fuhe);

											}
										});
												
						btn_start_test
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

										// Each value is written with its own edit and commit.
										if (RightUpSetting) {
											sp.edit().putFloat("questionPercent", questionPercent).commit();
											sp.edit().putInt("Count", Count).commit();
											sp.edit().putBoolean("isDanxuan",check_new_danxuan.isChecked()).commit();
											sp.edit().putBoolean("isDuoxuan",check_new_duoxuan.isChecked()).commit();
											sp.edit().putBoolean("isZhuguan",check_new_zhuguan.isChecked()).commit();
											sp.edit().putBoolean("isPanduan",check_new_panduan.isChecked()).commit();
											sp.edit().putBoolean("isFuhe",check_new_fuhe.isChecked()).commit();
										} else {
											// Converts the bar positions as the listener does:
											// progress 50 gives percent 0.5 and a label of 50%.
											percent = (float) seek_choose_percent
													.getProgress() / 100;
											diaCount = seek_choose_count
													.getProgress();
											// 单选题 多选题 判断题 主观题 复合题
											text_newpaper_tixing
													.setText(getTiXingStrHasCheck());
										text_new_questioncount.setText(diaCount+"");
											text_newpaper_bizhong.setText((int) (percent * 100)+"%");
										}
										dialog.dismiss();
									}
								});

						btn_wait_test
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
										// Cancel saves nothing and clears PointIDs.
										PointIDs = "";

									}
								});
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code returns true, so keys other than menu and back are also reported as
		// handled and not passed on.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:// 设置键
			switchOutlineOpen();
			break;
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		}

		return true;
	}

	private void closeActivity() {
		// Returns to an existing MainActivity by clearing the activities above it, finishes this
		// one, and applies the slide-out pair given to overridePendingTransition.
		Intent intent = new Intent(OutLineActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		OutLineActivity.this.overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the offline notice is held in mDialogUntil, so it is the one dialog dismissed when
		// the activity stops.
		if (mDialogUntil != null && mDialogUntil.rs_dialog != null)
			mDialogUntil.rs_dialog.dismiss();

	}

	interface OnSlideChangedListener {
		public void initHomeworkView(ViewFlipper v, ListView l, Context c,
				int position, Boolean isNetWork);

		/**
		 * 加载未完成试卷
		 */
		public void initUnCompletePaper(ViewFlipper v, ListView l, Context c,
				int position);
	}

	/**
	 * 开关科目下拉列表
	 */
	public void switchOutlineOpen() {// 折叠展开科目列表事件
		// Any toggle counts as activity. The height is measured on the first toggle where it is
		// still 0; a toggle requested while a slide runs is dropped. isOpen flips as the slide
		// starts, and the arrow image under the title is swapped to match.
		baseTime = System.currentTimeMillis();
		if (leftLayoutHight == 0) {
			leftLayoutHight = layout_left_subject.getHeight();// 获取科目列表高度
		}
		if (!animationIng) {
			if (isOpen) {
				animationIng = true;
				Bitmap bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.icon_history_close);// 小三角的图片
				Drawable drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				titlebar_mid.setCompoundDrawables(null, null, null, drawable);
				leftClose();// 科目列表关闭动画
				isOpen = false;
			} else {
				animationIng = true;
				Bitmap bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.icon_history_open);// 翻转的小三角图片
				Drawable drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				titlebar_mid.setCompoundDrawables(null, null, null, drawable);
				
				leftOpen();// 科目列表打开动画
				isOpen = true;
			}
		}
	}

	/**
	 * 第一次科目列表关闭动画
	 */
	@SuppressLint("NewApi")
	public void leftFirstClose() {
		// Slides the grid up by its height over 10 ms and holds the end position; the end listener
		// hides it with GONE and clears animationIng, which first allows toggling. The listener is
		// attached after startAnimation but before the first frame runs, so the end is not missed.
		TranslateAnimation t1 = new TranslateAnimation(0F, 0F, 0F,
				-leftLayoutHight);
		t1.setFillAfter(true);
		t1.setDuration(translateDur_);
		layout_left_subject.startAnimation(t1);
		params = new FrameLayout.LayoutParams(layout_left_subject
				.getLayoutParams());
		t1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				layout_left_subject.setVisibility(View.GONE);
				animationIng = false;
			}
		});
	}
	
	/**
	 * 科目列表关闭动画
	 */
	@SuppressLint("NewApi")
	public void leftClose() {
		// Same slide over translateDur; the grid ends GONE, so while hidden it takes no space.
		TranslateAnimation t1 = new TranslateAnimation(0F, 0F, 0F,
				-leftLayoutHight);
		t1.setFillAfter(true);
		t1.setDuration(translateDur);
		layout_left_subject.startAnimation(t1);
		params = new FrameLayout.LayoutParams(layout_left_subject
				.getLayoutParams());
		t1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				layout_left_subject.setVisibility(View.GONE);
				animationIng = false;
			}
		});
	}

	/**
	 * 科目列表打开动画
	 */
	private void leftOpen() {
		// Made visible first so the slide from -height down to 0 is drawn; at the end the
		// animation is cleared, which at offset 0 leaves the grid in place, and the auto-close
		// countdown restarts from the end of the slide.
		layout_left_subject.setVisibility(View.VISIBLE);
		TranslateAnimation t1 = new TranslateAnimation(0F, 0F,
				-leftLayoutHight, 0F);
		t1.setFillAfter(true);
		t1.setDuration(translateDur);
		params = new FrameLayout.LayoutParams(layout_left_subject
				.getLayoutParams());
		layout_left_subject.startAnimation(t1);
		t1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				layout_left_subject.clearAnimation();
				animationIng = false;
				baseTime = System.currentTimeMillis();
				leftSliding.removeMessages(0);
				leftSliding.sendEmptyMessageDelayed(0, 6000);// 设置计时器，如果6秒钟无操作，自动关闭下拉列表。
			}
		});
	}
	/***
	 * 组卷请求参数
	 */
	private JSONObject getLoadAllPaperParams(String temp_subject,
			String temp_outline, int Count, Float questionPercent,
			String TempleIDs) {
		// The arguments supply subject, outline ids, count, used share and template ids, shadowing
		// the fields of the same names; the rest comes from fields, with ExamPaperID fixed at 0
		// and empty name and description. MinPr and MaxPr go in as strings. A JSONException is
		// printed and the object returned as far as it was filled.
		JSONObject j = new JSONObject();
		try {
			j.put("SubjectID", temp_subject);// 科目ID
			j.put("OutlineIDs", temp_outline);// 大纲ID集合
			j.put("QuestionTypes", QuestionTypes);
			j.put("PointIDs", PointIDs);// 考点ID集
			j.put("TemplateIDs", TempleIDs);// 选题形式
			j.put("UsedPercent", questionPercent);
			j.put("ExamType", ExamType);
			j.put("ExamPaperID", 0);// 试卷ID
			j.put("PaperName", "");// 试卷名称
			j.put("Count", Count);
			j.put("Description", "");
			j.put("MinPr", MinPr);
			j.put("MaxPr", MaxPr);
			j.put("accessToken", XueApplication.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 日志中不输出accessToken
		Object token = j.remove("accessToken");
		Log.d("XD", j.toString());
		if (token != null) {
			try {
				j.put("accessToken", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return j;
	}

		/**
		 * 获得新卷子
		 */
		private void asyncGetNewPager() {
			// Builds the body by concatenation instead of JSONObject: SubjectID, UsedPercent,
			// ExamType, ExamPaperID, Count, MinPr and MaxPr are written unquoted, the rest quoted.
			// UsedPercent and Count come from the saved preferences (defaults 0 and 10) and
			// TemplateIDs from getTempleIDStringNoCheck; with defaults that gives "1,2,3" and 10.
			// The body and extras go to a MakeNewPaperTask run through NetWorkImpAction.
			String list_pager;

			// 生成json格式文件并提交
			String temp_subject = XueApplication.str_currentSubjectId;
			String temp_outline = OutlineIDs;
			String temp_point = PointIDs;

			list_pager = "{\"SubjectID\":" + temp_subject
					+ ",\"OutlineIDs\":\"" + temp_outline
					+ "\",\"QuestionTypes\":\"" + QuestionTypes
					+ "\",\"PointIDs\":\"" + temp_point
					+ "\",\"TemplateIDs\":\"" + getTempleIDStringNoCheck()
					+ "\",\"UsedPercent\":"
					+ String.valueOf(sp.getFloat("questionPercent", 0f))
					+ ",\"ExamType\":" + ExamType + ",\"ExamPaperID\":"
					+ ExamPaperID + ",\"PaperName\":\"" + "" + "\",\"Count\":"
					+ sp.getInt("Count", 10)

					+ ",\"Description\":\"" + "" + "\",\"MinPr\":" + MinPr
					+ ",\"MaxPr\":" + MaxPr + ",\"accessToken\":\""
					+ XueApplication.token + "\"}";
			// On success the paper goes to ExamPaperActivityNew as a serializable extra,
			// MainActivity.lastGrade records the grade and this screen finishes. On failure "0"
			// shows a no-questions notice and "error" a timeout notice; any other result shows
			// nothing. Both paths clear PointIDs and dismiss the dialog in mDialogUntil.
			MakeNewPaperTask.GetNewPaperSuccess mGetNewPaperSuccess = new MakeNewPaperTask.GetNewPaperSuccess() {

				@Override
				public void getNewPagerSuccess(Paper pp) {
					PointIDs = "";
					mDialogUntil.rs_dialog.dismiss();

					// 把试卷信息传给答题activity
					Intent intent = new Intent(
							OutLineActivity.this.mContext,
							ExamPaperActivityNew.class);
					Bundle b = new Bundle();
					b.putSerializable("paper", pp);

					intent.putExtras(b);
					OutLineActivity.this.mContext.startActivity(intent);
					MainActivity.lastGrade = XueApplication.gradeID;

					OutLineActivity.this.finish();
				}

				@Override
				public String getNewPaperFail(String result) {

					PointIDs = "";
					mDialogUntil.rs_dialog.dismiss();
					if ("0".equals(result)) {
						new DialogUntil(
								OutLineActivity.this.mContext,
								R.layout.dialog_net_note,
								"",
								new DialogUntil.DisplayDialogListener() {

									@Override
									public void onClick(final Dialog dialog,
											View view) {
										Button btn_close = (Button) view
												.findViewById(R.id.btn_close);
										TextView txt_all_info = (TextView) view
												.findViewById(R.id.txt_all_info);
										Button btn_ok = (Button) view
												.findViewById(R.id.btn_ok);
										txt_all_info
												.setText("o(︶︿︶)o  没有找到试题\n请尝试选择其他题型");

										btn_close
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														dialog.dismiss();
													}
												});
										// The close button is hidden, leaving OK as the only way
										// out.
										btn_close
												.setVisibility(View.INVISIBLE);
										btn_ok.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
									}
								});
					} else if ("error".equals(result)) {
						new DialogUntil(
								OutLineActivity.this.mContext,
								R.layout.dialog_net_note,
								"",
								new DialogUntil.DisplayDialogListener() {

									@Override
									public void onClick(final Dialog dialog,
											View view) {
										Button btn_close = (Button) view
												.findViewById(R.id.btn_close);
										TextView txt_all_info = (TextView) view
												.findViewById(R.id.txt_all_info);
										Button btn_ok = (Button) view
												.findViewById(R.id.btn_ok);
										txt_all_info.setText("网络连接超时!");

										btn_close
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														dialog.dismiss();
													}
												});
										btn_close
												.setVisibility(View.INVISIBLE);
										btn_ok.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
									}
								});
					}
					return result;

				}
			};
			netWorkImpAction = new NetWorkImpAction(
					new MakeNewPaperTask(mContext, mGetNewPaperSuccess,
							list_pager, UsedPercent, OutlineIDs, PointIDs, 1));
			netWorkImpAction.doWork(mContext, false, "");
		}
		/**
		 * Template ids from the saved preferences: danxuan adds 1, duoxuan 2, panduan 3, zhuguan 4
		 * and 5, and a saved isFuhe replaces everything with 6. The trailing comma is cut at its
		 * last index: defaults give "1,2,3," then "1,2,3"; isFuhe gives "6". With all five false
		 * the string is empty, lastIndexOf gives -1 and substring throws; values saved by the
		 * settings dialog always have one box checked.
		 */
		private String getTempleIDStringNoCheck() {
			String result = "";
			if ((sp.getBoolean("isDanxuan", true))) {
				result = "1,";
			}
			if ((sp.getBoolean("isDuoxuan", true))) {
				result += "2,";
			}
			if ((sp.getBoolean("isPanduan", true))) {
				result += "3,";
			}
			if ((sp.getBoolean("isZhuguan", false))) {
				result += "4,5,";
			}
			if ((sp.getBoolean("isFuhe", false))) {
				result = "6,";
			}
			return result.substring(0, result.lastIndexOf(","));
		}

		/**
		 * Same mapping read from the dialog's boxes, but the trailing comma is kept, e.g. "1,3,".
		 */
		private String getTempleIDStringHasCheck() {
			String result = "";
			if ((check_new_danxuan.isChecked())) {
				result = "1,";
			}
			if ((check_new_duoxuan.isChecked())) {
				result += "2,";
			}
			if ((check_new_panduan.isChecked())) {
				result += "3,";
			}
			if ((check_new_zhuguan.isChecked())) {
				result += "4,5,";
			}
			if ((check_new_fuhe.isChecked())) {
				result = "6,";
			}
			return result;
		}

		/**
		 * Labels in the same order and with the same composite override, from the preferences;
		 * replaceAll turns each comma into a space, so the result ends with a space.
		 */
		private String getTiXingStr() {
			String result = "";
			if ((sp.getBoolean("isDanxuan", true))) {
				result = "单选题,";
			}
			if ((sp.getBoolean("isDuoxuan", true))) {
				result += "多选题,";
			}
			if ((sp.getBoolean("isPanduan", true))) {
				result += "判断题,";
			}
			if ((sp.getBoolean("isZhuguan", false))) {
				result += "主观题,";
			}
			if ((sp.getBoolean("isFuhe", false))) {
				result = "复合题,";
			}
			return result.replaceAll(",", " ");
		}

		/**
		 * Same labels read from the dialog's boxes; the settings confirm button shows this string.
		 */
		private String getTiXingStrHasCheck() {
			String result = "";
			if ((check_new_danxuan.isChecked())) {
				result = "单选题,";
			}
			if ((check_new_duoxuan.isChecked())) {
				result += "多选题,";
			}
			if ((check_new_panduan.isChecked())) {
				result += "判断题,";
			}
			if ((check_new_zhuguan.isChecked())) {
				result += "主观题,";
			}
			if ((check_new_fuhe.isChecked())) {
				result = "复合题,";
			}
			return result.replaceAll(",", " ");
		}
		/**
		 * Called after a box changed; if none of the five is left checked, that box is checked
		 * again, which re-runs its listener with true. Example: unchecking the only checked
		 * danxuan re-checks it and resets the count to 10.
		 */
		private void getLeastOneChecked(CheckBox cb) {
			if (!check_new_danxuan.isChecked() && !check_new_duoxuan.isChecked() && !check_new_fuhe.isChecked()
					&& !check_new_panduan.isChecked() && !check_new_zhuguan.isChecked()) {
				cb.setChecked(true);
			}
		}

		/**
		 * Shows the overlay image until it is first touched; the touch hides it and stores 1 under
		 * outline_setting, so later calls skip it. Returning false leaves the touch unconsumed.
		 * The local sp shadows the field but reads the same xd_xplan file.
		 */
		private void showGuide() {
			final SharedPreferences sp = getSharedPreferences("xd_xplan", 0);
			int status = sp.getInt("outline_setting", 0);
			if (status == 0) {
				final ImageView img = (ImageView) findViewById(R.id.cp_tishi);
				img.setVisibility(View.VISIBLE);
				img.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						img.setVisibility(View.GONE);
						sp.edit().putInt("outline_setting", 1).commit();
						return false;
					}
				});
			}
		}
}
