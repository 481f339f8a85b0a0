package com.lormerio.core.library.pullrefreshview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small replacement for the pull-to-refresh widget this package was taken from (its sources are
 * not in the tree): a header above the wrapped view that follows a pull down from the top; let go
 * past the header's height, it stays open with the refreshing label and the refresh listener is
 * called, until onRefreshComplete() closes it. Pulling happens from the start only.
 * Views declared inside it in a layout go into the wrapped view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Declared only: nothing here registers such a listener or reports pull events to one, unlike
	 * the widget this replaces.
	 */
	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private static final float FRICTION = 2f;
	private static final int HEADER_DP = 60;

	protected final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private State mState = State.RESET;
	private float mDownY;
	private boolean mBeingDragged;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (HEADER_DP * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		// the wrapped view is made from the same attributes, but the id stays with this view
		mRefreshableView.setId(View.NO_ID);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its top, so that a pull down starts a refresh. */
	protected abstract boolean isReadyForPullStart();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	/**
	 * The labels of the start (pull down) header. Pulls come from the start only, so labels for
	 * the end go to a layout that is never shown.
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return includeStart ? mHeader : new LoadingLayout(getContext());
	}

	/** Ends a refresh: the header closes. */
	public void onRefreshComplete() {
		// The header snaps shut at once, where the pull-to-refresh widget this replaces scrolls it
		// closed.
		if (mState == State.REFRESHING) {
			setState(State.RESET);
			setHeaderHeight(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && event.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
				mBeingDragged = true;
			}
			break;
		default:
			mBeingDragged = false;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return isReadyForPullStart();
		case MotionEvent.ACTION_MOVE:
			if (mBeingDragged || isReadyForPullStart()) {
				mBeingDragged = true;
				int height = (int) Math.max(0, (event.getY() - mDownY) / FRICTION);
				setHeaderHeight(height);
				setState(height >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			if (mState == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
				setHeaderHeight(mHeaderHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				} else if (mOnRefreshListener2 != null) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				}
			} else {
				setState(State.RESET);
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}

	private void setState(State state) {
		mState = state;
		mHeader.show(state);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	/** The header: the label of the current state over the last-updated label. */
	private static class LoadingLayout extends TextView implements ILoadingLayout {

		private CharSequence pullLabel = "下拉刷新";
		private CharSequence releaseLabel = "松开刷新";
		private CharSequence refreshingLabel = "正在刷新...";
		private CharSequence lastUpdatedLabel;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
		}

		void show(State state) {
			CharSequence label = state == State.REFRESHING ? refreshingLabel
					: state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel;
			setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
