/*
 * Serves a list of prebuilt views as ViewPager pages, and each page's key object is the view
 * itself.
 */
package xd.lormerio.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器: one page per view of the list, in list order. The list is read on every call,
 * so views added to it show after notifyDataSetChanged.
 */
public class MyPagerAdapter extends PagerAdapter {
	public List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// addView throws if the child still has a parent, and a view may still be attached
		// elsewhere, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面列表可能已改变, 让 ViewPager 重新摆放每一页
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This identity check works because instantiateItem returns the view itself as the key.
		return arg0 == arg1;
	}
}
