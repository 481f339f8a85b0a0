/*
 * Shows a two-page ranking screen: a ViewPager with two pages and two tab labels above it that
 * stay in step with it. A tab click calls setCurrentItem, and any page change, by click or swipe,
 * reaches MyOnPageChangeListener, which restyles both tabs. onCreate must run findWidgets first,
 * because InitViewPager and setListener use the fields it fills.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.adapter.MyPagerAdapter;
import xd.lormerio.app.view.TiCountView;

/**
 * 类名:RankingActivity
 * 
 * @description 排行榜Activity
 */

public class RankingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 上下文
	 */
	private Context mContext;
	/** title -back */
	private ImageButton bar_left;
	/** title -forward */
	private ImageButton bar_right;
	/** Ti数排名 */
	private TextView ticount_button;
	/** 牛人运动员 */
	private TextView niu_button;
	/** 列表显示 */
	private List<View> viewList;
	private ViewPager rank_pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.ranking_activity);
		findWidgets();
		InitViewPager();
		setListener();
	}

	/***
	 * 初始化界面,找到所有空间
	 */
	private void findWidgets() {
		// Each cast assumes the ranking_activity layout gives that id to a widget of that type.
		bar_left = (ImageButton) findViewById(R.id.bar_left);
		bar_right = (ImageButton) findViewById(R.id.bar_right);
		ticount_button = (TextView) findViewById(R.id.ticount_button);
		niu_button = (TextView) findViewById(R.id.niu_button);
		rank_pager = (ViewPager) findViewById(R.id.rank_pager);
	}

	/***
	 * 初始化ViewPager中的所有view,并为ViewPager绑定页面改变监听器
	 */
	private void InitViewPager() {
		// Both pages are separate TiCountView instances, and their list index is the page position
		// that onClick and onPageSelected use.
		viewList = new ArrayList<View>();
		viewList.add(new TiCountView(mContext));
		viewList.add(new TiCountView(mContext));
		// ViewPager初始化
		rank_pager.setAdapter(new MyPagerAdapter(viewList));
		// The listener is attached on the next line, so this call never triggers onPageSelected,
		// and the first tab's look at start comes from the layout.
		rank_pager.setCurrentItem(0);
		rank_pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/***
	 * 为各控件设置点击监听器
	 */
	@Override
	public void setListener() {
		// Attaches this activity to the title-bar buttons and the two tabs; bar_right and any
		// other id end in the default branch of onClick.
		super.setListener();
		bar_left.setOnClickListener(this);
		bar_right.setOnClickListener(this);
		ticount_button.setOnClickListener(this);
		niu_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** TitleBar的返回按钮-back,finish当前页面 */
		case R.id.bar_left:
			finish();
			break;
		case R.id.ticount_button:
			// This only moves the pager, and the tab restyling follows through onPageSelected.
			rank_pager.setCurrentItem(0);
			break;
		case R.id.niu_button:
			rank_pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/***
	 * ViewPager的页面改变事件的监听器
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onPageSelected(int position) {
			// For each page, its own tab gets the "_s" background and the homework_textcolor_n
			// colour, and the other tab gets "_n" with homework_textcolor_s; positions other than
			// 0 and 1 change nothing.
			switch (position) {
			case 0:
				ticount_button.setBackgroundResource(R.drawable.tab_l_s);
				niu_button.setBackgroundResource(R.drawable.tab_r_n);
				ticount_button.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				niu_button.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				break;
			case 1:
				ticount_button.setBackgroundResource(R.drawable.tab_l_n);
				niu_button.setBackgroundResource(R.drawable.tab_r_s);
				niu_button.setTextColor(getResources().getColor(
						R.color.homework_textcolor_n));
				ticount_button.setTextColor(getResources().getColor(
						R.color.homework_textcolor_s));
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
}
