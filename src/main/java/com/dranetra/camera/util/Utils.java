/*
 * Converts dp to pixels, reads screen sizes from an Activity's display or from system resources,
 * and finds the current process name.
 */
package com.dranetra.camera.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸、屏幕与进程工具
 */
public class Utils {

	public static int dip2px(float dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so the result is 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** 屏幕高度（像素） */
	public static int getWindowHeight() {
		// Reads system resources, so no Context is needed; these are the default display's
		// metrics.
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** 当前进程名；查不到时为 null */
	public static String getCurProcessName(Context context) {
		// Compares this process's pid with each running app process and returns the first matching
		// name. It returns null if the manager or the list is missing, or if nothing matches.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
