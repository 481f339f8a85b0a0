/*
 * Replaces the height spec on every measure with an AT_MOST spec so large that GridView measures
 * all of its rows; the width spec passes through unchanged.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView: measures itself as tall as all its rows, so it can sit inside a scrolling
 * parent and show every cell.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 gives 536870911, which fits in the size bits of a MeasureSpec, whose
		// top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
