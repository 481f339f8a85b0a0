/*
 * Shows homework on two ViewPager pages: unfinished at index 0 and finished at index 1. Each page
 * has a ViewFlipper and a ListView that SwitchListener.initHomeworkView fills. onResume rebuilds
 * everything: it finds the tab buttons, inflates both pages, loads the unfinished page and wires
 * the tabs to switch pages. Selecting a page reloads its list and swaps the tab backgrounds and
 * text colors. The right title button opens CaptureActivity, and leaving uses the same slide
 * transition.
 */
package xd.lormerio.app.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.adapters.MyPagerAdapter;
import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.test.SwitchListener;
import xd.lormerio.app.zxing.CaptureActivity;

public class HomeWorkActivity extends BaseActivity implements View.OnClickListener
{
	private ViewFlipper flipper_home_work, unflipper_home_work;
	private ListView homework_view, unhomework_view;
	TextView completeButton, uncompleteButton;
	private ViewPager mPager;
	private List<View> listViews;
	private int currIndex = 0;
	/**
	 * Passed to initHomeworkView: true for the unfinished page, false for the finished one.
	 */
	private Boolean UnComplete = true, Complete = false;
	private SwitchListener switchListener;
	private NetWorkImpAction action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_activity);
		title_bar_left.setVisibility(View.VISIBLE);

	}

	/**
	 * The tab buttons are looked up in the layout set in onCreate, so this must run after it and
	 * before any listener is attached to them.
	 */
	private void findView() {

		setTitleBarText(R.string.homework_text);
		getRightBtn().setVisibility(View.VISIBLE);
		getLeftBtn().setVisibility(View.VISIBLE);
		getRightBtn().setBackgroundResource(R.drawable.erweima_bg);
		uncompleteButton = (TextView) findViewById(R.id.uncompleteButton);
		completeButton = (TextView) findViewById(R.id.completeButton);

	}

	// 初始化PagerView
	private void InitViewPager() {

		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		View unView = mInflater.inflate(R.layout.uncomplete, null);
		View coView = mInflater.inflate(R.layout.complete, null);
		homework_view = (ListView) coView.findViewById(R.id.homework_view);
		unhomework_view = (ListView) unView.findViewById(R.id.unhomework_view);
		unflipper_home_work = (ViewFlipper) unView
				.findViewById(R.id.unflipper_home_work);
		flipper_home_work = (ViewFlipper) coView
				.findViewById(R.id.flipper_home_work);

		listViews.add(unView);
		listViews.add(coView);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so it does not load page 0; onResume
		// does that itself.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Binds a tab button to a fixed page index. Moving to a different page then runs
	 * onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("ResourceAsColor")
		public void onPageSelected(int arg0) {

			// Every selection builds a new SwitchListener and calls initHomeworkView again, so
			// returning to a tab reloads its list.
			switch (arg0) {
			case 0:
				switchListener = new SwitchListener(HomeWorkActivity.this);

				switchListener.initHomeworkView(unflipper_home_work,
						unhomework_view, HomeWorkActivity.this, 0, UnComplete);

				// The selected tab gets the _s background and homework_textcolor_n; the other tab
				// gets the reverse.
				uncompleteButton.setBackgroundResource(R.drawable.tab_l_s);
				completeButton.setBackgroundResource(R.drawable.tab_r_n);

				uncompleteButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				completeButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));

				break;
			case 1:

				switchListener = new SwitchListener(HomeWorkActivity.this);
				switchListener.initHomeworkView(flipper_home_work,
						homework_view, HomeWorkActivity.this, 0, Complete);
				uncompleteButton.setBackgroundResource(R.drawable.tab_l_n);
				completeButton.setBackgroundResource(R.drawable.tab_r_s);

				completeButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				uncompleteButton.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));

				break;

			}
			currIndex = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right: {
			Intent intent_get_homework = new Intent();
			intent_get_homework
					.setClass(HomeWorkActivity.this, CaptureActivity.class);
			startActivity(intent_get_homework);
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so each return rebuilds the pager, adapter and listeners and
		// reloads the unfinished list. findView must come first because it assigns the tab buttons
		// used below.
		super.onResume();
		this.findView();
		this.InitViewPager();
		
		switchListener = new SwitchListener(HomeWorkActivity.this);
		switchListener.initHomeworkView(unflipper_home_work, unhomework_view,
				HomeWorkActivity.this, 0, UnComplete);
		
		title_bar_left.setOnClickListener(this);
		title_bar_right.setOnClickListener(this);
		uncompleteButton.setOnClickListener(new MyOnClickListener(0));
		completeButton.setOnClickListener(new MyOnClickListener(1));
	}

}
