package com.qihoo.plugin.core;

import android.app.ActivityThread;
import android.content.Context;

import com.qihoo.plugin.bean.Plugin;

/**
 * Stand-in for the plug-in host's plug-in manager. The host is a program of its own that loads
 * plug-ins and is not rebuilt here; this stand-in runs in the app's process, whose application
 * is the host's context, and has one plug-in loaded: the float window, "haosou_float_win".
 */
public class PluginManager {
	private static PluginManager instance;

	private final Plugin floatWin = new Plugin();

	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public Context getApplicationContext() {
		return ActivityThread.currentApplication();
	}

	/** The loaded plug-in with that tag, or null when the host has none. */
	public Plugin getPlugin(String tag) {
		return "haosou_float_win".equals(tag) ? floatWin : null;
	}
}
