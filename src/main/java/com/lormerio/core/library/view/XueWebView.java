/*
 * WebView subclass with both constructors, so it can be built in code or inflated from layout XML.
 */
package com.lormerio.core.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的 WebView
 */
public class XueWebView extends WebView {

	public XueWebView(Context context) {
		super(context);
	}

	public XueWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
