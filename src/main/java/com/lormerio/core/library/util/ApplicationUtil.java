/*
 * Gathers small app helpers: version lookup, a press-back-twice-to-exit guard, and the screen size
 * in pixels. Only doubleClickExit uses instance state, namely the time of the last back press.
 */
package com.lormerio.core.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Android Application 工具类
 *
 */
public class ApplicationUtil {

	/** 两次点击返回按钮的触发间隔 **/
	private static final int BACK_PRESSED_INTERVAL = 2 * 1000;
	/** 点击返回按钮的时间戳 **/
	private long currentBackPressedTime = 0;

	/**
	 *
	 * @Description: 获取当前应用的版本信息
	 * @param @param c
	 * @param @return
	 * @return String[]
	 * @throws
	 */
	public static String[] getVersionName(Context c) {
		// Index 0 holds versionCode as text and index 1 holds versionName; if the lookup fails,
		// both become "0".
		String[] infos = new String[2];
		PackageManager packageManager;
		try {
			packageManager = c.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					c.getPackageName(), 0);
			String versionName = packInfo.versionName;
			String versionCode = packInfo.versionCode + "";
			infos[0] = versionCode;
			infos[1] = versionName;
		} catch (Exception e) {
			e.printStackTrace();
			infos[0] = "0";
			infos[1] = "0";
		}
		return infos;
	}


	/**
	 *
	 * @Description: 两次点击返回按钮时退出应用
	 * @param @param context
	 * @return void
	 * @throws
	 */
	public void doubleClickExit(Context context) {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		Activity activity = (Activity) context;
		// The timestamp starts at 0, so the first press always shows the toast. A press at t=5000
		// followed by one at t=6500 exits, while one at t=7500 shows the toast again. The
		// timestamp lives on this object, so the caller must reuse the same instance.
		if ((System.currentTimeMillis() - currentBackPressedTime) > BACK_PRESSED_INTERVAL) {
			currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(context, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Killing this process ends it at once, so finish and exit normally never run;
				// they only matter if the kill does not take effect.
				android.os.Process.killProcess(android.os.Process.myPid());
				activity.finish();
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
				activity.finish();
			}
		}
	}

	/**
	 *
	 * @Description: 获取屏幕宽高
	 * @param @param activity
	 * @param @return
	 * @return int[]
	 * @throws
	 */
	public static int[] getScreenWH(Activity activity) {
		// Width first, then height, both taken from the default display of the Activity's window.
		int[] screenWH = new int[] { activity.getWindowManager()
				.getDefaultDisplay().getWidth(),
				activity.getWindowManager().getDefaultDisplay().getHeight() };
		return screenWH;
	}

}
