/*
 * Callback for a tap on a pager page, with its index.
 */
package com.dranetra.search;

public interface ViewPagerTouchListener {

	public void onViewPagerClick(int position);

}
