/*
 * Adds nothing to HorizontalScrollView beyond the two constructors, so scrolling, measuring and
 * touch handling are all the platform's own.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可滑动的标签栏: the horizontal scroller holding the tab strip that TabControlUtil keeps in step
 * with the ViewPager.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
