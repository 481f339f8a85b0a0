/*
 * ViewPager for search answers that can ignore all touches, and can report a tap on the current
 * page without stopping the swipe.
 */
package com.dranetra.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * 搜题结果的翻页控件：可以禁止滑动；点一下当前页时回调 ViewPagerTouchListener。
 */
public class AnswerViewPager extends ViewPager {

	/** setAnswerFlag：点击页面时回调 */
	public static final int VIEWPAGER_CAN_CLICK = 1;
	/** setViewpagerEnable：可以滑动、点击 */
	public static final int VIEWPAGER_ENABLE = 1;
	/** setViewpagerEnable：不响应触摸 */
	public static final int VIEWPAGER_UNENABLE = 0;

	private int answerFlag;
	/**
	 * Touches are accepted until setViewpagerEnable(VIEWPAGER_UNENABLE) is called.
	 */
	private int viewpagerEnable = VIEWPAGER_ENABLE;
	private ViewPagerTouchListener listener;
	private final int touchSlop;
	private float downX;
	private float downY;

	public AnswerViewPager(Context context) {
		super(context);
		// FragmentPagerAdapter 以控件 id 区分各页的 Fragment
		setId(View.generateViewId());
		// This is the platform's minimum movement, in pixels, before a touch counts as a drag. It
		// is used below to tell a tap from a swipe.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAnswerFlag(int answerFlag) {
		this.answerFlag = answerFlag;
	}

	public void setViewpagerEnable(int viewpagerEnable) {
		this.viewpagerEnable = viewpagerEnable;
	}

	public void setOnViewPagerTouchListener(ViewPagerTouchListener listener) {
		this.listener = listener;
	}

	public void setPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		setAdapter(new AnswerPagerAdapter(fm, fragments));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false on ACTION_DOWN tells the parent this view does not take the gesture, so
		// neither paging nor the click callback runs.
		if (viewpagerEnable == VIEWPAGER_UNENABLE) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The start point is kept so that ACTION_UP can measure how far the finger moved.
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && answerFlag == VIEWPAGER_CAN_CLICK
				&& listener != null && Math.abs(ev.getX() - downX) < touchSlop
				&& Math.abs(ev.getY() - downY) < touchSlop) {
			// This counts as a click only if the finger moved less than touchSlop on both axes.
			// For example, with a slop of 16 px, moving 10 px across and 5 px down fires the
			// callback, while 20 px across is a swipe and does not.
			listener.onViewPagerClick(getCurrentItem());
		}
		// Every accepted event still reaches ViewPager, so a tap that fires the callback does not
		// block paging.
		return super.dispatchTouchEvent(ev);
	}
}
