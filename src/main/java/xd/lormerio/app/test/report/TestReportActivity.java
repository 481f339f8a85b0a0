/*
 * Shows a monthly report of per-subject PR scores for the current student. It first loads saved
 * rows from SubjectReportDB on a background AsyncTask. If the network is up and the last fetch was
 * not today, it also requests fresh rows through NetWorkImpAction and TestReportTask. Both paths
 * end in setData, which stores the list, re-reads it from the database, fills the list view, and
 * computes an average PR, a volatility figure and a matching summary line. The last-fetch time is
 * kept per student ID in the "xd_xplan" preferences and is written only after a non-empty network
 * result.
 */
package xd.lormerio.app.test.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.SubjectReportDB;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.DateUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.test.OutLineActivity;
import xd.lormerio.app.test.TestReportTJTActivity;
import xd.lormerio.app.test.subjectadapter.TestReportAdapter;
import xd.lormerio.app.view.MarqueeTextView;

/**
 * 月度报表
 */
public class TestReportActivity extends BaseActivity implements View.OnClickListener {
	// 全局上下文
	private Context mContext = TestReportActivity.this;
	private LinearLayout layout_report_data;// 有数据的布局
	/**
	 * Static, and overwritten on every findViews call, so it holds the display size seen by the
	 * most recently created instance.
	 */
	public static int height_screen; // 屏测试高度
	public static int width_screen; // 屏测试宽度
	private TextView text_no_report_data;// 没数据的提示
	private MarqueeTextView text_test_intro;// 底部文字"成绩平稳"

	private View view_subject_listinfo;

	private SharedPreferences mSharedPre;
	private NetWorkImpAction mNetWorkImpAction;
	private TextView text_examreport_month;
	private MarqueeTextView text_month_pr_avg;// 平均分数
	private MarqueeTextView text_bdl_str;// 波动率
	private ListView listview_examreport_subject;
	private TestReportAdapter mTestReportAdapter;
	// 本地数据库
	private SubjectReportDB mSubjectReportDB = new SubjectReportDB(mContext);
	// 科目数据

	private ArrayList<SubjectReportItem> list_report_subject = null;
	// 服务器相关

	private String str_getTestReport_url = "";
	// 本地科目数量
	private int subject_count = 0;
	// 所有pr的数量
	private float current_all_pr = 0;
	// 月度积分平均分
	private float current_avg_pr = 0;
	// 波动率
	private float current_bdl_avg = 0;
	// 波动率总量
	private float current_bdl_all = 0;
	// 每科波动率
	private float current_bdl_curr = 0;
	// 当前月有数据的科目
	private int allcount_cp = 0;

