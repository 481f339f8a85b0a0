/*
 * Shows a pull-to-refresh screen with a grid of pending-task tiles, up to six rows of three, and a
 * banner that appears briefly. getTeskItems reads the task list off the UI thread into the
 * mainTaskItem field. setTaskItemAdapter then draws it on the UI thread, splitting it into rows
 * for setTableRowData. A read starts when the activity is created, on each resume, on
 * pull-to-refresh, and on the background_task_coomplete broadcast, which is registered only
 * between onStart and onStop. Each tile gets a click handler chosen by its item type, which opens
 * the matching screen.
 */
package xd.lormerio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lormerio.core.library.pullrefreshview.ILoadingLayout;
import com.lormerio.core.library.pullrefreshview.PullToRefreshBase;
import com.lormerio.core.library.pullrefreshview.PullToRefreshScrollView;
import com.lormerio.core.library.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.activity.NoticeWebActivity;
import xd.lormerio.app.activity.OutLineActivity;
import xd.lormerio.app.activity.TaskCenterTabActivity;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.taskfragment.view.HomeTypeLayout;
import xd.lormerio.app.taskfragment.view.NotificationTypeLayout;
import xd.lormerio.app.taskfragment.view.RecommendTypeLayout;
import xd.lormerio.app.taskfragment.view.TraningTypeLayout;
import xd.lormerio.app.utils.CalculateQuesitonDoneCount;
import xd.lormerio.app.utils.TaskUtil;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.view.MiaoWuTextView;

public class MainTaskFragment extends Fragment {

	private Context mContext;
	private MiaoWuTextView titlebar_right_text;
	private XueDB xueDB;
	private ImageView beyond_img;
	private LinearLayout information_layout;
	private MiaoWuTextView beyondInformationText;
	private CreatePaperTask createPaperTask;
	private BackgroundTaskComplete backgroundTaskComplete;

	/**
	 * Six row containers of three tiles give 18 cells; getTeskItems keeps at most 17 tasks plus
	 * one type-5 add tile, so the list fills at most these 18.
	 */
	private int[] resIds = { R.id.tablerow_1, R.id.tablerow_2, R.id.tablerow_3,
			R.id.tablerow_4, R.id.tablerow_5, R.id.tablerow_6 };

