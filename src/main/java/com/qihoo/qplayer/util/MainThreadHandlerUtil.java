/*
 * Lazily creates one shared Handler bound to the main Looper; synchronization stops two concurrent
 * first calls from each creating one.
 */
package com.qihoo.qplayer.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, for posting results back to the UI.
 */
public class MainThreadHandlerUtil {

	private static Handler sHandler;

	public static synchronized Handler getMainThreadHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}
}
