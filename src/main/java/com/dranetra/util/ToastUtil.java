/*
 * Shows toasts using the application context.
 */
package com.dranetra.util;

import android.widget.Toast;

import com.dranetra.application.YGTApplication;

public class ToastUtil {

	public static void show(String text, int duration) {
		// The application context lets this run without an Activity reference.
		Toast.makeText(YGTApplication.getInstance(), text, duration).show();
	}

	public static void showToast_Short(String text) {
		show(text, Toast.LENGTH_SHORT);
	}
}
