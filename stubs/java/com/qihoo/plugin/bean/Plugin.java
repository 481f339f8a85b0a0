package com.qihoo.plugin.bean;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a plug-in that the plug-in host has loaded (the host and its plug-ins are programs
 * of their own, not rebuilt here). The one plug-in the library asks for is the float window: this
 * stand-in takes its commands and answers them on the returned intent. It lets in a caller that
 * comes with a signature, keeps which modules have their float window open and the settings last
 * applied, and draws no window.
 */
public class Plugin {
	private static final int VERSION = 1;

	private final Set<String> opened = new HashSet<String>();
	private HashMap settings;

	public Intent startCommand(Intent command) {
		Intent result = new Intent(command);
		String module = command.getStringExtra("floatwin.arg.module.name");
		String action = String.valueOf(command.getAction());
		if (action.equals("floatwin.action.checkSignaure")) {
			result.putExtra("floatwin.result.checkSignaure", command.getStringExtra("floatwin.arg.checkSignaure") != null);
		} else if (action.equals("floatwin.action.getVersion")) {
			result.putExtra("floatwin.result.version", VERSION);
		} else if (action.equals("floatwin.action.isOpened")) {
			result.putExtra("floatwin.result.isOpened", opened.contains(module));
		} else if (action.equals("floatwin.action.open")) {
			opened.add(module);
		} else if (action.equals("floatwin.action.close")) {
			opened.remove(module);
		} else if (action.equals("floatwin.action.applySettings")) {
			settings = (HashMap) command.getSerializableExtra("floatwin.arg.settings");
		}
		return result;
	}

	/** The settings the float window last took. */
	public HashMap getSettings() {
		return settings;
	}
}
