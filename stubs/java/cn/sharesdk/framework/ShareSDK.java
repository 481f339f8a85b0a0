package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK entry point (the SDK is not available to this build): there is no
 * share service to start, so initSDK does nothing.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
