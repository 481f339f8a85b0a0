/*
 * Shows a student's per-subject test report and summary figures. On create it reads cached report
 * rows from SubjectReportDB on a background task. If the network is up and the saved
 * "updateTime"+studentID timestamp is not from today, it also fetches rows through TestReportTask.
 * Both paths end in setData, which writes the rows back, queries them again, fills the list and
 * computes the mean PR and average deviation behind the stability message. The shared
 * list_report_subject holds the last loaded rows and goes to the chart screen from the right title
 * button; tapping a subject opens OutLineActivity and closes this screen.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.TestReportAdapter;
import xd.lormerio.app.db.SubjectReportDB;
import xd.lormerio.app.entity.SubjectReportItem;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.TestReportTask;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MarqueeTextView;

public class TestReportActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView text_examreport_month;
	private MarqueeTextView text_month_pr_avg;
	private MarqueeTextView text_bdl_str;
	private MarqueeTextView text_test_intro;
	private ListView listview_examreport_subject;
	private TestReportAdapter mTestReportAdapter;
	private LinearLayout layout_report_data;
	private TextView text_no_report_data;
	private NetWorkImpAction mNetWorkImpAction;
	private SharedPreferences mSharedPre;

	private Context mContext = this;
	/**
	 * Field initializers run in order, so mContext already refers to this activity here; the
	 * background task replaces this instance later.
	 */
	private SubjectReportDB mSubjectReportDB = new SubjectReportDB(mContext);

	private ArrayList<SubjectReportItem> list_report_subject = null;
	private String str_getTestReport_url = "";
	private int subject_count = 0;
	private float current_all_pr = 0;//总预估PR
	private float current_avg_pr = 0;//平均预估PR
	private float current_bdl_avg = 0;//波动率
	private float current_bdl_all=0;//波动率总数
	private float current_bdl_curr=0;//波动率当前
	private int allcount_cp = 0;
	/**
	 * Filled in findViews from the default display, so these statics hold the size seen by the
	 * most recently created instance.
	 */
	public static int height_screen;
	public static int width_screen;
	/**
	 * Time in milliseconds of the last successful network fetch for the current student, compared
	 * against today in initData.
	 */
	private  long last_getNet_time=0;
	boolean isSoundTest=false;
	/**
	 * Inflated once in findViews and attached as the list footer by setData.
	 */
	private View view_subject_listinfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examreport);

		// The key includes the student id, so each student on the device has a separate
		// once-per-day refresh record.
		mSharedPre = getSharedPreferences("xd_xplan",0);
		last_getNet_time=mSharedPre.getLong("updateTime"+XueApplication.studentID, 0);
		// Views must be looked up before initData, because both the local task and the network
		// callbacks write to them.
		findViews();
		setListener();
		initData();
	}

	@Override
	public void findViews() {
		title_bar_left = (ImageButton) findViewById(R.id.titlebar_left);
		title_bar_right = (ImageButton) findViewById(R.id.titlebar_right);
		text_examreport_month = (TextView) findViewById(R.id.text_examreport_month);
		text_month_pr_avg = (MarqueeTextView) findViewById(R.id.text_month_pr_avg);
		// The marquee needs single-line text with MARQUEE ellipsizing; a repeat limit of -1 makes
		// it scroll without end.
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
		title_bar_right.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		title_bar_right.setImageResource(R.drawable.cpbg);
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		height_screen = display.getHeight();
		width_screen = display.getWidth();
		// Inflated with no parent, so it takes no layout params from a container before being
		// added as a footer.
		view_subject_listinfo=LayoutInflater.from(mContext).inflate(R.layout.view_report_bottom, null);
	}

	@Override
	public void setListener() {
		title_bar_left.setOnClickListener(this);
		title_bar_right.setOnClickListener(this);
	}

	public void initData() {
		loadAddressData();
		
		NetWorkUtil mNetWorkUtil = new NetWorkUtil();
		// When offline only the cached rows are shown; when online the network is called at most
		// once per calendar day.
		boolean is_net_avalivable = mNetWorkUtil.isNetworkAvailable(mContext);
		if (is_net_avalivable) {
			DateUtil dateutil=new DateUtil();
			boolean today=dateutil.isToday(last_getNet_time);
			if(!today){
				getNetData();
			}
		}
	}


	/**
	 * Returns true when the database has no rows for the current student and wenli type.
	 */
	private boolean isLocalIsZero() {
		ArrayList<SubjectReportItem> list_local = mSubjectReportDB.queryTestReport(XueApplication.studentID, XueApplication.user.getWenliType());
		if (list_local.size() == 0)
			return true;
		else
			return false;
	}


	/**
	 * 加载本地测评报告数据
	 */
	private void loadAddressData() {
		AsycnLocalData();
	}

	/**
	 * 异步加载本地测评报告数据
	 */
	private void AsycnLocalData() {
		// The string argument is ignored by doInBackground.
		new AsycnLocalData().execute("");
	}

	private void setData() {
		Calendar s=Calendar.getInstance();
		// Calendar.MONTH counts from 0, so March gives 2 and the label shows 3.
		int month=s.get(Calendar.MONTH)+1;
		text_examreport_month.setText(month+getString(R.string.testreport_month_avg));

		
			// A listener makes the footer clickable, so it handles its own taps; otherwise the
			// item listener could get the footer position, which has no SubjectReportItem behind
			// it.
			view_subject_listinfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// setData can run twice (local load, then network), so this check keeps a single
			// footer.
			if (listview_examreport_subject.getFooterViewsCount() == 0) {
				listview_examreport_subject.addFooterView(view_subject_listinfo);
			}

		if(XueApplication.gradeID>=1&&XueApplication.gradeID<=6){
		}else if(XueApplication.gradeID<1||XueApplication.gradeID>6){	
		}
		// Stores the current rows before the query below reads them back; on the local path these
		// are the rows just read.
		mSubjectReportDB.insertReportData(list_report_subject);
		text_test_intro.setSingleLine(true);
		text_test_intro.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_test_intro.setMarqueeRepeatLimit(-1);
		text_test_intro.setGravity(Gravity.CENTER_HORIZONTAL);
		text_test_intro.setFocusableInTouchMode(true);
		listview_examreport_subject
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						// getAdapter returns the ListView's adapter, which wraps the footer once
						// added, so positions line up with visible rows.
						XueApplication.str_currentSubjectId=((SubjectReportItem) listview_examreport_subject
								.getAdapter().getItem(position)).getSubjectID();
						XueApplication.str_currentSubjectName=((SubjectReportItem) listview_examreport_subject
								.getAdapter().getItem(position)).getSubjectName();
						LG.log("XD",	((SubjectReportItem) listview_examreport_subject
						.getAdapter().getItem(position)).getSubjectID()+"listview_examreport_subject");
						// The subject id must be a numeric string, or parseInt throws
						// NumberFormatException.
						goOutLine(Integer.parseInt(((SubjectReportItem) listview_examreport_subject
								.getAdapter().getItem(position)).getSubjectID()));


					}
				});
		// Query again so the list and the totals match the stored rows for the student's current
		// wenli type.
		list_report_subject=mSubjectReportDB.queryTestReport(XueApplication.studentID, XueApplication.user.getWenliType());
		subject_count=list_report_subject.size();
		// 每次重新计算,清空上一次的累计值
		current_all_pr=0;
		current_bdl_all=0;
		current_bdl_avg=0;
		if(subject_count>0){
			mTestReportAdapter = new TestReportAdapter(mContext,list_report_subject);
			listview_examreport_subject.setAdapter(mTestReportAdapter);
			
			for(int i=0;i<subject_count;i++){
				// A blank PR adds 0 but still counts in subject_count: PRs "80", "", "60" give
				// 140/3 = 46.67.
				if(list_report_subject.get(i).getCurrentPr().equals("")){
					current_all_pr += 0;
				}else{
					current_all_pr+=Float.parseFloat(list_report_subject.get(i).getCurrentPr());
				}
			}
			// A zero total shows the float's own text, "0.0".
			if(current_all_pr==0){
				current_avg_pr=0;
				text_month_pr_avg.setText(current_avg_pr+"");
			}else{
				current_avg_pr=current_all_pr/subject_count;
				text_month_pr_avg.setText(FormatUtils.parseFloatTwoFromPre(current_avg_pr));
			}
			// 波动率:各科PR与平均PR之差的绝对值之和
			for(int i=0;i<subject_count;i++){
				// Blank PRs add 0 deviation rather than the distance from the mean: with mean
				// 46.67, "80" adds 33.33, "" adds 0, "60" adds 13.33, total 46.67.
				if(!"".equals(list_report_subject.get(i).getCurrentPr())&&list_report_subject.get(i).getCurrentPr()!=null){
					current_bdl_curr=Math.abs(current_avg_pr-Float.parseFloat(list_report_subject.get(i).getCurrentPr()));
				}else{
					current_bdl_curr=0;
				}
				current_bdl_all+=current_bdl_curr;
			}
		}else{
			current_avg_pr=0;
			text_month_pr_avg.setText(current_avg_pr+"");
		}
		
		// The totals are reset above, so with no subjects this branch is taken and the division by
		// a zero subject_count below is not reached.
		if(current_bdl_all==0){
			text_bdl_str.setText("0.0");
		}else{
			// Mean deviation scaled by 100: 46.67/3 = 15.56 gives 0.1556; a formatted "0.00" is
			// shown as "0.0" to match the zero case.
			current_bdl_avg=current_bdl_all/subject_count;
			if(FormatUtils.parseFloatTwoFromPre(current_bdl_avg/100).equals("0.00")){
				text_bdl_str.setText("0.0");
			}else{
				text_bdl_str.setText(""+FormatUtils.parseFloatTwoFromPre(current_bdl_avg/100));
			}
		}
		
		// The same scaled value picks the message: 0.15 or more says scores swing too much, 0.1 to
		// 0.15 fairly large swings but relatively stable, below 0.1 steady.
		if(current_bdl_avg/100>=0.15){
			text_test_intro.setText("波动太厉害,成绩不稳定");
		}else if(current_bdl_avg/100>=0.1){
			text_test_intro.setText("波动较厉害,成绩相对稳定");
		}else{   
			text_test_intro.setText("成绩平稳");
		}
	}
	
	/**
	 * 获取网络测评报告数据
	 */
	public void getNetData() {
		// This URL reaches TestReportTask only when mNetWorkImpAction is first created below.
		str_getTestReport_url = "http://open.learning.example/report/mysubjectgrouppr?";
		TestReportTask.TestReportTaskSuccess mTestReportTaskSuccess = new TestReportTask.TestReportTaskSuccess() {
			@Override
			public void getTestReportTaskSuccess(
					ArrayList<SubjectReportItem> list_subject_report) {
				// Only a non-empty result shows the report and saves the fetch time, so an empty
				// result lets the next visit on the same day try again.
				if (list_subject_report != null&&list_subject_report.size()!=0) {
					text_no_report_data.setVisibility(View.GONE);
					layout_report_data.setVisibility(View.VISIBLE);
					list_report_subject = new ArrayList<SubjectReportItem>();
					list_report_subject = list_subject_report;
					// commit writes synchronously, so the timestamp is stored before setData runs.
					mSharedPre.edit().putLong("updateTime"+XueApplication.studentID, System.currentTimeMillis()).commit();
					setData();
				} else {
					// The month label is still set so the header is not blank when there is no
					// data.
					XueToast.showToast(mContext,
							"暂无测评报告数据!");
					text_no_report_data.setText(getString(R.string.testreport_nodata));
					text_no_report_data.setVisibility(View.VISIBLE);
					layout_report_data.setVisibility(View.GONE);
					Calendar s=Calendar.getInstance();
					int month=s.get(Calendar.MONTH)+1;
					text_examreport_month.setText(month+getString(R.string.testreport_month_avg));
				}

			}

			@Override
			public String TestReportTaskFail(String resultFail) {
				XueToast.showToast(mContext,
						resultFail);
				text_no_report_data.setText(resultFail);
				text_no_report_data.setVisibility(View.VISIBLE);
				layout_report_data.setVisibility(View.GONE);
				Calendar s=Calendar.getInstance();
				int month=s.get(Calendar.MONTH)+1;
				text_examreport_month.setText(month+getString(R.string.testreport_month_avg));
				title_bar_right.setVisibility(View.INVISIBLE);
				return resultFail;
			}
		};
		// Built lazily once and reused on later calls to getNetData.
		if (mNetWorkImpAction == null) {
			mNetWorkImpAction = new NetWorkImpAction(new TestReportTask(
					mContext, mTestReportTaskSuccess, mSubjectReportDB,str_getTestReport_url));
		}
		mNetWorkImpAction.doWork(mContext, false, "");

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			Intent intent_report = new Intent();
			intent_report.setClass(mContext, TestReportTJTActivity.class);
			Bundle bundle=new Bundle();
			// Passes the latest list from either the local load or the network; it and its items
			// must be Serializable for the Bundle.
			bundle.putSerializable("list_report_subject", list_report_subject);
			intent_report.putExtras(bundle);
			startActivity(intent_report);
			break;
		default:
			break;
		}
	}

	/**
	 * 异步加载本地测评报告数据
	 */
	public class AsycnLocalData extends
			AsyncTask<String, String, ArrayList<SubjectReportItem>> {
		@Override
		protected ArrayList<SubjectReportItem> doInBackground(
				String... params) {
			// Runs off the main thread and assigns the shared list field from there; onPostExecute
			// then gets the same list.
			mSubjectReportDB = new SubjectReportDB(mContext);
			list_report_subject = new ArrayList<SubjectReportItem>();
			list_report_subject = mSubjectReportDB.queryTestReport(XueApplication.studentID, XueApplication.user.getWenliType());
			return list_report_subject;
		}

		@Override
		protected void onPostExecute(ArrayList<SubjectReportItem> map_list_subjectInfo) {
			// An empty cache shows the no-data view, which a later successful network fetch can
			// replace.
			if (map_list_subjectInfo != null&&map_list_subjectInfo.size()!=0) {
				list_report_subject = map_list_subjectInfo;
				setData();
			} else {
				text_no_report_data.setText(getString(R.string.testreport_nodata));
				text_no_report_data.setVisibility(View.VISIBLE);
				layout_report_data.setVisibility(View.GONE);
				Calendar s=Calendar.getInstance();
				int month=s.get(Calendar.MONTH)+1;
				text_examreport_month.setText(month+getString(R.string.testreport_month_avg));
			}
		}
	}
	
	/**
	 * This screen finishes after launching the outline, so going back from it does not return
	 * here.
	 */
	private void goOutLine(int subjectId){
		Intent intent_outline = new Intent();
		intent_outline.setClass(mContext, OutLineActivity.class)
		.putExtra("intentSubjectId", subjectId);
		startActivity(intent_outline);
		finish();
	}
	
	@Override
	protected void onResume() {
		// When the flag is set, the per-user "sound_" preference is written as true before the
		// activity resumes.
		if(isSoundTest){
			SharedPreferences userSetting = getApplicationContext()
					.getSharedPreferences("xd_xplan", 0);
			userSetting.edit()
					.putBoolean("sound_"+XueApplication.user.getUserID(), true).commit();
		}
		super.onResume();
	}
	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish so every close, including the title bar and goOutLine, uses
		// this exit animation.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
}
