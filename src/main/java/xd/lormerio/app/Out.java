/*
 * Static debug helpers for text, key-value logs and toasts; each checks the shared DEBUG switch,
 * which starts true, before acting.
 */
package xd.lormerio.app;

import android.content.Context;

public class Out {

	public static boolean DEBUG = true;

	public static void out(String strings) {
		if (DEBUG) {
		}
	}

	public static void log(String key, String value) {
		if (DEBUG) {
		}
	}

	public static void showToast(Context c, String text) {
		if (DEBUG) {
		}
	}

}
