/*
 * Serves a fixed list of fragments as pages; the list order is the page order.
 */
package com.dranetra.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一道搜到的题
 */
public class AnswerPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public AnswerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it has no fragment for it yet.
		// Positions must stay within the list's size.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
