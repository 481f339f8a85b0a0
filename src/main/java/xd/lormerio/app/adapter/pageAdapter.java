/*
 * Pages come from MyPagerAdapter; only the view list reaches the superclass constructor.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器: the same pages-from-views adapter as MyPagerAdapter.
 */
public class pageAdapter extends MyPagerAdapter {

	public pageAdapter(Context context, List<View> mListViews) {
		super(mListViews);
	}
}
