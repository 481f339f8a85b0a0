package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu analytics SDK (not available to this build): the calls the app makes,
 * recording and sending nothing.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAppKey(String appKey) {
	}

	public static void setAppChannel(Context context, String channel, boolean withPreference) {
	}

	public static void setOn(Context context, int flags) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
	}

	public static void setSessionTimeOut(int seconds) {
	}
}
