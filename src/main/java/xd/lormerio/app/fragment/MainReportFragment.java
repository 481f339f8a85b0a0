/*
 * Builds a two-page report screen: a ViewPager holds a TiCountView and a Niu_CoustomLayout. Two
 * tab buttons switch between the pages, and a right-arrow button opens the detail activity for
 * whichever page is showing. onCreateView inflates the layout, finds the widgets, builds the pager
 * and then wires the click listeners. The page list and the adapter outlive the view, so a later
 * pass refreshes the existing pages instead of creating new ones. Selecting a page tells that
 * page's view to reload and swaps the tab backgrounds and text colours.
 */
package xd.lormerio.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.LineChartActivity;
import xd.lormerio.app.activity.MonthReportActivity;
import xd.lormerio.app.adapter.MyPagerAdapter;
import xd.lormerio.app.view.MiaoWuTextView;
import xd.lormerio.app.view.Niu_CoustomLayout;
import xd.lormerio.app.view.TiCountView;

/**
 * 学习报告
 */
public class MainReportFragment extends Fragment implements View.OnClickListener {
	private MyPagerAdapter pageAdapter;
	private ViewPager rank_pager;
	private List<View> viewList;
	private ImageButton bar_right;// 左右箭头
	private boolean isHide;
	private MiaoWuTextView ticount_button, niu_button;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is captured here, before onCreateView runs, because the page views and
		// the intents are built with it.
		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ranking_activity, container,
				false);
		findWidgets(view);
		// findWidgets must run first, because InitViewPager and setListener both use the fields it
		// fills in.
		initViewAndData();
		return view;
	}

	public void initViewAndData() {
		InitViewPager();
		setListener();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			isHide = true;
		} else {
			isHide = false;
		}
	}

	private void findWidgets(View currentView) {
		bar_right = (ImageButton) currentView.findViewById(R.id.bar_right);
		ticount_button = (MiaoWuTextView) currentView
				.findViewById(R.id.ticount_button);
		niu_button = (MiaoWuTextView) currentView
				.findViewById(R.id.niu_button);
		rank_pager = (ViewPager) currentView.findViewById(R.id.rank_pager);
		MiaoWuTextView titlebar_mid = (MiaoWuTextView) currentView
				.findViewById(R.id.titlebar_mid);
		ImageButton titlebar_left = (ImageButton) currentView
				.findViewById(R.id.titlebar_left);
		// The left title-bar button is hidden on this screen, and the centre title is set in code.
		titlebar_left.setVisibility(View.GONE);

		titlebar_mid.setText("学习报告");

	}

	/**
	 * 初始化viewpager
	 */
	private void InitViewPager() {
		// The first pass creates the pages in a fixed order: index 0 is the TiCountView and index
		// 1 is the Niu_CoustomLayout. The casts in the else branch and in onPageSelected depend on
		// that order. Later passes only ask the existing pages to reload.
		if (viewList == null) {
			viewList = new ArrayList<View>();
			viewList.add(new TiCountView(mContext));
			viewList.add(new Niu_CoustomLayout(mContext));

		} else {
			((TiCountView) viewList.get(0)).setSPresponse();
			((Niu_CoustomLayout) viewList.get(1)).getSubjectTask();
		}
		if (pageAdapter == null) {
			pageAdapter = new MyPagerAdapter(viewList);
		} else {
			pageAdapter.notifyDataSetChanged();
		}
		// The adapter is attached again each time, because a recreated view brings a new ViewPager
		// instance.
		rank_pager.setAdapter(pageAdapter);
		rank_pager.setCurrentItem(0);
		// The listener is attached after the pager has moved to item 0, so this initial selection
		// does not reach onPageSelected.
		rank_pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public void setListener() {
		bar_right.setOnClickListener(this);
		ticount_button.setOnClickListener(this);
		niu_button.setOnClickListener(this);

	}

	/**
	 * viewpager 滑动监听类
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		@SuppressLint("ResourceAsColor")
		public void onPageSelected(int position) {
			// Each case reloads its own page's data and highlights its own tab with the hover
			// background and white text, while setting the other tab back to the normal background
			// and label colour.
			switch (position) {
			case 0:

				((TiCountView) viewList.get(0)).setSPresponse();

				ticount_button.setBackgroundResource(R.drawable.ztlbtn_left_hover);
				niu_button.setBackgroundResource(R.drawable.ztlbtn_right_normal);
				ticount_button.setTextColor(getResources().getColor(R.color.white));
				niu_button.setTextColor(getResources().getColor(R.color.biaoqian_text_color));

				break;
			case 1:
				((Niu_CoustomLayout) viewList.get(1)).getSubjectTask();

				ticount_button
						.setBackgroundResource(R.drawable.ztlbtn_left_normal);
				niu_button.setBackgroundResource(R.drawable.ztlbtn_right_hove);

				niu_button.setTextColor(getResources().getColor(R.color.white));
				ticount_button.setTextColor(getResources().getColor(
						R.color.biaoqian_text_color));

				break;

			default:
				break;

			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		// The tab buttons only move the pager; the tab styling then changes through
		// onPageSelected.
		switch (v.getId()) {
		// 左边
		case R.id.ticount_button:
			rank_pager.setCurrentItem(0);
			break;
		case R.id.niu_button:
			rank_pager.setCurrentItem(1);
			break;

		case R.id.bar_right:
			selectToActivity();
			break;

		default:
			break;
		}

	}

	/**
	 * 根据当前页跳转到对应的报告页面
	 */
	private void selectToActivity() {
		// Page 0 opens LineChartActivity, and any other position opens MonthReportActivity.
		int position = rank_pager.getCurrentItem();
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(mContext,
					LineChartActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext,
					MonthReportActivity.class);
			startActivity(intent);

		}

	}

}
