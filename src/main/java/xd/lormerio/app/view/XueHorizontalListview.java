/*
 * Holds one horizontal LinearLayout and refills it from the adapter. setAdapter moves the
 * DataSetObserver to the new adapter and rebuilds the rows, and every later change or invalidation
 * rebuilds all of them again. Touch interception only talks to the ViewPager when one was set;
 * without it the list behaves as a plain HorizontalScrollView.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表: lays the adapter's rows side by side and scrolls them horizontally. A tap on a row
 * reports its position to the OnItemClickListener (the AdapterView argument is null). When it
 * sits in a ViewPager given by setViewPager, a drag on the list scrolls the list, not the pages.
 */
public class XueHorizontalListview extends HorizontalScrollView {
	private LinearLayout container;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ViewPager viewPager;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public XueHorizontalListview(Context context) {
		this(context, null);
	}

	public XueHorizontalListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView takes a single child; this wrapper grows in width with its rows and
		// matches the scroller's height.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops a replaced adapter from rebuilding this list; a null adapter
		// just clears the rows.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	private void fillViews() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so every rebuild creates all rows afresh; the final
			// position copy gives each row's listener its own index.
			View child = adapter.getView(i, null, container);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The id is read from the adapter when the tap happens, not when the row
						// was built.
						onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			container.addView(child);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			int action = ev.getAction();
			// 按下时不让 ViewPager 拦截, 抬起后还给它
			viewPager.requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		// The list's own interception result is still returned, so horizontal drags scroll it as
		// usual.
		return super.onInterceptTouchEvent(ev);
	}
}
