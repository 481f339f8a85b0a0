/*
 * Shows homework in three swipeable pages: uncompleted, completed and a high-error page. Pages
 * switch either by swiping the ViewPager or by tapping the three tab labels. InitViewPager
 * inflates the pages, finds their lists and flippers, and labels the high-error subjects by grade.
 * Each page selection builds a new SwitchListener to fill that page and restyles the tabs. Tapping
 * a subject on the high-error page converts its code by grade and starts a CreatePaperTask; the
 * right title button opens CaptureActivity.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.MyPagerAdapter;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.listener.SwitchListener;
import xd.lormerio.app.net.NetWorkImpAction;

public class HomeWorkActivity extends BaseActivity implements View.OnClickListener {
	private NetWorkImpAction action;
	/**
	 * Replaced with a new instance on every page change; onCreate fills the uncompleted page
	 * itself because the page-change listener is registered only after page 0 is already current.
	 */
	private SwitchListener switchListener;
	private ViewFlipper flipper_home_work;
	private ViewFlipper unflipper_home_work;
	private ViewFlipper highwrong_work;
	private ListView unhomework_view;
	private ListView homework_view;
	private TextView TV_highwrong_course;
	private TextView TV_highwrong_course2;
	private TextView TV_highwrong_course3;
	TextView completeButton;
	TextView uncompleteButton;
	TextView gaopinCuoti;
	Context context;
	private ViewPager mPager;
	private List<View> listViews;
	private int currIndex = 0;

	/**
	 * UnComplete and Complete are passed to initHomeworkView for pages 0 and 1 respectively.
	 */
	private Boolean UnComplete = true;
	private Boolean Complete = false;
	private Boolean HighWrong = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_activity);
		title_bar_left.setVisibility(View.VISIBLE);
		this.context = this;
		findView();
		InitViewPager();
		// Must run after InitViewPager, which assigns the flipper and list for the uncompleted
		// page.
		switchListener = new SwitchListener(this);
		switchListener.initHomeworkView(unflipper_home_work, unhomework_view,
				this, 0, UnComplete);
		title_bar_left.setOnClickListener(this);
		title_bar_right.setOnClickListener(this);

		// Tab indices 0, 1 and 2 must match the order in which pages are added to listViews and
		// the cases in onPageSelected.
		uncompleteButton.setOnClickListener(new MyOnClickListener(0));
		completeButton.setOnClickListener(new MyOnClickListener(1));
		gaopinCuoti.setOnClickListener(new MyOnClickListener(2));

	}

	/**
	 * 初始化主view
	 */
	private void findView() {
		setTitleBarText(R.string.homework_text);
		getRightBtn().setVisibility(View.VISIBLE);
		getLeftBtn().setVisibility(View.VISIBLE);
		getRightBtn().setBackgroundResource(R.drawable.erweima_bg);
		uncompleteButton = (TextView) findViewById(R.id.uncompleteButton);
		completeButton = (TextView) findViewById(R.id.completeButton);
		gaopinCuoti = (TextView) findViewById(R.id.gaopinCuoti);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		View unView = mInflater.inflate(R.layout.uncomplete, null);
		View coView = mInflater.inflate(R.layout.complete, null);

		View highView = mInflater.inflate(R.layout.highwrong, null);
		findHighWrongItemView(highView);
		homework_view = (ListView) coView.findViewById(R.id.homework_view);
		unhomework_view = (ListView) unView.findViewById(R.id.unhomework_view);
		highwrong_work = (ViewFlipper) highView
				.findViewById(R.id.highwrong_work);
		unflipper_home_work = (ViewFlipper) unView
				.findViewById(R.id.unflipper_home_work);
		flipper_home_work = (ViewFlipper) coView
				.findViewById(R.id.flipper_home_work);
		// Insertion order sets the page indices: 0 uncompleted, 1 completed, 2 high-error.
		listViews.add(unView);
		listViews.add(coView);
		listViews.add(highView);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		// Registered after setCurrentItem(0), so it only fires for later page changes.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		TV_highwrong_course = (TextView) highView
				.findViewById(R.id.TV_highwrong_course);
		TV_highwrong_course2 = (TextView) highView
				.findViewById(R.id.TV_highwrong_course2);
		TV_highwrong_course3 = (TextView) highView
				.findViewById(R.id.TV_highwrong_course3);

		// Grades 1 to 6, 7 to 10 and 11 to 13 each get their own labels; any other gradeID leaves
		// the layout's default text.
		if (XueApplication.gradeID >= 1 && XueApplication.gradeID <= 6) {
			TV_highwrong_course.setText("小学数学");
			TV_highwrong_course2.setText("小学英语");
			TV_highwrong_course3.setText("小学语文");
		} else if (XueApplication.gradeID >= 7 && XueApplication.gradeID <= 10) {
			TV_highwrong_course.setText("初中数学");
			TV_highwrong_course2.setText("初中英语");
			TV_highwrong_course3.setText("初中语文");
		} else if (XueApplication.gradeID >= 11 && XueApplication.gradeID <= 13) {
			TV_highwrong_course.setText("高中数学");
			TV_highwrong_course2.setText("高中英语");
			TV_highwrong_course3.setText("高中语文");
		}

	}

	private void findHighWrongItemView(View highView) {

		RelativeLayout math = (RelativeLayout) highView
				.findViewById(R.id.subject_math);
		RelativeLayout chinese = (RelativeLayout) highView
				.findViewById(R.id.subject_chinese);
		RelativeLayout english = (RelativeLayout) highView
				.findViewById(R.id.subject_english);

		// Each subject row carries a base code that getRightSubjectIDByGradeid shifts by grade
		// when the row is tapped.
		math.setOnClickListener(new HighWrongClickListener(102));
		chinese.setOnClickListener(new HighWrongClickListener(101));
		english.setOnClickListener(new HighWrongClickListener(103));
	}

	/***
	 * 按年级换算科目ID
	 */
	private int getRightSubjectIDByGradeid(int gradeID, int subjectID) {
		// Adds the grade offset to the base code; for example, gradeID 8 and base 102 give 102 +
		// 100 = 202.
		return subjectID + changeGrade(gradeID);
	}

	private int changeGrade(int gradeID) {
		// Grades 1 to 6 give 0 and 7 to 10 give 100; everything else, including 0, negatives and
		// 11 upward, gives 200.
		return gradeID > 0 && gradeID < 7 ? 0 : (gradeID > 6 && gradeID < 11 ? 100
				: 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			Intent intent_get_homework = new Intent();
			intent_get_homework.setClass(HomeWorkActivity.this,
					CaptureActivity.class);
			startActivity(intent_get_homework);
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Overridden so every close, including the title bar's back button, plays the slide-out
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing to a different page this way triggers onPageSelected, which does the
			// loading and tab styling.
			mPager.setCurrentItem(index);
		}
	};

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				switchListener = new SwitchListener(HomeWorkActivity.this);
				switchListener.initHomeworkView(unflipper_home_work,
						unhomework_view, HomeWorkActivity.this, 0, UnComplete);
				// The selected tab gets its _s background and homework_textcolor_n; the other two
				// get _n backgrounds and homework_textcolor_s.
				uncompleteButton.setBackgroundResource(R.drawable.tab_l_s);
				completeButton.setBackgroundResource(R.drawable.tab_m_n);
				gaopinCuoti.setBackgroundResource(R.drawable.tab_r_n);
				uncompleteButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				completeButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				gaopinCuoti.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				break;
			case 1:
				switchListener = new SwitchListener(HomeWorkActivity.this);
				switchListener.initHomeworkView(flipper_home_work,
						homework_view, HomeWorkActivity.this, 0, Complete);
				uncompleteButton.setBackgroundResource(R.drawable.tab_l_n);
				completeButton.setBackgroundResource(R.drawable.tab_m_s);
				gaopinCuoti.setBackgroundResource(R.drawable.tab_r_n);
				uncompleteButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				completeButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				gaopinCuoti.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				break;
			case 2:
				// The high-error page gets a fresh SwitchListener but no initHomeworkView call;
				// its actions come from the subject rows wired in findHighWrongItemView.
				switchListener = new SwitchListener(HomeWorkActivity.this);
				uncompleteButton.setBackgroundResource(R.drawable.tab_l_n);
				completeButton.setBackgroundResource(R.drawable.tab_m_n);
				gaopinCuoti.setBackgroundResource(R.drawable.tab_r_s);
				uncompleteButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				completeButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				gaopinCuoti.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				break;
			}
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	class HighWrongClickListener implements View.OnClickListener {
		private int subjectID;

		public HighWrongClickListener(int i) {
			subjectID = i;
		}

		@Override
		public void onClick(View v) {
			int sid;
			sid = getRightSubjectIDByGradeid(XueApplication.gradeID, subjectID);
			// The task receives the grade-adjusted ID; for example, base 101 in grade 12 becomes
			// 101 + 200 = 301.
			new CreatePaperTask(context, null, 1, 1).startHighWrongTask(sid);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
