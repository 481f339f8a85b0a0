package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the Tencent analytics SDK (not available to this build): the calls the app makes,
 * recording and sending nothing.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomBeginEvent(Context context, String event, String args) {
	}
}
