/*
 * An Android screen where the user picks a subject from a slide-down panel, sees that subject's
 * outline entries from the local XueDB, and taps an entry to choose a question count before a
 * practice paper is created. Choosing a subject goes through HandOff, which stores the subject id
 * and name in XueApplication and SaveData, toggles the panel and calls getOutlinePR; that task
 * downloads outline data into XueDB off the main thread and then rebuilds the outline list through
 * refreshOutline. The panel is shown and hidden with translate animations, guarded by the isOpen
 * and animationIng flags, and the leftSliding handler closes it once it has been idle. Dialog
 * choices are kept in shared fields (paramCount, TempleIDs, OutlineIDs, PointIDs), which
 * getLoadAllPaperParams reads when it builds the request JSON.
 */
package xd.lormerio.app.activity;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.AssSubjectAdapter;
import xd.lormerio.app.adapter.OutLineAdapter;
import xd.lormerio.app.constant.GradeSubjectInfo;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonOutlinePR;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.core.request.Domain;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.MakeNewPaperTask;
import xd.lormerio.app.operation.MakeNewPaperTask.GetNewPaperSuccess;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.SubjectList;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * Implements OnClickListener so one onClick serves the back button, the right title button and the
 * panel toggle area; the toggle area is also clicked from code to reuse the same path.
 */
