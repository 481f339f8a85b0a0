/*
 * Adds nothing to MyPagerAdapter; it only forwards the page list to that constructor.
 */
package xd.lormerio.app.adapter;

import android.view.View;

import java.util.List;

/**
 * 月报告的 ViewPager 适配器: the same pages-from-views adapter as MyPagerAdapter.
 */
public class MonthViewPageAdapter extends MyPagerAdapter {

	public MonthViewPageAdapter(List<View> mListViews) {
		super(mListViews);
	}
}
