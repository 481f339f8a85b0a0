/*
 * Wraps a GestureDetector: the view forwards raw touches to onTouchEvent and receives drag
 * callbacks that are already classified. onDown clears the stored kind on every new touch. The
 * first onScroll of a drag fixes the kind from the dominant axis and the x of the touch-down, and
 * reports it once through onScrollBegin. Every later scroll event is then routed to the matching
 * callback until the next touch.
 */
package com.qihoo.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a drag over the player into one of three kinds, fixed by its first move: vertical on the
 * left half (brightness), vertical on the right half (volume), or horizontal (seek).
 */
public class GestureDetectorController extends GestureDetector.SimpleOnGestureListener {

	public enum ScrollViewType {
		VERTICAL_LEFT, VERTICAL_RIGHT, HORIZONTAL
	}

	/**
	 * distance: the move since the last event (up and left are positive); first: the whole move
	 * since the finger went down (up and right are positive).
	 */
	public interface IGestureListener {
		void onScrollBegin(ScrollViewType type);

		void onScrollLeft(float distanceY, float firstY);

		void onScrollRight(float distanceY, float firstY);

		void onScrollHorizontal(float distanceX, float firstX);
	}

	private final GestureDetector mDetector;
	private final Context mContext;
	private IGestureListener mListener;
	private ScrollViewType mType;

	public GestureDetectorController(Context context) {
		mContext = context;
		mDetector = new GestureDetector(context, this);
	}

	public void setGestureListener(IGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Resetting here makes each drag classify afresh; returning true keeps the detector
		// sending the rest of the gesture.
		mType = null;
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Without a listener or a start event nothing is classified, and mType stays null.
		if (mListener == null || e1 == null) {
			return false;
		}
		if (mType == null) {
			// A tie between the axes counts as vertical, and the half is judged against the screen
			// width, not the view's own width.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				mType = ScrollViewType.HORIZONTAL;
			} else if (e1.getX() < mContext.getResources().getDisplayMetrics().widthPixels / 2) {
				mType = ScrollViewType.VERTICAL_LEFT;
			} else {
				mType = ScrollViewType.VERTICAL_RIGHT;
			}
			mListener.onScrollBegin(mType);
		}
		if (mType == ScrollViewType.HORIZONTAL) {
			mListener.onScrollHorizontal(distanceX, e2.getX() - e1.getX());
		} else if (mType == ScrollViewType.VERTICAL_LEFT) {
			mListener.onScrollLeft(distanceY, e1.getY() - e2.getY());
		} else {
			mListener.onScrollRight(distanceY, e1.getY() - e2.getY());
		}
		return true;
	}
}
