package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the PDF viewer library's reader view: shows one page of the adapter at a time,
 * scrolling down the page; a sideways swipe turns to the next or previous page. Each page shown
 * is reported to onMoveToChild.
 */
public class MuPDFReaderView extends FrameLayout {

	private final ScrollView pageFrame;
	private final GestureDetector gestures;
	private Adapter adapter;
	private int current;

	public MuPDFReaderView(Context context) {
		super(context);
		pageFrame = new ScrollView(context);
		addView(pageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setDisplayedViewIndex(velocityX < 0 ? current + 1 : current - 1);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = -1;
		setDisplayedViewIndex(0);
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	/** Shows page i, if the document has it. */
	public void setDisplayedViewIndex(int i) {
		if (adapter == null || i < 0 || i >= adapter.getCount() || i == current) {
			return;
		}
		View old = pageFrame.getChildCount() > 0 ? pageFrame.getChildAt(0) : null;
		pageFrame.removeAllViews();
		pageFrame.addView(adapter.getView(i, old, pageFrame));
		pageFrame.scrollTo(0, 0);
		current = i;
		onMoveToChild(i);
	}

	/** Called after page i is shown. */
	protected void onMoveToChild(int i) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
