/*
 * Converts dp to pixels for the given context's density, rounding to nearest.
 */
package com.dranetra.util;

import android.content.Context;

public class DimenUtils {

	public static int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