	private PullToRefreshScrollView mPullRefreshScrollView;
	private XueDialog xueDialog;
	private TaskUtil taskUtil;
	/**
	 * Written on the AsyncTask's background thread in getTeskItems and read on the UI thread in
	 * setTaskItemAdapter; while it is still null, nothing is drawn.
	 */
	private List<TaskItem> mainTaskItem;
	private int screenWidth;
	private View currentTaskView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		xueDB = new XueDB(mContext);
		taskUtil = new TaskUtil(mContext);
		createPaperTask = new CreatePaperTask(mContext, null, 1, 1);
		xueDialog = new XueDialog(mContext);
		// Element 0 of the getScreenWH result is kept as the width that setTableRowData divides
		// among three tiles.
		screenWidth = ApplicationUtil.getScreenWH(getActivity())[0];
		/**
		 * 注册后台任务完毕广播
		 */
		backgroundTaskComplete = new BackgroundTaskComplete();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so the broadcast only triggers a read while
		// the fragment is started.
		IntentFilter ifr = new IntentFilter("background_task_coomplete");
		getActivity().registerReceiver(backgroundTaskComplete, ifr);
	}

	@Override
	public void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch only logs it, so onStop still completes.
		try {
			getActivity().unregisterReceiver(backgroundTaskComplete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentTaskView = inflater.inflate(R.layout.fragment_main_task,
				container, false);
		// Views are looked up here so that onActivityCreated can attach listeners and labels to
		// them.
		findWedgdets(currentTaskView);
		return currentTaskView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so currentTaskView and the pull-to-refresh view exist when the
		// async read draws into them.
		getTaskDateAsyn();
		toIntenttaskCentenr();
		setBeyondCount();
		initIndicator();
		pullRefreshListener();
	}

	/**
	 * 查询所有控件并初始化
	 */
	private void findWedgdets(View view) {
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mPullRefreshScrollView);
		beyond_img = (ImageView) view.findViewById(R.id.beyond_img);
		information_layout = (LinearLayout) view
				.findViewById(R.id.information_layout);
		beyondInformationText = (MiaoWuTextView) view
				.findViewById(R.id.beyondInformationText);
		MiaoWuTextView titlebar_mid = (MiaoWuTextView) view
				.findViewById(R.id.titlebar_mid);
		titlebar_right_text = (MiaoWuTextView) view
				.findViewById(R.id.titlebar_right_text);
		ImageButton titlebar_left = (ImageButton) view
				.findViewById(R.id.titlebar_left);

		titlebar_left.setVisibility(View.GONE);
		titlebar_mid.setText("待完成任务");
		titlebar_right_text.setText("更多");
	}

	/**
	 * 获取待完成任务
	 */
	private void getTeskItems() {
		if (taskUtil != null) {
			// Built in a local and set on the field once, whole, so a drawing read never sees it half made.
			List<TaskItem> mainTaskItem = new ArrayList<TaskItem>();
			List<TaskItem> mainTaskItem1 = taskUtil.getMainTaskItem();
			int size = mainTaskItem1.size();
			// Example: 25 stored tasks keep the first 17; with the tile added below, the list has
			// 18 items, exactly six rows of three.
			if (size > 17) {
				mainTaskItem = mainTaskItem1.subList(0, 17);
			} else {
				mainTaskItem = mainTaskItem1;
			}
			// A type-5 item carries no data; setTableRowData turns it into the add tile that opens
			// OutLineActivity, and it is always last.
			TaskItem taskItem = new TaskItem();
			taskItem.setType(5);
			mainTaskItem.add(taskItem);
			this.mainTaskItem = mainTaskItem;
		}
	}

	/**
	 * 向界面添加数据，动态UI
	 */
	private void setTaskItemAdapter() {
		// Draws from the one list read here, though the next read may set the field meanwhile.
		List<TaskItem> mainTaskItem = this.mainTaskItem;
		if (mainTaskItem != null && !mainTaskItem.isEmpty()) {
			// Every row is emptied first so tiles from an earlier, longer list do not remain; rows
			// past lineSize are emptied but keep their current visibility.
			for (int i = 0; i < resIds.length; i++) {
				LinearLayout tableRow = (LinearLayout) currentTaskView
						.findViewById(resIds[i]);
				tableRow.removeAllViews();
			}

			int size = mainTaskItem.size();
			// lineSize is size divided by three, rounded up: 8 items give 2 full rows plus 1 for
			// the remainder, so 3 rows covering indices 0-2, 3-5 and 6-7.
			int lineSize = size / 3;
			if (size % 3 > 0) {
				lineSize++;
			}
			List<TaskItem> subList;
			if (lineSize > 0) {
				for (int i = 1; i <= lineSize; i++) {
					// The last row ends at size rather than i * 3, so it takes whatever is left,
					// one to three items.
					if (i == lineSize) {
						subList = mainTaskItem.subList((i - 1) * 3, size);
						setTableRowData(i, subList);
					} else {
						subList = mainTaskItem.subList((i - 1) * 3, i * 3);
						setTableRowData(i, subList);
					}
				}
			}
		}

	}

	/**
	 * 
	 * @param i
	 *            行数
	 * @param subList
	 *            tableRow 中不同item
	 */
	private void setTableRowData(int i, List<TaskItem> subList) {
		// i counts rows from 1, so row i maps to resIds[i - 1].
		LinearLayout tableRow = (LinearLayout) currentTaskView
				.findViewById(resIds[i - 1]);
		tableRow.setVisibility(View.VISIBLE);
		tableRow.removeAllViews();
		for (int j = 0; j < subList.size(); j++) {
			TaskItem taskItem = subList.get(j);
			int type = taskItem.getType();
			View currenTypeLayout = null;
			// Types 1 and 2 open their paper directly, type 3 may have a paper built first, type 4
			// opens a notice and type 5 opens the outline.
			switch (type) {
			case 1:
				currenTypeLayout = new TraningTypeLayout(mContext, taskItem);
				toIntentUnComlete(currenTypeLayout, taskItem.getPaper());
				break;
			case 2:
				currenTypeLayout = new HomeTypeLayout(mContext, taskItem);
				toIntentHomeWork(currenTypeLayout, taskItem.getPaper());
				break;
			case 3:
				currenTypeLayout = new RecommendTypeLayout(mContext, taskItem);
				toIntentRecommend(currenTypeLayout, taskItem.getPaper(),
						taskItem.getSubjectID());
				break;
			case 4:
				currenTypeLayout = new NotificationTypeLayout(mContext,
						taskItem);
				toIntentNotice(currenTypeLayout, taskItem.getNotification());
				break;
			case 5:
				currenTypeLayout = LayoutInflater.from(mContext).inflate(
						R.layout.add_item, null);
				toIntentOutLine(currenTypeLayout);
				break;

			}

			// Three tiles share the width minus 80 px, each with 10 px margins on the left and
			// right; for example, a width of 1080 gives tiles 333 px wide.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(screenWidth - 80) / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			// The row was emptied just above, so getChildAt(j) is null here and each tile is added
			// at index j.
			View childAt = tableRow.getChildAt(j);
			if (childAt == null) {
				tableRow.addView(currenTypeLayout, j, params);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	private void pullRefreshListener() {
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Starts CoreService and then re-reads the tasks; onRefreshComplete is
						// called at once, so the indicator closes without waiting for either.
						mContext.startService(new Intent(mContext,
								CoreService.class));
						// The current date and time, in abbreviated form, become the header's
						// last-updated text.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setTextTypeface(
								TextType.getinstance().getTextType(mContext));
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getTaskDateAsyn();
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the tasks on every resume, such as when the user returns from a screen a tile
		// opened; on first display, onActivityCreated also starts a read, so two reads run.
		getTaskDateAsyn();
	}

	/**
	 * 初始化下拉刷新指示器
	 */
	private void initIndicator() {
		// The (true, false) proxy sets the labels for the pull-down header only; the (false, true)
		// proxy below covers the pull-up footer.
		ILoadingLayout startLabels = mPullRefreshScrollView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开后刷新...");
		startLabels.setTextTypeface(TextType.getinstance()
				.getTextType(mContext));

		ILoadingLayout endLabels = mPullRefreshScrollView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载数据...");// 刷新时
		endLabels.setReleaseLabel("送开后加载更多...");// 下来达到一定距离时，显示的提示
		endLabels.setTextTypeface(TextType.getinstance().getTextType(mContext));

	}

	/**
	 * 战胜了全国多少考生
	 */
	private void setBeyondCount() {
		new AsyncTask<String, Integer, Object[]>() {
			@Override
			protected Object[] doInBackground(String... params) {
				// Runs on the background thread; the result is used as a String at index 0 and a
				// drawable resource id at index 1.
				CalculateQuesitonDoneCount cq = new CalculateQuesitonDoneCount(
						mContext);
				Object[] mainPopTitle = cq.mainPopTitle();
				return mainPopTitle;
			}

			@Override
			protected void onPostExecute(Object[] mainPopTitle) {
				super.onPostExecute(mainPopTitle);
				// Every '-' is removed from the text before it is shown.
				String replace = ((String) mainPopTitle[0]).replace("-", "");
				beyondInformationText.setText(replace);
				beyond_img.setBackgroundResource((Integer) mainPopTitle[1]);
				information_layout.setVisibility(View.VISIBLE);
				// The Handler is created in onPostExecute on the UI thread, so the banner is
				// hidden there 3000 ms after it appears.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						information_layout.setVisibility(View.GONE);
					}
				}, 3000);
			}
		}.execute(null, null);
	}

	/**
	 * 查看更多任务
	 */
	private void toIntenttaskCentenr() {
		// The right title text, set in findWedgdets, opens TaskCenterTabActivity.
		titlebar_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, TaskCenterTabActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 任务数据
	 */
	public void getTaskDateAsyn() {
		new AsyncTask<String, Integer, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				// Only sets the field off the UI thread; drawing waits for onPostExecute on the UI
				// thread.
				getTeskItems();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// While CoreService is running the grid is left as is; the
				// background_task_coomplete broadcast reads the tasks again when it finishes.
				if (!CoreService.running) {
					completeRefresh();
				}
			}
		}.execute(null, null);
	}

	/**
	 * 完成刷新
	 */
	private void completeRefresh() {
		// Draws the current list, then closes the refresh indicator if it is showing.
		setTaskItemAdapter();
		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * 后台任务运行完毕的广播
	 */
	class BackgroundTaskComplete extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, although the filter registered in onStart matches only this
			// one.
			if (intent.getAction().equals("background_task_coomplete"))
				getTaskDateAsyn();
		}
	}

	/**
	 * 跳往规定练习
	 * 
	 * @param currenTypeLayout
	 * @param paper
	 */
	private void toIntentUnComlete(View currenTypeLayout, final JsonPaper paper) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toIntentExamPaperActivityNew(paper);
			}
		});
	}

	/**
	 * 跳往作业
	 * 
	 * @param currenTypeLayout
	 * @param paper
	 */
	private void toIntentHomeWork(View currenTypeLayout, final JsonPaper paper) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toIntentExamPaperActivityNew(paper);
			}
		});
	}

	/**
	 * 跳转推荐
	 * 
	 * @param currenTypeLayout
	 * @param paper
	 * @param subjectid
	 */
	private void toIntentRecommend(View currenTypeLayout, final JsonPaper paper,
			final int subjectid) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no paper, startHighWrongTask is asked to build one for the item's subject
				// instead of a screen being opened here.
				if (paper != null)
					toIntentExamPaperActivityNew(paper);
				else
					createPaperTask.startHighWrongTask(subjectid, 21);
			}
		});
	}

	/**
	 * 跳转信息公告
	 * 
	 * @param currenTypeLayout
	 * @param notificationTaskEntity
	 */
	private void toIntentNotice(View currenTypeLayout,
			final NotificationTaskEntity notificationTaskEntity) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only typeID 1, 2 and 3 act; a null entity or any other typeID makes the click do
				// nothing.
				if (notificationTaskEntity != null) {
					int typeID = notificationTaskEntity.getTypeID();
					if (typeID == 1) {
						xueDialog.showHint("阿斯顿发送到发送到");
					} else if (typeID == 2) {
						String url = notificationTaskEntity.getUrl();
						// Keeps the URL up to and including the first '=' and appends the current
						// token, so 'a?t=x' becomes 'a?t=' plus the token; with no '=', indexOf
						// gives -1 and the result is the token alone.
						url = url.substring(0, url.indexOf("=") + 1);
						url = url + XueApplication.getToken();

						// mContext is the hosting activity taken in onCreate, so the cast holds;
						// starting through the activity sends the result for request code 1 to the
						// activity, not to this fragment.
						Intent intent = new Intent();
						intent.setClass(mContext, NoticeWebActivity.class);
						intent.putExtra("notice_url", url);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) mContext).startActivityForResult(intent, 1);

					} else if (typeID == 3) {

						Intent intent = new Intent();
						intent.setClass(mContext, NoticeWebActivity.class);
						intent.putExtra("textContent",
								notificationTaskEntity.getBody());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) mContext).startActivityForResult(intent, 1);

					}
				}
			}
		});
	}

	/**
	 * 选择目录
	 * 
	 * @param v
	 */
	private void toIntentOutLine(View v) {
		// The inflated add_item view is made clickable so that it handles taps.
		v.setClickable(true);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, OutLineActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 跳往试卷页面
	 * 
	 * @param paper
	 */
	private void toIntentExamPaperActivityNew(JsonPaper paper) {
		// A null paper makes this a no-op, so the click does nothing.
		if (paper != null) {
			// Questions are loaded from XueDB on the UI thread at click time and attached to the
			// paper before it is serialized into the intent under the key paper.
			List<JsonQuestion> questionByIDs = xueDB.getQuestionByIDs(
					paper.getID(), paper.getQuestionIDs(), 0);
			paper.setQuestions(questionByIDs);
			Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
			Bundle b = new Bundle();
			b.putSerializable("paper", paper);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) mContext).startActivityForResult(intent, 1);

		}
	}
}
