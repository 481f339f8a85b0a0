/*
 * Measures a view that has not been laid out yet.
 */
package com.dranetra.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在布局之前量出控件的大小（之后可用 getMeasuredWidth/getMeasuredHeight）。
 */
public class MeasureViewUtil {

	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			// A view with no layout params is measured as match-width and wrap-height.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a zero UNSPECIFIED parent spec, a fixed width becomes exact and a match or wrap
		// width becomes unspecified.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Only a positive fixed height is exact. A height of 0, wrap or match is measured
		// unbounded.
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
