/*
 * Builds the identity values the library sends to its services: a map of package name and version,
 * and a hashed device token.
 */
package com.qihoo.video;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.qihoo.http.base.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app as the library reports it to its services.
 */
public class AppInfo {

	/** "appName": the package name; "versionName": its version name ("" when unknown). */
	public static Map<String, String> getAppInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appName", context.getPackageName());
		String versionName = "";
		// A lookup failure is printed and ignored, so the map always holds both keys.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				versionName = info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("versionName", versionName);
		return map;
	}

	/** The device token: MD5 of the Android ID and the device model. */
	public static String getTokenM2(Context context) {
		// A null Android ID is concatenated as the text "null", so the hashed input is never null
		// itself.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return HttpUtils.MD5Encode(androidId + Build.MODEL);
	}
}
