/*
 * A plain TextView except for isFocused, which answers true to every caller, so anything that
 * checks focus treats this view as focused.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字: a TextView that always counts as focused, so its marquee keeps running without
 * taking the focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