public class OutLineActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	/**
	 * True while the subject panel is shown; switchOutlineOpen flips it, and the idle handler only
	 * acts when it is true.
	 */
	boolean isOpen = false;
	/**
	 * Starts true so switchOutlineOpen ignores toggles until leftFirstClose's start-up animation
	 * ends and clears it; afterwards it is true only while an open or close animation runs.
	 */
	boolean animationIng = true;

	public OutLineAdapter mOutLineAdapter;

	/**
	 * Static, so a height measured once keeps its value in later instances of this activity; it
	 * stays 0 until the first switchOutlineOpen call reads the panel's laid-out height.
	 */
	private static int leftLayoutHight = 0;

	private LinearLayout layout_left_subject;

	public AssSubjectAdapter adapter_subject;

	private ListView gridView_subject1;

	/**
	 * Last selected subject row; the initial 1 is the value onItemAutoClick tests to decide
	 * isFirstLoading.
	 */
	public int position_currentItema = 1;

	public String isFirstLoading = "0";

	public String str_currentSubjectId = "";

	public String str_currentSubjectName = "";

	public TextView titlebar_mid;

	public ArrayList<Subject> list_subjectInfo = new ArrayList<Subject>();

	private ImageButton titlebar_left;

	private MiaoWuTextView titlebar_right;

	private XueDB mXueDB = null;

	public ArrayList<Outline> outlines = new ArrayList<Outline>();

	private DialogUntil mDialogUntil = null;

	public ListView gridView_outline;

	private Button btn_start_test, btn_wait_test;

	private XueDialog customDialog;

	private RelativeLayout layout_outline_subject_title;

	/**
	 * Time of the last panel interaction; the idle handler measures the 5-second limit from here.
	 */
	private long baseTime = System.currentTimeMillis();
	/**
	 * Duration in ms of the user-driven open and close animations.
	 */
	public int translateDur = 300;

	/**
	 * Short duration used only by the hidden close at start-up, so the panel disappears at once.
	 */
	public int translateDur_ = 10;

	FrameLayout.LayoutParams params = null;

	// closes the open subject list after it has been idle for a while
	private Handler leftSliding = new Handler() {

		// Runs when the delayed message 0 arrives, 6 s after it was scheduled; it closes the panel
		// only if 5 s have passed since baseTime. Example: message sent at t=0 arrives at t=6, but
		// baseTime was reset at t=3, so 6-3=3 is under 5 and nothing happens, and no new message
		// is sent here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (System.currentTimeMillis() - baseTime >= 5 * 1000) {
				if (isOpen) {
					// Goes through onClick and switchOutlineOpen so the close uses the same
					// animation and flag updates as a user tap.
					layout_outline_click.performClick();
				}
			}
		};
	};

	/**
	 * Request fields below are sent as-is by getLoadAllPaperParams and asyncGetNewPager; only
	 * OutlineIDs and PointIDs change in this class.
	 */
	public String isShowUnYouKeNotice = "0";
	public String isShowHomeYouKeNotice = "0";
	private String UsedPercent = "0";
	private String QuestionTypes = "";
	private int ExamType = 0;
	private int ExamPaperID = 0;
	private String MinPr = "0.0";
	private String MaxPr = "1.0";
	/**
	 * Set to the tapped outline row's id before the network check, so it holds the last tapped id
	 * even when the offline dialog is shown.
	 */
	public String OutlineIDs = "";
	/**
	 * Cleared whenever a dialog is cancelled or a paper request finishes.
	 */
	private String PointIDs = "";
	private NetWorkImpAction netWorkImpAction;
	/**
	 * Fraction from the percent seek bar, progress divided by 100; e.g. progress 40 gives 0.4.
	 */
	private float questionPercent = 1;
	/**
	 * Question count from the count seek bar, kept at 1 or more by its listener.
	 */
	private int Count = 1;

	int selecedPosition = -1;
	private MiaoWuTextView text_point_pointpercent, text_point_questionnum;
	private CheckBox check_new_danxuan, check_new_duoxuan, check_new_panduan,
			check_new_zhuguan, check_new_fuhe;
	private SeekBar seek_choose_percent, seek_choose_count;
	MiaoWuTextView text_newpaper_tixing, text_new_questioncount,
			text_newpaper_bizhong;

	/**
	 * Filled from the logged-in user in onCreate.
	 */
	int weiLiType = -1;

	int xueZhi = -1;

	/**
	 * Stays -1 unless the launching intent carries extras.
	 */
	int intentSubjectId = -1;

	boolean RightUpSetting = false;
	/**
	 * Filled by ShowSettingDialog's confirm button when it runs without RightUpSetting, together
	 * with diaCount.
	 */
	Float percent = -1f;
	int diaCount = -1;

	int xuanze = -1;
	int fuhe = -1;

	/**
	 * Template ids sent with the paper request: "1,2,3" while the first seek bar of the outline
	 * dialog has the count, "4,5,6" while the second one does.
	 */
	String TempleIDs = "1,2,3";

	/**
	 * Question count for the paper request, -1 until the outline dialog restores a saved count or
	 * a seek bar moves.
	 */
	int paramCount = -1;

	public void onCreate(Bundle savedInstanceState) {
		// Set before the superclass call so the value is already in place while
		// BaseActivity.onCreate runs.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_outlinechoose_temp);

		mContext = this;

		// Same preference file that ShowSettingDialog, the template and label builders and
		// showGuide read.
		sp = getSharedPreferences("xd_xplan", MODE_PRIVATE);
		weiLiType = XueApplication.user.getWenliType();
		xueZhi = XueApplication.user.getGradeType();

		mXueDB = new XueDB(mContext);
		customDialog = new XueDialog(mContext);
		// Views must be found before the listeners, the start-up close and the title text below
		// use them.
		initView();
		setOnClick();
		leftFirstClose();
		// Sets the default subject in XueApplication before any load reads
		// XueApplication.str_currentSubjectId.
		initTitleSubjectText();

		getSubjects();
		// Without extras the default subject is loaded; with extras the given subject id is
		// searched, selected through HandOff if found, and the default loaded otherwise.
		// Bundle.getInt returns 0 for a missing key, so a bundle without "intentSubjectId" goes to
		// the search, while an explicit -1 loads nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			LG.log("XD", list_subjectInfo.size() + "大纲列表长度");
			// Attaches the subject adapter and its item listener only when the list has entries.
			setSubjectAdapter();
			initDataBySubjectId();
		} else {
			intentSubjectId = bundle.getInt("intentSubjectId");
			if (intentSubjectId != -1) {
				LG.log("XD", intentSubjectId + "intentSubjectId");
				int position = intentData(intentSubjectId);
				if (position > -1) {
					setSubjectAdapter();
					HandOff(position);
				} else {
					LG.log("XD", list_subjectInfo.size() + "大纲列表长度");
					setSubjectAdapter();
					initDataBySubjectId();
				}
			}
		}
	}

	/**
	 * Linear scan returning the index of the last subject whose id matches, or -1; e.g. ids [102,
	 * 202, 102] with target 102 give 2.
	 */
	private int intentData(int intentSubjectId) {
		int position = -1;

		if (list_subjectInfo.size() > 0) {
			for (int i = 0; i < list_subjectInfo.size(); i++) {
				if (list_subjectInfo.get(i).getSubjectID() == intentSubjectId) {
					position = i;
				}
			}
		}
		return position;
	}

	/**
	 * Replaces the field with the list from SubjectList, so any adapter built earlier still holds
	 * the old list.
	 */
	private void getSubjects() {

		SubjectList subjectList = new SubjectList(mContext);
		list_subjectInfo = subjectList.getSubkectList();

	}

	/**
	 * With an empty list no adapter is set here; HandOff builds one itself when it finds
	 * adapter_subject null.
	 */
	private void setSubjectAdapter() {
		if (list_subjectInfo.size() > 0) {
			adapter_subject = new AssSubjectAdapter(OutLineActivity.this,
					mContext, list_subjectInfo);
			gridView_subject1.setAdapter(adapter_subject);
			initOutLineDataListener();
		}

	}

	/**
	 * Looks up every view this activity touches; it must run before anything that uses them.
	 */
	private void initView() {
		layout_outline_subject_title = (RelativeLayout) findViewById(R.id.layout_outline_subject_title);

		IV_outline_sub = (ImageView) findViewById(R.id.IV_outline_sub);

		layout_left_subject = (LinearLayout) findViewById(R.id.layout_left_subject);
		gridView_outline = (ListView) findViewById(R.id.gridView_outline);
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right = (MiaoWuTextView) findViewById(R.id.titlebar_right);

		layout_outline_click = (RelativeLayout) findViewById(R.id.layout_outline_click);

		layout_outline_click.setOnClickListener(this);
		titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		gridView_subject1 = (ListView) findViewById(R.id.gridView_subject);

		// Puts the "unfold" arrow on the right of the title text, matching the closed panel.
		Bitmap nav_unfold = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.nav_unfold);

		Drawable nav_unfold_drawable = new BitmapDrawable(nav_unfold);

		nav_unfold_drawable.setBounds(0, 0, nav_unfold.getWidth(),
				nav_unfold.getHeight());

		titlebar_mid.setCompoundDrawables(null, null, nav_unfold_drawable,
				null);

		// Schedules the first idle check 6 s ahead, replacing any pending one.
		leftSliding.removeMessages(0);
		leftSliding.sendEmptyMessageDelayed(0, 6 * 1000);

	}

	/**
	 * Shows the right title button only for subject id 302; a non-numeric id makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private void showFenxi() {
		if (Integer.parseInt(str_currentSubjectId) == 302) {
			titlebar_right.setVisibility(View.VISIBLE);
		} else {
			titlebar_right.setVisibility(View.GONE);
		}
	}

	private void initDataBySubjectId() {
		// The Runnable is run directly on the calling thread, so the measured time covers only
		// starting the AsyncTask in getOutlinePR, not the download.
		new Runnable() {

			@Override
			public void run() {
				long time = System.currentTimeMillis();
				getOutlinePR();
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":获取大纲耗时：" + time);

				time = System.currentTimeMillis();
			}
		}.run();

	}

	/**
	 * Titles the screen with the current subject and routes every subject row tap through HandOff.
	 */
	public void initOutLineDataListener() {

		titlebar_mid.setText(XueApplication.str_currentSubjectName);

		gridView_subject1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View parent,
					int position, long arg3) {
				HandOff(position);
			}

		});

	}

	/**
	 * Selects the subject at a row: stores its id as a string in this activity, SaveData and
	 * XueApplication, retitles the screen, toggles the panel and reloads outlines. Position
	 * indexes the adapter's list, so it must be in range.
	 */
	private void HandOff(int position) {

		// Built here because setSubjectAdapter skips the adapter when the list was empty at
		// creation.
		if (adapter_subject == null) {
			adapter_subject = new AssSubjectAdapter(OutLineActivity.this,
					mContext, list_subjectInfo);
			gridView_subject1.setAdapter(adapter_subject);
		}
		Subject mSubject = new Subject();
		mSubject = (Subject) gridView_subject1.getAdapter().getItem(position);

		str_currentSubjectName = mSubject.getSubjectName();
		str_currentSubjectId = mSubject.getSubjectID() + "";

		SaveData.getspInstance(mContext).setUserSelectSubjectID(
				mSubject.getSubjectID());

		XueApplication.str_currentSubjectName = str_currentSubjectName;

		XueApplication.str_currentSubjectId = str_currentSubjectId;

		titlebar_mid.setText(XueApplication.str_currentSubjectName);

		// Toggles the panel; when called from onCreate the start-up animation is still running, so
		// animationIng makes this a no-op.
		layout_outline_click.performClick();
		// Marks the row in the adapter and starts the outline download for the new subject.
		onItemAutoClick(position);

		// Depends on str_currentSubjectId just set above.
		showFenxi();
	}

	/**
	 * Marks a subject row as selected and reloads its outlines. isFirstLoading becomes "0" only
	 * when the previous position was 1; e.g. picking row 3 first gives "0", then picking row 5
	 * gives "1".
	 */
	public void onItemAutoClick(int position) {

		if (position_currentItema == 1) {
			isFirstLoading = "0";
		} else {
			isFirstLoading = "1";

		}
		position_currentItema = position;
		adapter_subject.setSelectedPosition(position_currentItema);
		// Invalidates the list so the rows redraw with the new selection mark.
		adapter_subject.notifyDataSetInvalidated();

		if (list_subjectInfo != null && !list_subjectInfo.isEmpty()) {

			// A stored id of "1" is replaced by the first subject's id before downloading.
			if (XueApplication.str_currentSubjectId.equals("1")) {
				XueApplication.str_currentSubjectId = ""
						+ list_subjectInfo.get(0).getSubjectID();
			}

			getOutlinePR();
		}

	}

	/**
	 * Reloads the outlines of the current grade and subject from XueDB and installs a new adapter,
	 * then restarts the idle timer. It touches views, so it must run on the main thread.
	 */
	private void refreshOutline() {
		outlines.clear();
		outlines.addAll(mXueDB.getOutlineBySubject(XueApplication.gradeID,
				Integer.parseInt(XueApplication.str_currentSubjectId)));

		if (outlines.size() <= 0) {
			outlines = mXueDB.getOutlineBySubject(XueApplication.gradeID,
					Integer.parseInt(XueApplication.str_currentSubjectId));
		}

		// A new adapter each time; the old one is dropped with the old rows.
		mOutLineAdapter = new OutLineAdapter(mContext, outlines);
		gridView_outline.setAdapter(mOutLineAdapter);

		// Treats the reload as activity, so the panel auto-closes 6 s later at the earliest.
		baseTime = System.currentTimeMillis();
		leftSliding.removeMessages(0);
		leftSliding.sendEmptyMessageDelayed(0, 6 * 1000);

	}

	/**
	 * Downloads outline data for the current subject and stores it in XueDB, then rebuilds the
	 * list. Offline, doInBackground returns null without touching the database and onPostExecute
	 * still shows whatever is cached.
	 */
	private void getOutlinePR() {
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				if (new NetWorkUtil().isNetworkAvailable(mContext)) {
					try {
						// leftSliding was created on the main thread, so this posts refreshOutline
						// there and cached outlines show while the download runs.
						leftSliding.post(new Runnable() {

							@Override
							public void run() {
								refreshOutline();
							}
						});

						// The URL pattern Domain.outline_pr gets the subject id and access token,
						// in that order.
						String json = new HttpClientHelper().getStringByGet(
								String.format(Domain.outline_pr,
										XueApplication.str_currentSubjectId,
										XueApplication.getToken()), "utf-8");

						Gson gson = new Gson();
						// The response is parsed as a JSON array of JsonOutlinePR through a Gson
						// TypeToken, which keeps the element type for the generic list.
						List<JsonOutlinePR> outlinePR = gson
								.fromJson(
										json,
										new TypeToken<List<JsonOutlinePR>>() {
										}.getType());

						mXueDB.insertOutlintPR(outlinePR);
						// Set only after the insert succeeds; any exception is printed and leaves
						// result null.
						result = "";
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				refreshOutline();
			}

		}.execute(new String[] { null, null });
	}

	private RelativeLayout layout_outline_click;
	private ImageView IV_outline_sub;

	/**
	 * Picks the default subject id by grade band: gradeID below 7 gives "102", 7 to 10 gives
	 * "202", 11 to 13 gives "302"; e.g. gradeID 9 gives "202". For gradeID 14 or more the fields
	 * keep their previous values, initially "".
	 */
	public void initTitleSubjectText() {

		if (XueApplication.gradeID < 7) {

			if (XueApplication.user.getGradeType() == 1
					&& XueApplication.gradeID == 6) {
				str_currentSubjectId = "102";
				str_currentSubjectName = GradeSubjectInfo.getGradeSubjectName(
						XueApplication.gradeID,
						XueApplication.user.getGradeType(), "小学数学");
			} else {
				str_currentSubjectId = "102";
				str_currentSubjectName = GradeSubjectInfo.getGradeSubjectName(
						XueApplication.gradeID,
						XueApplication.user.getGradeType(), "小学数学");
			}

		} else if (XueApplication.gradeID < 11) {

			str_currentSubjectId = "202";
			str_currentSubjectName = GradeSubjectInfo.getGradeSubjectName(
					XueApplication.gradeID, XueApplication.user.getGradeType(),
					"初中数学");

		} else if (XueApplication.gradeID < 14) {

			str_currentSubjectId = "302";
			str_currentSubjectName = GradeSubjectInfo.getGradeSubjectName(
					XueApplication.gradeID, XueApplication.user.getGradeType(),
					"高中数学");

		}

		// Copied into XueApplication because getOutlinePR and refreshOutline read the subject from
		// there.
		XueApplication.str_currentSubjectId = str_currentSubjectId;

		XueApplication.str_currentSubjectName = str_currentSubjectName;

		titlebar_mid.setText(XueApplication.str_currentSubjectName);

	}

	/**
	 * Wires the title bar clicks and the outline row dialog.
	 */
	public void setOnClick() {

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		layout_outline_subject_title.setOnClickListener(this);
		IV_outline_sub.setOnClickListener(this);
		// A tap on an outline row opens either the offline notice or the question-count dialog for
		// that outline.
		gridView_outline.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				final Outline out = (Outline) gridView_outline.getAdapter()
						.getItem(position);

				OutlineIDs = out.getOutlineID() + "";

				// Offline: both buttons of the notice only dismiss it; the dialog is kept in
				// mDialogUntil so onStop can dismiss it.
				if (!new NetWorkUtil().isNetworkAvailable(mContext)) {
					mDialogUntil = new DialogUntil(mContext,
							R.layout.dialog_net_note, "",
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
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													dialog_loading.dismiss();
												}
											});

									btn_ok.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											dialog_loading.dismiss();

										}
									});

								}
							});
				} else {

					// Online: the dialog offers two mutually exclusive counts, one tied to
					// templates "1,2,3" and one to "4,5,6".
					new DialogUntil(mContext, R.layout.outline_dialog, "",
							new DialogUntil.DisplayDialogListener() {

								@Override
								public void onClick(final Dialog dialog,
										View view_dialog) {

									final MiaoWuTextView text_xuanze = (MiaoWuTextView) view_dialog
											.findViewById(R.id.text_xuanze_nnum);

									final MiaoWuTextView text_nnum = (MiaoWuTextView) view_dialog
											.findViewById(R.id.text_nnum);
									MiaoWuTextView text_newpaper_subject = (MiaoWuTextView) view_dialog
											.findViewById(R.id.text_newpaper_subject);
									final SeekBar xuanze_count_seekbar = (SeekBar) view_dialog
											.findViewById(R.id.xuanze_count_seekbar);
									final SeekBar fuhe_count_seekbar = (SeekBar) view_dialog
											.findViewById(R.id.fuhe_count_seekbar);
									// Restores the counts last used for this outline, stored per
									// outline id by the start button below.
									int XuanProgress = SaveData.getspInstance(
											getApplicationContext())
											.getOutLineXuanzeData(
													out.getOutlineID());
									int FuProgress = SaveData.getspInstance(
											getApplicationContext())
											.getOutLineFuheData(
													out.getOutlineID());

									// Progress is restored before the listeners are attached, so
									// the reset logic below does not run during the restore.
									xuanze_count_seekbar
											.setProgress(XuanProgress);

									fuhe_count_seekbar.setProgress(FuProgress);

									// If both saved counts are positive the second check wins;
									// e.g. saved 8 and 3 give paramCount 3 and "4,5,6". If both
									// are 0, paramCount and TempleIDs keep their previous values,
									// initially -1 and "1,2,3".
									if (XuanProgress > 0) {

										paramCount = XuanProgress;
										TempleIDs = "1,2,3";

									}
									if (FuProgress > 0) {
										paramCount = FuProgress;
										TempleIDs = "4,5,6";

									}
									text_newpaper_subject.setText(out
											.getOutlineName());

									text_xuanze.setText(XuanProgress + "");

									text_nnum.setText(FuProgress + "");

									xuanze_count_seekbar
											.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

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
														SeekBar arg0,
														int progress,
														boolean arg2) {

													// A positive count here zeroes the other bar; that
													// bar's listener then sees 0 from code (arg2 false)
													// and does nothing more.
													if (progress > 0) {
														fuhe_count_seekbar
																.setProgress(0);

														paramCount = progress;
														TempleIDs = "1,2,3";

													} else if (arg2) {
														fuhe_count_seekbar
																.setProgress(1);

														TempleIDs = "4,5,6";

													}
													text_xuanze.setText("" + progress);

												}
											});

									fuhe_count_seekbar
											.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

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
														SeekBar arg0,
														int progress,
														boolean arg2) {
													text_nnum.setText("" + progress);
													// Mirror of the other listener: a positive count
													// here zeroes the first bar and selects "4,5,6".
													if (progress > 0) {
														xuanze_count_seekbar
																.setProgress(0);
														paramCount = progress;
														text_xuanze.setText("0");
														TempleIDs = "4,5,6";

													} else if (arg2) {
														// Dragging this bar to 0 sets the first bar to 10;
														// its listener then sets paramCount to 10 and
														// TempleIDs to "1,2,3".
														xuanze_count_seekbar
																.setProgress(10);
														text_xuanze
																.setText("10");

														TempleIDs = "1,2,3";

													}

												}
											});

									btn_start_test = (Button) view_dialog
											.findViewById(R.id.btn_start_test);
									btn_start_test.setTypeface(TextType.getinstance()
											.getTextType(mContext));
									btn_wait_test = (Button) view_dialog
											.findViewById(R.id.btn_wait_test);
									btn_wait_test.setTypeface(TextType.getinstance()
											.getTextType(mContext));
									btn_start_test.setText("开始");
									btn_wait_test.setText("取消");

									btn_start_test
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {

													// Both bar values are saved for this outline first,
													// so the next opening of the dialog restores them.
													SaveData.getspInstance(
															getApplicationContext())
															.insertOutLineXuanzeData(
																	out.getOutlineID(),
																	xuanze_count_seekbar
																			.getProgress());
													SaveData.getspInstance(
															getApplicationContext())
															.insertOutLineFuheData(
																	out.getOutlineID(),
																	fuhe_count_seekbar
																			.getProgress());

													String outlineName = out
															.getOutlineName();

													// Sends the shared paramCount and TempleIDs with a
													// used percent of 0, for the current grade and
													// subject.
													new CreatePaperTask(
															mContext, null,
															1, outlineName)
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
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													dialog.dismiss();
													// Cancel also clears PointIDs, which
													// getLoadAllPaperParams sends.
													PointIDs = "";
												}
											});
								}
							});
				}

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			closeActivity();
			break;
		case R.id.titlebar_right:
			boolean isshowxiaxin = true;
			if (isshowxiaxin) {
				XueToast.showToast(mContext, "敬请期待!");
			} else {

				int i = Integer.parseInt(str_currentSubjectId);

				Intent intent = new Intent(mContext, FenXiDetailActivity.class);
				intent.putExtra("subjectId", i);
				startActivity(intent);
			}
			break;

		// Also reached through performClick from the idle handler and HandOff.
		case R.id.layout_outline_click:
			switchOutlineOpen();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the question-type dialog with five type checkboxes, a percent bar and a count bar.
	 * With RightUpSetting true it loads these from preferences and saves them on confirm;
	 * otherwise it starts from defaults and on confirm copies the values into percent, diaCount
	 * and the summary text views.
	 */
	private void ShowSettingDialog(final boolean RightUpSetting) {

		new DialogUntil(mContext, R.layout.newdialog_choosepoint, "",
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
						btn_start_test.setTypeface(TextType.getinstance().getTextType(mContext));
						btn_wait_test = (Button) view_dialog
								.findViewById(R.id.btn_wait_test);
						btn_wait_test.setTypeface(TextType.getinstance().getTextType(mContext));
						seek_choose_percent = (SeekBar) view_dialog
								.findViewById(R.id.seek_choose_percent);
						seek_choose_count = (SeekBar) view_dialog
								.findViewById(R.id.seek_choose_count);

						if (RightUpSetting) {
							check_new_danxuan
									.setChecked(sp.getBoolean("isDanxuan", true));
							check_new_duoxuan
									.setChecked(sp.getBoolean("isDuoxuan", true));
							check_new_panduan
									.setChecked(sp.getBoolean("isPanduan", true));
							check_new_zhuguan
									.setChecked(sp.getBoolean("isZhuguan", false));
							check_new_fuhe
									.setChecked(sp.getBoolean("isFuhe", false));

							// The stored fraction is scaled to bar progress; e.g. 0.35 gives 35.
							seek_choose_percent.setProgress((int) (sp.getFloat(
									"questionPercent", 0) * 100));
							text_point_pointpercent
									.setText((int) (sp.getFloat(
											"questionPercent", 0) * 100) + "");

							seek_choose_count.setProgress(sp.getInt("Count", 10));
							text_point_questionnum.setText(sp
									.getInt("Count", 10) + "");

							// A composite selection fixes the count, so the count bar is locked.
							if (check_new_fuhe.isChecked()) {
								seek_choose_count.setEnabled(false);
							}

						} else {
							check_new_danxuan.setChecked(true);
							check_new_duoxuan.setChecked(true);
							check_new_panduan.setChecked(true);
							check_new_zhuguan.setChecked(false);
							check_new_fuhe.setChecked(false);

							seek_choose_percent.setProgress(0);
							text_point_pointpercent.setText(0 + "");

							seek_choose_count.setProgress(10);
							text_point_questionnum.setText(10 + "");

						}
						btn_start_test.setText("确定");
						btn_wait_test.setText("取消");

						seek_choose_percent
								.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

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
											SeekBar seekBar, int progress,
											boolean arg2) {
										text_point_pointpercent.setText(progress
												+ "");
										questionPercent = (float) progress / 100;
									}
								});
						seek_choose_count
								.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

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
											SeekBar seekBar, int progress,
											boolean arg2) {
										text_point_questionnum
												.setText(progress + "");
										Count = progress;
										// A count of 0 becomes 1; the setProgress call re-enters
										// this listener with 1, which passes the check.
										if (Count == 0) {
											Count = 1;
											seek_choose_count.setProgress(1);
											text_point_questionnum.setText("1");
										}
									}
								});

						// 单选
						check_new_danxuan
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
										// Checking any of the four plain types resets the count to
										// 10, unlocks the count bar and unchecks composite.
										if (isChecked) {
											seek_choose_count.setProgress(10);
											Count = 10;
											seek_choose_count.setEnabled(true);
											check_new_danxuan.setChecked(true);
											check_new_fuhe.setChecked(false);
										} else {
											check_new_danxuan.setChecked(false);
										}
										// If this uncheck left no box checked, the same box is
										// checked again, so at least one type stays selected; e.g.
										// unchecking the only checked box rechecks it.
										getLeastOneChecked(check_new_danxuan);
									}
								});
						// 多选
						check_new_duoxuan
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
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
						// 判断
						check_new_panduan
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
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
						// 主观
						check_new_zhuguan
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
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
						// 复合
						check_new_fuhe
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton arg0,
											boolean isChecked) {
										// Composite excludes the other four types: count fixed at
										// 1 and the bar locked. Its own state is already true when
										// the others are unchecked, so their getLeastOneChecked
										// calls find a checked box and recheck nothing.
										if (isChecked) {
											LG.log("XD", "!!!");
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
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Writes the keys that the restore branch above and the
										// preference-based template and label builders read.
										if (RightUpSetting) {
											sp.edit()
													.putFloat(
															"questionPercent",
															questionPercent)
													.commit();
											sp.edit().putInt("Count", Count)
													.commit();
											sp.edit()
													.putBoolean("isDanxuan",
															check_new_danxuan
																	.isChecked())
													.commit();
											sp.edit()
													.putBoolean("isDuoxuan",
															check_new_duoxuan
																	.isChecked())
													.commit();
											sp.edit()
													.putBoolean("isZhuguan",
															check_new_zhuguan
																	.isChecked())
													.commit();
											sp.edit()
													.putBoolean("isPanduan",
															check_new_panduan
																	.isChecked())
													.commit();
											sp.edit()
													.putBoolean("isFuhe",
															check_new_fuhe
																	.isChecked())
													.commit();
										} else {
											// Reads the bars directly; e.g. percent progress 25
											// gives 0.25 and is shown as "25%".
											percent = seek_choose_percent
													.getProgress() / (float) 100;
											diaCount = seek_choose_count
													.getProgress();
											text_newpaper_tixing
													.setText(getTiXingStrHasCheck());

											text_new_questioncount
													.setText(diaCount + "");
											text_newpaper_bizhong
													.setText((int) (percent * 100)
															+ "%");
										}

										dialog.dismiss();
									}
								});

						btn_wait_test.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								PointIDs = "";
							}
						});

					}
				});
	}

	public void onResume() {
		super.onResume();
	}

	// 按键操作
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back leaves through closeActivity, menu toggles the panel, and true is returned for
		// every key, so no key reaches the default handling.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		case KeyEvent.KEYCODE_MENU:

			switchOutlineOpen();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Returns to an existing MainActivity by clearing the activities above it, then finishes this
	 * one with a slide-right transition.
	 */
	private void closeActivity() {

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);

	}

	/**
	 * Dismisses the dialog held in mDialogUntil, which only the offline notice in the outline tap
	 * handler assigns.
	 */
	public void onStop() {
		super.onStop();

		if (mDialogUntil != null) {
			if (mDialogUntil.rs_dialog != null) {
				mDialogUntil.rs_dialog.dismiss();
			}
		}
	}

	/**
	 * Toggles the subject panel and swaps the title arrow to match. Each call counts as activity
	 * for the idle timer, even when an animation is running and the toggle is ignored.
	 */
	public void switchOutlineOpen() {

		baseTime = System.currentTimeMillis();

		// Measured on the first toggle because the height is only known after layout; 0 before
		// that.
		if (leftLayoutHight == 0) {
			leftLayoutHight = layout_left_subject.getHeight();
		}

		if (animationIng) {
		} else {
			if (isOpen) {
				animationIng = true;
				Bitmap nav_unfold = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.nav_unfold);

				Drawable nav_unfold_drawable = new BitmapDrawable(nav_unfold);

				nav_unfold_drawable.setBounds(0, 0, nav_unfold.getWidth(),
						nav_unfold.getHeight());

				titlebar_mid.setCompoundDrawables(null, null,
						nav_unfold_drawable, null);

				leftClose();
				isOpen = false;
				// The outline list takes taps only while the panel is closed.
				gridView_outline.setEnabled(true);
			} else {
				animationIng = true;
				Bitmap nav_fold = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.nav_fold);

				Drawable nav_fold_drawable = new BitmapDrawable(nav_fold);

				nav_fold_drawable.setBounds(0, 0, nav_fold.getWidth(),
						nav_fold.getHeight());

				titlebar_mid.setCompoundDrawables(null, null,
						nav_fold_drawable, null);

				// isOpen becomes true as soon as the animation starts; leftOpen's end handler
				// schedules the idle close.
				leftOpen();

				isOpen = true;
				gridView_outline.setEnabled(false);
			}
		}
	}

	@SuppressLint("NewApi")
	public void leftFirstClose() {
		TranslateAnimation t1 = new TranslateAnimation(0,

		0, 0, -leftLayoutHight);
		t1.setFillAfter(true);
		t1.setDuration(translateDur_);
		layout_left_subject.startAnimation(t1);

		params = new FrameLayout.LayoutParams(
				layout_left_subject.getLayoutParams());

		t1.setAnimationListener(new AnimationListener() {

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

	@SuppressLint("NewApi")
	public void leftClose() {

		TranslateAnimation t1 = new TranslateAnimation(0,

		0, 0, -leftLayoutHight);
		t1.setFillAfter(true);
		t1.setDuration(translateDur);
		layout_left_subject.startAnimation(t1);

		params = new FrameLayout.LayoutParams(
				layout_left_subject.getLayoutParams());

		t1.setAnimationListener(new AnimationListener() {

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
	 * The panel must be VISIBLE before the animation starts or the slide would not show.
	 */
	private void leftOpen() {
		layout_left_subject.setVisibility(View.VISIBLE);

		TranslateAnimation t1 = new TranslateAnimation(0, 0, -leftLayoutHight,
				0);
		t1.setFillAfter(true);
		t1.setDuration(translateDur);
		params = new FrameLayout.LayoutParams(
				layout_left_subject.getLayoutParams());
		layout_left_subject.startAnimation(t1);

		t1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears the kept transform, which ends at offset 0, so the panel stays in place;
				// then allows toggles and restarts the idle timer.
				layout_left_subject.clearAnimation();
				animationIng = false;
				baseTime = System.currentTimeMillis();
				leftSliding.removeMessages(0);
				leftSliding.sendEmptyMessageDelayed(0, 6 * 1000);
			}

		});
	}

	/**
	 * Builds the paper request JSON. Count, questionPercent and TempleIDs come from the
	 * parameters, which shadow the fields of the same name; the other values come from fields, and
	 * ExamPaperID is fixed at 0.
	 */
	private JSONObject getLoadAllPaperParams(String temp_subject,
			String temp_outline, int Count, Float questionPercent,
			String TempleIDs) {
		JSONObject j = new JSONObject();
		try {
			j.put("SubjectID", temp_subject);
			j.put("OutlineIDs", temp_outline);
			j.put("QuestionTypes", QuestionTypes);
			j.put("PointIDs", PointIDs);
			j.put("TemplateIDs", TempleIDs);
			j.put("UsedPercent", questionPercent);
			j.put("ExamType", ExamType);
			j.put("ExamPaperID", 0);
			j.put("PaperName", "");
			j.put("Count", Count);
			j.put("Description", "");
			j.put("MinPr", MinPr);
			j.put("MaxPr", MaxPr);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// the access token is kept out of the log
		Object token = j.remove("accessToken");
		LG.log("XD", j.toString());
		try {
			// putOpt skips a null value, so if the token was absent it stays absent.
			j.putOpt("accessToken", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Builds the paper request JSON by string concatenation from fields and stored preferences,
	 * then runs MakeNewPaperTask. The callbacks clear PointIDs and dismiss the dialog held in
	 * mDialogUntil.
	 */
	private void asyncGetNewPager() {

		String temp_subject = XueApplication.str_currentSubjectId;
		String temp_outline = OutlineIDs;
		String temp_point = PointIDs;
		String list_pager = "{\"SubjectID\":" + temp_subject
				+ ",\"OutlineIDs\":\"" + temp_outline
				+ "\",\"QuestionTypes\":\"" + QuestionTypes
				+ "\",\"PointIDs\":\"" + temp_point + "\",\"TemplateIDs\":\""
				+ getTempleIDStringNoCheck() + "\",\"UsedPercent\":"
				+ sp.getFloat("questionPercent", 0) + ",\"ExamType\":"
				+ ExamType + ",\"ExamPaperID\":" + ExamPaperID
				+ ",\"PaperName\":\"\",\"Count\":" + sp.getInt("Count", 10)
				+ ",\"Description\":\"\",\"MinPr\":" + MinPr + ",\"MaxPr\":"
				+ MaxPr + ",\"accessToken\":\"" + XueApplication.getToken()
				+ "\"}";

		GetNewPaperSuccess mGetNewPaperSuccess = new GetNewPaperSuccess() {

			@Override
			public void getNewPagerSuccess(Paper pp) {

				PointIDs = "";
				mDialogUntil.rs_dialog.dismiss();

				Intent intent = new Intent(mContext,
						ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", pp);
				intent.putExtras(b);
				mContext.startActivity(intent);
				MainActivity.lastGrade = XueApplication.gradeID;
				finish();

			}

			@Override
			public String getNewPaperFail(String result) {
				PointIDs = "";
				mDialogUntil.rs_dialog.dismiss();
				// "0" shows a no-questions hint and "error" a timeout hint; any other result only
				// dismisses the dialog.
				if ("0".equals(result)) {
					customDialog
							.showHint("o(︶︿︶)o  没有找到试题\n请尝试选择其他题型");
				} else if ("error".equals(result)) {
					customDialog.showHint("网络连接超时!");
				}
				return result;
			}
		};

		netWorkImpAction = new NetWorkImpAction(new MakeNewPaperTask(mContext,
				mGetNewPaperSuccess, list_pager, UsedPercent, OutlineIDs,
				PointIDs, 1));

		netWorkImpAction.doWork(mContext, false, "");

	}

	/**
	 * Template ids from the stored type flags with the trailing comma removed; e.g. the defaults
	 * give "1,2,3". Subjective adds "4,5", and composite replaces the whole list with "6".
	 */
	private String getTempleIDStringNoCheck() {

		String result = "";
		if (sp.getBoolean("isDanxuan", true)) {
			result += "1,";
		}
		if (sp.getBoolean("isDuoxuan", true)) {
			result += "2,";
		}
		if (sp.getBoolean("isPanduan", true)) {
			result += "3,";
		}
		if (sp.getBoolean("isZhuguan", false)) {
			result += "4,5,";
		}

		if (sp.getBoolean("isFuhe", false)) {
			result = "6,";
		}
		return result.substring(0, result.lastIndexOf(","));
	}

	/**
	 * Same mapping from the live checkboxes, but the trailing comma is kept; e.g. the first and
	 * third boxes give "1,3,".
	 */
	private String getTempleIDStringHasCheck() {

		String result = "";
		if (check_new_danxuan.isChecked()) {
			result += "1,";
		}
		if (check_new_duoxuan.isChecked()) {
			result += "2,";
		}
		if (check_new_panduan.isChecked()) {
			result += "3,";
		}
		if (check_new_zhuguan.isChecked()) {
			result += "4,5,";
		}

		if (check_new_fuhe.isChecked()) {
			result = "6,";
		}
		return result;
	}

	/**
	 * Display labels from the stored flags, with each comma turned into a space, so the text ends
	 * with a space.
	 */
	private String getTiXingStr() {

		String result = "";
		if (sp.getBoolean("isDanxuan", true)) {
			result += "单选题,";
		}
		if (sp.getBoolean("isDuoxuan", true)) {
			result += "多选题,";
		}
		if (sp.getBoolean("isPanduan", true)) {
			result += "判断题,";
		}
		if (sp.getBoolean("isZhuguan", false)) {
			result += "主观题,";
		}

		if (sp.getBoolean("isFuhe", false)) {
			result = "复合题,";
		}
		return result.replaceAll(",", " ");
	}

	/**
	 * Same labels from the live checkboxes; ShowSettingDialog puts this text into the summary on
	 * confirm.
	 */
	private String getTiXingStrHasCheck() {

		String result = "";
		if (check_new_danxuan.isChecked()) {
			result += "单选题,";
		}
		if (check_new_duoxuan.isChecked()) {
			result += "多选题,";
		}
		if (check_new_panduan.isChecked()) {
			result += "判断题,";
		}
		if (check_new_zhuguan.isChecked()) {
			result += "主观题,";
		}

		if (check_new_fuhe.isChecked()) {
			result = "复合题,";
		}
		return result.replaceAll(",", " ");
	}

	/**
	 * If all five boxes are unchecked, checks cb again.
	 */
	private void getLeastOneChecked(CheckBox cb) {
		if (!check_new_danxuan.isChecked() && !check_new_duoxuan.isChecked()
				&& !check_new_fuhe.isChecked()
				&& !check_new_panduan.isChecked()
				&& !check_new_zhuguan.isChecked()) {
			cb.setChecked(true);
		}
	}

	/**
	 * Two callbacks that receive a ViewFlipper, a ListView, a context and an int type, one of them
	 * also a flag.
	 */
	public interface OnSlideChangedListener {

		public void initHomeworkView(ViewFlipper viewFlipper, ListView listView,
				Context mContext, int type, Boolean isHasZuoye);

		public void initUnCompletePaper(ViewFlipper viewFlipper,
				ListView listView, Context mContext, int type);

	}

	/**
	 * Shows the cp_tishi overlay while the stored "outline_setting" is 0; the first touch hides it
	 * and stores 1, so it does not show again. Returning false leaves the touch unconsumed.
	 */
	private void showGuide() {
		final SharedPreferences sp = getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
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
