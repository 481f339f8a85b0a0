package com.lormerio.core.library.chartview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Part of the chart stand-in (the chart library is not in the tree, see LineChart): the base view
 * of line charts and the border sides it can draw.
 */
public abstract class BarLineChartBase extends View {

	public enum BorderStyle {
		BOTTOM
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
