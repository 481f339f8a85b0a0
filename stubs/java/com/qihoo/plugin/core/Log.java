package com.qihoo.plugin.core;

/**
 * Stand-in for the plug-in host's log (the host is a program of its own, not rebuilt here):
 * writes to Android's log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