	/**
	 * Milliseconds of the last successful network fetch; initData skips the request when this
	 * falls on today.
	 */
	private long last_getNet_time = 0;
	boolean isSoundTest = false;// 弹出测试语音

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examreport);
		mSharedPre = getSharedPreferences("xd_xplan", 0);
		// The key includes the student ID, so each student gets their own once-a-day refresh.
		last_getNet_time = mSharedPre.getLong("updateTime" + XueApplication.studentID, 0);
		findViews();
		setListener();

		initData();
	}

	public void findViews() {
		title_bar_left = (ImageButton) findViewById(R.id.titlebar_left);
		title_bar_right = (ImageButton) findViewById(R.id.titlebar_right);

		text_examreport_month = (TextView) findViewById(R.id.text_examreport_month);
		text_month_pr_avg = (MarqueeTextView) findViewById(R.id.text_month_pr_avg);
		text_month_pr_avg.setSingleLine(true);
		text_month_pr_avg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_month_pr_avg.setMarqueeRepeatLimit(-1);
		text_month_pr_avg.setGravity(Gravity.CENTER_HORIZONTAL);
		text_month_pr_avg.setFocusableInTouchMode(true);

		text_bdl_str = (MarqueeTextView) findViewById(R.id.text_bdl_str);
		text_bdl_str.setSingleLine(true);
		text_bdl_str.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_bdl_str.setMarqueeRepeatLimit(-1);
		text_bdl_str.setGravity(Gravity.CENTER_HORIZONTAL);
		text_bdl_str.setFocusableInTouchMode(true);

		text_test_intro = (MarqueeTextView) findViewById(R.id.text_test_intro);
		listview_examreport_subject = (ListView) findViewById(R.id.listview_examreport_subject);

		layout_report_data = (LinearLayout) findViewById(R.id.layout_report_data);
		text_no_report_data = (TextView) findViewById(R.id.text_no_report_data);

		setTitleBarText(R.string.user_testreport);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.VISIBLE);

		title_bar_right.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		title_bar_right.setImageResource(R.drawable.cpbg);
		// 获取屏幕分辨率
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		height_screen = display.getHeight();
		width_screen = display.getWidth();

		// Inflated once here; setData attaches it as the list footer.
		view_subject_listinfo = LayoutInflater.from(mContext).inflate(
				R.layout.view_report_bottom, null);
	}

	public void setListener() {
		title_bar_left.setOnClickListener(this);
		title_bar_right.setOnClickListener(this);
	}

	/**
	 * The local load only starts an async task, so the network request can finish before or after
	 * it; either result goes through setData.
	 */
	public void initData() {
		loadAddressData();
		// 联网操作，当天已更新过则不再获取
		if (new NetWorkUtil().isNetworkAvailable(mContext)) {
			if (!new DateUtil().isToday(last_getNet_time)) {
				getNetData();
			}
		}
	}

	/**
	 * True when the database has no rows for this student and wenli type; the query runs on the
	 * calling thread.
	 */
	private boolean isLocalIsZero() {
		ArrayList<SubjectReportItem> list_local = mSubjectReportDB
				.queryTestReport(XueApplication.studentID,
						XueApplication.user.getWenliType());
		if (list_local.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/** 加载本地数据 */
	private void loadAddressData() {
		AsycnLocalData();
	}

	/** 异步任务，从数据库取测评报告数据 */
	private void AsycnLocalData() {
		// A fresh task instance is needed for every load because an AsyncTask can execute only
		// once.
		AsycnLocalData mAsycnLocalData = new AsycnLocalData();
		mAsycnLocalData.execute("");
	}

	/** 填充数据，并展示 */
	private void setData() {
		// 显示月份
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;// 获取系统时间
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, e.g. March shows as 3.
		text_examreport_month.setText(new StringBuilder(String.valueOf(month))
				.append(getString(R.string.testreport_month_avg)).toString());

		// 添加底部数据列表
		view_subject_listinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// setData can run twice (local load, then network), so the guard keeps a single footer.
		if (listview_examreport_subject.getFooterViewsCount() == 0) {
			listview_examreport_subject.addFooterView(view_subject_listinfo);
		}
		if (XueApplication.gradeID >= 1 && XueApplication.gradeID <= 6) {
			// 小学
		} else if (XueApplication.gradeID >= 1) {

		} else {
		}

		// 将数据写入数据库
		mSubjectReportDB.insertReportData(list_report_subject);

		text_test_intro.setSingleLine(true);
		text_test_intro.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_test_intro.setMarqueeRepeatLimit(-1);
		text_test_intro.setGravity(Gravity.CENTER_HORIZONTAL);
		text_test_intro.setFocusableInTouchMode(true);
		// 添加科目点击事件
		listview_examreport_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapter,
									View view, int position, long id) {
								// The subject's ID and name go into application-wide statics
								// before navigating, for use by the next screen.
								XueApplication.str_currentSubjectId = ((SubjectReportItem) listview_examreport_subject
										.getAdapter().getItem(position))
										.getSubjectID();
								XueApplication.str_currentSubjectName = ((SubjectReportItem) listview_examreport_subject
										.getAdapter().getItem(position))
										.getSubjectName();
								Log.d("XD", ((SubjectReportItem) listview_examreport_subject
										.getAdapter().getItem(position))
										.getSubjectID()
										+ "listview_examreport_subject");
								// The subject ID must parse as an int, or parseInt throws here.
								goOutLine(Integer.parseInt(((SubjectReportItem) listview_examreport_subject
										.getAdapter().getItem(position))
										.getSubjectID()));
							}
						});

		// 从数据库获得数据
		list_report_subject = mSubjectReportDB.queryTestReport(
				XueApplication.studentID, XueApplication.user.getWenliType());
		// The rows shown come from this re-query after the insert above, so only rows stored for
		// this student and wenli type appear.
		subject_count = list_report_subject.size();
		// 重新统计，避免多次填充时累加
		current_all_pr = 0;
		current_bdl_all = 0;
		current_bdl_avg = 0;
		// With no rows, the average and the volatility total both stay 0, so the screen shows 0,
		// "0.0" and "成绩平稳".
		if (subject_count > 0) {
			mTestReportAdapter = new TestReportAdapter(mContext,
					list_report_subject);
			listview_examreport_subject.setAdapter(mTestReportAdapter);
			for (int j = 0; j < subject_count; j++) {
				// An empty PR adds 0 but still counts in subject_count, so it pulls the average
				// down.
				if (list_report_subject.get(j).getCurrentPr().equals("")) {
					current_all_pr += Float.valueOf(0);
				} else {
					current_all_pr += Float.parseFloat(list_report_subject.get(
							j).getCurrentPr());
				}

			}

			if (current_all_pr == 0) {
				current_avg_pr = 0;
				text_month_pr_avg.setText(String.valueOf(current_avg_pr));
			} else {
				// Example: PRs "90" and "50" sum to 140; divided by 2 subjects, the average is 70.
				current_avg_pr = current_all_pr / subject_count;
				text_month_pr_avg.setText(FormatUtils
						.parseFloatTwoFromPre(current_avg_pr));
			}
			// 波动率：各科pr与平均分之差的绝对值
			for (int i = 0; i < subject_count; i++) {
				// Volatility is the mean absolute deviation from the average. For 90 and 50 with
				// average 70: |70-90| + |70-50| = 40, and 40 / 2 = 20. An empty or null PR
				// contributes 0 to the total.
				if ("".equals(list_report_subject.get(i).getCurrentPr())
						|| list_report_subject.get(i).getCurrentPr() == null) {
					current_bdl_curr = 0;
				} else {
					current_bdl_curr = Math.abs(current_avg_pr
							- Float.parseFloat(list_report_subject.get(i)
									.getCurrentPr()));
				}
				current_bdl_all += current_bdl_curr;
			}
		} else {
			current_avg_pr = 0;
			text_month_pr_avg.setText(String.valueOf(current_avg_pr));
		}

		// A zero total skips the division; a nonzero total can only come from subject_count > 0,
		// so the divisor is never 0.
		if (current_bdl_all == 0) {
			text_bdl_str.setText("0.0");
		} else {
			current_bdl_avg = current_bdl_all / subject_count;
			// The volatility is shown divided by 100, so 20 becomes 0.2 before formatting. A
			// formatted "0.00" is shown as "0.0" to match the zero case above.
			if (FormatUtils.parseFloatTwoFromPre(current_bdl_avg / 100).equals(
					"0.00")) {
				text_bdl_str.setText("0.0");
			} else {
				text_bdl_str.setText(String.valueOf(FormatUtils
						.parseFloatTwoFromPre(current_bdl_avg / 100)));
			}
		}

		// The thresholds apply to volatility/100: at least 0.15, at least 0.1, otherwise stable.
		// The example's 0.2 picks the first message. current_bdl_avg is reset to 0 at the start of
		// each run, so a zero total always gives "成绩平稳".
		if (current_bdl_avg / 100 >= 0.15) {
			text_test_intro.setText("波动太厉害,成绩不稳定");
		} else if (current_bdl_avg / 100 >= 0.1) {
			text_test_intro.setText("波动较厉害,成绩相对稳定");
		} else {
			text_test_intro.setText("成绩平稳");
		}

	}

	/** 获取网络数据 */
	public void getNetData() {
		Out.out("getNetData()");

		// The request address comes from a string resource.
		str_getTestReport_url = getString(R.string.mysubjectgrouppr);

		TestReportTask.TestReportTaskSuccess mTestReportTaskSuccess = new TestReportTask.TestReportTaskSuccess() {
			@Override
			public void getTestReportTaskSuccess(
					ArrayList<SubjectReportItem> list_subject_report) {
				// An empty result saves no timestamp, so the next open of the screen tries the
				// network again.
				if (list_subject_report == null
						|| list_subject_report.size() == 0) {
					ToastUtil.toast(mContext, "暂无测评报告数据!");
					text_no_report_data
							.setText(getString(R.string.testreport_nodata));
					text_no_report_data.setVisibility(View.VISIBLE);
					layout_report_data.setVisibility(View.GONE);
					int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
					text_examreport_month
							.setText(new StringBuilder(String.valueOf(month))
									.append(getString(R.string.testreport_month_avg))
									.toString());
				} else {
					text_no_report_data.setVisibility(View.GONE);
					layout_report_data.setVisibility(View.VISIBLE);
					list_report_subject = new ArrayList<SubjectReportItem>();
					list_report_subject = list_subject_report;
					// The timestamp is saved before setData; for the rest of the day this screen
					// then uses only local rows.
					mSharedPre.edit()
							.putLong(
									"updateTime" + XueApplication.studentID,
									System.currentTimeMillis()).commit();
					setData();
				}
			}

			@Override
			public String TestReportTaskFail(String resultFail) {
				ToastUtil.toast(mContext, resultFail);
				text_no_report_data.setText(resultFail);
				text_no_report_data.setVisibility(View.VISIBLE);
				layout_report_data.setVisibility(View.GONE);
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				text_examreport_month.setText(new StringBuilder(
						String.valueOf(month)).append(
						getString(R.string.testreport_month_avg)).toString());
				// On failure the right title button is hidden, so the chart screen cannot be
				// opened with no data.
				title_bar_right.setVisibility(View.INVISIBLE);
				return resultFail;
			}
		};

		// Built only once; the TestReportTask inside keeps the callback created on the first call.
		if (mNetWorkImpAction == null) {
			mNetWorkImpAction = new NetWorkImpAction(new TestReportTask(
					mContext, mTestReportTaskSuccess, mSubjectReportDB,
					str_getTestReport_url));
		}

		mNetWorkImpAction.doWork(mContext, false, "");

	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		Intent intent_report;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			intent_report = new Intent();
			intent_report.setClass(mContext, TestReportTJTActivity.class);
			bundle = new Bundle();
			// Passes whatever list_report_subject holds at the time of the tap; the field starts
			// as null.
			bundle.putSerializable("list_report_subject", list_report_subject);
			intent_report.putExtras(bundle);
			startActivity(intent_report);
			break;
		default:
			break;
		}
	}

	/** 跳转到OutLineActivity */
	private void goOutLine(int subjectId) {
		Intent intent_outline = new Intent();
		intent_outline.setClass(mContext, OutLineActivity.class).putExtra(
				"intentSubjectId", subjectId);
		startActivity(intent_outline);
		// finish() here goes through the override below, so the slide-out animation plays.
		finish();
	}

	/**
	 * 异步任务，从数据库取测评报告数据
	 */
	public class AsycnLocalData extends
			AsyncTask<String, String, ArrayList<SubjectReportItem>> {
		@Override
		protected ArrayList<SubjectReportItem> doInBackground(String... params) {

			// Runs on the worker thread and replaces both mSubjectReportDB and
			// list_report_subject; setData later uses this new database instance.
			mSubjectReportDB = new SubjectReportDB(mContext);
			list_report_subject = new ArrayList<SubjectReportItem>();
			list_report_subject = mSubjectReportDB.queryTestReport(
					XueApplication.studentID,
					XueApplication.user.getWenliType());

			return list_report_subject;
		}

		@Override
		protected void onPostExecute(ArrayList<SubjectReportItem> map_list_subjectInfo) {
			// On an empty result setData is not called, so the footer and the item click listener
			// are not set up on this path.
			if (map_list_subjectInfo == null
					|| map_list_subjectInfo.size() == 0) {
				text_no_report_data
						.setText(getString(R.string.testreport_nodata));
				text_no_report_data.setVisibility(View.VISIBLE);
				layout_report_data.setVisibility(View.GONE);
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				text_examreport_month
						.setText(new StringBuilder(String.valueOf(month))
								.append(getString(R.string.testreport_month_avg))
								.toString());
			} else {
				list_report_subject = map_list_subjectInfo;
				setData();
			}
		}
	}

	@Override
	protected void onResume() {
		// isSoundTest starts false. When it is true, every resume writes "sound_" plus the user ID
		// as true into the same preferences file.
		if (isSoundTest) {
			SharedPreferences userSetting = getApplicationContext()
					.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
			userSetting.edit()
					.putBoolean("sound_" + XueApplication.user.getUserID(),
							true).commit();
		}
		super.onResume();
	}

	/**
	 * 退出动画效果
	 */
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that every exit path (back button, subject tap) uses this
		// transition.
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
}
