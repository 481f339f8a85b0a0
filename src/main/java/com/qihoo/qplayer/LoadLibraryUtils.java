/*
 * Finds and loads the player's three native libraries, choosing a file suffix to match the CPU.
 * isLibraryExist(Context) has to run first, because it sets libPath to the app's lib directory or
 * to a private directory. loadCommonLibrary refuses to load while libPath is null. Loading runs
 * ffmpeg, qutil and then qplayer, followed by QUtils.initLibFfmpeg, and isLibraryLoaded records
 * whether this succeeded. All state is static, so paths and the suffix are worked out once per
 * process.
 */
package com.qihoo.qplayer;

import android.content.Context;

import com.qihoo.qplayer.util.MyLog;

import java.io.File;

public class LoadLibraryUtils {

	private static final String TAG = "LoadLibraryUtils";
	private static boolean isLibraryLoaded = false;

	private static final String FILE_SUFFIX = ".so";

	private static String libPath;
	private static String videoLibPath;
	private static String libSuffix;

	public static final String LIB_DIRETORY_PREFFIX = "videolib_";

	public static boolean isLibraryLoaded() {
		return isLibraryLoaded;
	}

	public static String getVideoLibPath(Context context) {
		// Computed once; later calls return the cached path even when given a different Context,
		// and getDir creates the directory if it is absent.
		if (videoLibPath == null) {
			String playerSoVersion = "2.0.2";
			MyLog.e(TAG, "playerSoVersion: "+playerSoVersion);
			final String LIB_DIRETORY = LIB_DIRETORY_PREFFIX + playerSoVersion;
			videoLibPath = context.getDir(LIB_DIRETORY, Context.MODE_PRIVATE)
					.toString() + "/";
		}
		return videoLibPath;
	}

	public static String getLibPath(Context context) {
		// For files dir "<app>/files" this yields "<app>/lib/".
		return context.getFilesDir().getParent() + "/lib/";
	}

	static String getLibNameSuffix() {
		// ARMv7 with NEON gives "-v7a-neon", ARMv7 without it gives "-v7a", and ARMv6 only gives
		// ""; any other CPU leaves it null, and it is tried again on the next call.
		if (libSuffix == null) {
			CpuUtils.CpuInfo cpuinfo = CpuUtils.getCpuInfo();
			if (cpuinfo.hasArmV7) {
				if (cpuinfo.hasNeon) {
					libSuffix = "-v7a-neon";
				} else {
					libSuffix = "-v7a";
				}
			} else if (cpuinfo.hasArmV6) {
				libSuffix = "";
			}
		}
		return libSuffix;
	}

	static void load(String name) {
		// Resolves by library name through the system search path, while loadPath takes an
		// absolute file path.
		System.loadLibrary(name + getLibNameSuffix());
	}

	static void loadPath(String path) {
		// E.g. "<dir>/libffmpeg-armeabi" with suffix "-v7a-neon" loads
		// "<dir>/libffmpeg-armeabi-v7a-neon.so".
		System.load(path + getLibNameSuffix() + FILE_SUFFIX);
	}

	public static boolean loadCommonLibrary() {

		// libPath is set only by isLibraryExist(Context).
		if (libPath == null) {
			isLibraryLoaded = false;
			return false;
		} else if (CpuUtils.isSupport()) {
			try {
				// Loaded in this fixed order, and initLibFfmpeg runs only after all three succeed.
				loadPath(libPath + "libffmpeg-armeabi");
				loadPath(libPath + "libqutil-armeabi");
				loadPath(libPath + "libqplayer-armeabi");
				QUtils.initLibFfmpeg();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				isLibraryLoaded = false;
				return false;
			}
			isLibraryLoaded = true;
			return true;

		} else {
			isLibraryLoaded = false;
			return false;
		}
	}

	/**
	 * 返回动态库是否已经存在，若不存在，需外部解压动态库到videoLibPath目录下
	 * @param context
	 * @return
	 */
	public static boolean isLibraryExist(Context context) {
		// Prefers the app lib directory. If that fails, libPath still points at the private
		// directory, so a later load looks there once the files have been extracted.
		if (isLibraryExist(getLibPath(context))) {
			libPath = getLibPath(context);
			return true;
		} else if (isLibraryExist(getVideoLibPath(context))) {
			libPath = getVideoLibPath(context);
			return true;
		} else {
			libPath = getVideoLibPath(context);
			return false;
		}
	}

	public static boolean isLibraryExist(String libPath) {

		// All three files must exist; the first one missing returns false.
		String suffix = getLibNameSuffix() + FILE_SUFFIX;

		File ffmpeg = new File(libPath + "libffmpeg-armeabi" + suffix);
		if (ffmpeg == null || !ffmpeg.exists()) {
			return false;
		}

		File qutil = new File(libPath + "libqutil-armeabi" + suffix);
		if (qutil == null || !qutil.exists()) {
			return false;
		}

		File qplayer = new File(libPath + "libqplayer-armeabi" + suffix);
		if (qplayer == null || !qplayer.exists()) {
			return false;
		}

		return true;
	}
}
