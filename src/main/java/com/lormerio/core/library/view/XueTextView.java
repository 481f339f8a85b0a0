/*
 * A TextView subclass with no added behaviour; its constructors pass straight to TextView for code
 * or XML inflation.
 */
package com.lormerio.core.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XueTextView extends TextView {

	public XueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XueTextView(Context context) {
		super(context);
	}

}
