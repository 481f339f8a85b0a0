/*
 * Thin pass-throughs to android.util.Log at info and error level.
 */
package com.dranetra.camera.util;

import android.util.Log;

/**
 * 相机日志
 */
public class CameraLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
