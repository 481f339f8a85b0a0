/*
 * Full-screen report screen. It lays a ChartLineView over the whole layout and adds one bar item
 * for each SubjectReportItem received in the intent extra "list_report_subject". Each item has a
 * bar for the current PR and a second bar derived from the last and current PR. Bar views get ids
 * 0, 1, 2… matching their position, and onClick uses that id to index the parallel subject id and
 * name lists. Tapping a bar plays an animation, stores the subject in XueApplication and opens
 * OutLineActivity with the subject id; the back key and back button finish with a slide
 * transition.
 */
package xd.lormerio.app.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.test.report.ChartLineView;
import xd.lormerio.app.test.report.SubjectReportItem;
import xd.lormerio.app.test.report.TestReportActivity;

/**
 * 测评报告界面
 */
public class TestReportTJTActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Bar item views in the order added; a view's position here is also its id and its index into
	 * str_subjectid and str_subjectname.
	 */
	private ArrayList<View> list_view = new ArrayList<View>();
	private Context mContext = TestReportTJTActivity.this;
	private LinearLayout layout_showbar;
	private RelativeLayout layout_all;
	public int btnback_height = 0;
	private ImageButton btn_testrepot_back;
	private ArrayList<SubjectReportItem> list_report_subject = new ArrayList<SubjectReportItem>();
	private SubjectReportItem mSubjectReportItem = new SubjectReportItem();
	private List<Integer> lsit_PR_avg;
	private List<Integer> list_PR_currnet;
	private View view_bar_item = null;
	private HorizontalScrollView scroll_reportbar;
	public Button _new_last = null;
	public Button _new_current = null;
	private Animation animation_bar;
	public Animation mShowAction = null;
	/**
	 * Filled in the same loop as list_view, so subject ids, names and bar views share indices.
	 */
	final List<String> str_subjectid = new ArrayList<String>();
	final List<String> str_subjectname = new ArrayList<String>();
	// 屏幕
	public int width = 0;
	public int height = 0;
	public float density = 0f;
	public int densityDpi = 0;
	TextView text_subjectName, text_pr_current;
	Button btn_pr_last, btn_pr_curent;
	private GestureDetector mGestureDetector = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_test_report_tjt);
		// initView must run first: it finds the layouts that the next calls use and loads
		// list_report_subject.
		initView();
		createChartlineView();
		setReportData();
		setListener();
	}

	public void initView() {
		layout_showbar = (LinearLayout) findViewById(R.id.layout_showbar);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		btn_testrepot_back = (ImageButton) findViewById(R.id.btn_testrepot_back);
		scroll_reportbar = (HorizontalScrollView) findViewById(R.id.scroll_reportbar);
		// With no extras the list stays the empty default; with extras but no
		// "list_report_subject" entry it becomes null, which setReportData also treats as no data.
		Bundle bundle_data = this.getIntent().getExtras();
		if (bundle_data != null) {
			list_report_subject = (ArrayList<SubjectReportItem>) bundle_data
					.get("list_report_subject");
			if (list_report_subject == null || list_report_subject.size() == 0) {
				ToastUtil.toast(mContext, "暂无测评报告数据!");
			}
		} else {
			ToastUtil.toast(mContext, "暂无测评报告数据!");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 添加折线图，铺满整个布局
	 */
	private void createChartlineView() {
		ChartLineView chartLineView = new ChartLineView(this, this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The chart fills layout_all in both directions.
		layout_all.addView(chartLineView, params);
	}

	/**
	 * 设置数据，构建bar
	 */
	private void setReportData() {
		if (list_report_subject == null || list_report_subject.size() == 0) {
			ToastUtil.toast(mContext, "暂无测评报告数据!");
		} else {
			for (int i = 0; i < list_report_subject.size(); i++) {
			}
			int length = list_report_subject.size();
			for (int i = 0; i < length; i++) {
				mShowAction = AnimationUtils.loadAnimation(this,
						R.anim.animation_down);
				view_bar_item = LayoutInflater.from(mContext).inflate(
						R.layout.layout_bar_item, null);
				text_subjectName = (TextView) view_bar_item
						.findViewById(R.id.text_subjectName);
				btn_pr_last = (Button) view_bar_item
						.findViewById(R.id.btn_pr_last);
				btn_pr_curent = (Button) view_bar_item
						.findViewById(R.id.btn_pr_curent);
				text_pr_current = (TextView) view_bar_item
						.findViewById(R.id.text_pr_current);
				_new_last = new Button(mContext);
				_new_current = new Button(mContext);
				mSubjectReportItem = new SubjectReportItem();
				mSubjectReportItem = list_report_subject.get(i);
				str_subjectid.add(mSubjectReportItem.getSubjectID());
				str_subjectname.add(mSubjectReportItem.getSubjectName());
				text_subjectName.setText(mSubjectReportItem.getSubjectName());
				// The second bar gets zero height when both PR values are null, when either is "",
				// or when the last PR is "0"; a current PR of "0" alone does not zero it.
				if (((mSubjectReportItem.getCurrentPr() == null && mSubjectReportItem
						.getLastPr() == null)
						|| "".equals(mSubjectReportItem.getCurrentPr())
						|| "".equals(mSubjectReportItem.getLastPr()) || "0"
							.equals(mSubjectReportItem.getLastPr()))) {
					btn_pr_last.setHeight(0);
				} else if (mSubjectReportItem.getCurrentPr() == null
						&& mSubjectReportItem.getLastPr() != null
						&& !"".equals(mSubjectReportItem.getLastPr())) {
					// Only the last PR is known. The scale is (height_screen - 95) / 100 in
					// integer division, so height_screen 1095 gives 10; a last PR of 80 gives 10 *
					// 80 / 2 = 400, then halved to 200.
					btn_pr_last
							.setHeight((int) ((float) ((TestReportActivity.height_screen - 95) / 100)
									* Float.parseFloat(mSubjectReportItem
											.getLastPr()) / 2) / 2);
				} else if (mSubjectReportItem.getCurrentPr() != null
						&& mSubjectReportItem.getLastPr() == null
						&& !"".equals(mSubjectReportItem.getCurrentPr())) {
					// Only the current PR is known, so it alone goes through the same formula,
					// which yields a quarter of scale times PR.
					btn_pr_last
							.setHeight((int) ((float) ((TestReportActivity.height_screen - 95) / 100)
									* Float.parseFloat(mSubjectReportItem
											.getCurrentPr()) / 2) / 2);
				} else {
					// Both values are present: the scaled sum is halved and then halved again,
					// e.g. scale 10, last 60 and current 80 give 10 * 140 / 2 = 700, then 350.
					btn_pr_last
							.setHeight((int) ((float) ((TestReportActivity.height_screen - 95) / 100)
									* ((Float.parseFloat(mSubjectReportItem
											.getLastPr())) + Float
											.parseFloat(mSubjectReportItem
													.getCurrentPr())) / 2) / 2);
				}
				// A missing, empty or "0" current PR shows the no-data text and a zero-height
				// current bar.
				if (mSubjectReportItem.getCurrentPr() == null
						|| "".equals(mSubjectReportItem.getCurrentPr())
						|| "0".equals(mSubjectReportItem.getCurrentPr())) {
					text_pr_current.setText("暂无数据");
					btn_pr_curent.setHeight(0);
				} else {
					text_pr_current
							.setText(FormatUtils
									.parseFloatTwoFromPre(Float
											.parseFloat(mSubjectReportItem
													.getCurrentPr())));
					// The current bar uses scale times PR halved once, so scale 10 and current PR
					// 80 give 400, twice what the second bar gets from that value alone.
					btn_pr_curent
							.setHeight((int) ((float) ((TestReportActivity.height_screen - 95) / 100)
									* Float.parseFloat(mSubjectReportItem
											.getCurrentPr()) / 2));
				}
				// From here _new_last and _new_current refer to this item's own two buttons.
				_new_last = btn_pr_last;
				_new_current = btn_pr_curent;
				// Measuring with zero specs (unspecified) gives heights bounded by the setHeight
				// values above, so the comparison below sees the computed bar heights.
				_new_last.measure(0, 0);
				_new_current.measure(0, 0);
				// The current bar turns red when the second bar is taller than it.
				if (_new_last.getMeasuredHeight() > _new_current
						.getMeasuredHeight()) {
					btn_pr_curent.setBackgroundResource(R.drawable.bar_red_style);// 设置红色
				}
				list_view.add(view_bar_item);
				layout_showbar.addView(view_bar_item);
				// Ids and listeners are reassigned for every bar on each pass; the result is ids 0
				// to n-1 in list order.
				for (int j = 0; j < list_view.size(); j++) {
					list_view.get(j).setId(j);
					list_view.get(j).setOnClickListener(this);
				}
			}
		}
	}

	public void initData() {
		// 以10为单位，从0递增到90
		lsit_PR_avg = new ArrayList<Integer>();
		list_PR_currnet = new ArrayList<Integer>();
		// Builds ten values in each list: averages 0, 10, …, 90 and current values 10 lower, from
		// -10 to 80.
		for (int i = 0; i < 100; i += 10) {
			lsit_PR_avg.add(i);
			list_PR_currnet.add(i - 10);
		}
	}

	public void setListener() {
		btn_testrepot_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeActivity();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The id set in setReportData indexes the subject lists; the globals are set now and set
		// again when the animation ends.
		XueApplication.str_currentSubjectId = str_subjectid.get(v.getId());
		XueApplication.str_currentSubjectName = str_subjectname.get(v.getId());
		animation_bar = AnimationUtils.loadAnimation(this, R.anim.bar_anim);
		v.startAnimation(animation_bar);
		animation_bar.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				XueApplication.str_currentSubjectId = str_subjectid.get(v
						.getId());
				XueApplication.str_currentSubjectName = str_subjectname.get(v
						.getId());
				// The subject id must be an integer string, or parseInt throws
				// NumberFormatException here.
				int intentSubjectId = Integer.parseInt(str_subjectid.get(v
						.getId()));
				goOutLine(intentSubjectId);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) closes the screen, so holding the key does
		// not repeat the close; every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				closeActivity();
			}
		}
		return false;
	}

	/**
	 * 进入大纲
	 */
	private void goOutLine(int subjectId) {
		// Starts OutLineActivity with the subject id under "intentSubjectId", finishes this
		// screen, and then sets the open transition, which has to follow startActivity and finish
		// to take effect.
		Intent intent_outline = new Intent();
		intent_outline.setClass(mContext, OutLineActivity.class).putExtra(
				"intentSubjectId", subjectId);
		startActivity(intent_outline);
		finish();
		overridePendingTransition(R.anim.main_left_open_in,
				R.anim.main_left_open_out);
	}


	/**
	 * 关闭
	 */
	private void closeActivity() {
		// Finishes with the right-close transition; both the back key and the back button go
		// through here.
		finish();
		overridePendingTransition(R.anim.main_right_close_out,
				R.anim.main_right_close_in);
	}

}
