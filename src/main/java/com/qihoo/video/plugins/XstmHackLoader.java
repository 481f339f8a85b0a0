/*
 * Downloads, loads and runs a stream-resolving plugin jar through a DexClassLoader, using one
 * process-wide instance. Construction derives the plugin paths under the app's files directory and
 * tries any jar already on disk. hackXstm first calls checkUpdate, which downloads and reloads the
 * jar when none is usable or the server offers a newer version. It then invokes the plugin's
 * XstmHack method reflectively with the request JSON. The useable flag, plugin instance, reflected
 * methods and curVersion are shared state, and clearAll resets them and deletes the jar and dex
 * files.
 */
package com.qihoo.video.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.qihoo.qplayer.util.MyLog;
import com.qihoo.video.plugins.XstmConverter.XstmRequest;
import com.qihoo.video.plugins.XstmConverter.XstmResponse;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class XstmHackLoader {
	
	private static final String TAG = "XstmHackLoader";
	
	private static final int READ_BUFFER_SIZE = 10240;

	private static final int NET_CONNECT_TIMTOUT = 30000;

	private static final String SDCARD_DIR_PAHT = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
			.append(File.separator).toString();
	/**
	 * Folder and file names are decimal strings taken from fixed strings' hash codes, so they are
	 * the same on every run.
	 */
	private static final String PLUGIN_FOLDER_NAME = String.valueOf(Math.abs("plugins".hashCode()));
	private static final String PLUGIN_NAME = new StringBuilder().append(String.valueOf(Math.abs("hackplugin".hashCode())))
			.append(".jar").toString();
	private static final String PLUGIN_DEX_NAME = new StringBuilder().append(String.valueOf(Math.abs("hackplugin".hashCode())))
			.append(".dex").toString();

	/**
	 * These are assigned in the constructor and setPluginDirPath, not when the class loads.
	 */
	private static String LOCAL_DIR_PATH;
	private static String PLUGIN_DIR_PATH;
	private static String PLUGIN_PATH;
	private static String PLUGIN_DEX_PATH;

	private static final String HACK_CALSS_PACKAGE_NAME = "com.qihoo.video.spider.XstmHackHelper";
	private static final String METHOD_verifyContext = "verifyContext";
	private static final String METHOD_getAppVersion = "getAppVersion";
	private static final String METHOD_XstmHack = "XstmHack";

	/**
	 * These are filled by loadLocalPlugin and used only while useable is true.
	 */
	private Method getAppVersion;
	private Method verifyContext;
	private Method xstmHack;

	/**
	 * Parameter type lists for looking up verifyContext(Context) and XstmHack(String).
	 */
	Class<?>[] contextParam = { Context.class };
	Class<?>[] StringParam = { String.class };

	private Object hackInstance = null;
	/**
	 * Version reported by the loaded plugin; -1 means no plugin is loaded.
	 */
	private int curVersion = -1;
	
	private static volatile XstmHackLoader instance;

	private volatile boolean useable = false;

	/**
	 * Double-checked locking on the volatile field creates one instance. The context passed on the
	 * first call fixes the paths, and later contexts are ignored here.
	 */
	public static XstmHackLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (XstmHackLoader.class) {
				if (instance == null) {
					instance = new XstmHackLoader(context);
				}
			}
		}

		return instance;
	}
	
	/**
	 * A null context leaves the instance unusable with no paths set. Otherwise it tries the jar
	 * left by an earlier run, and if that fails it deletes the files so a later hackXstm downloads
	 * a fresh copy.
	 */
	private XstmHackLoader(Context context) {
		if (context == null) {
			useable = false;
			MyLog.e(TAG, "XstmHackLoader context == null");
			return;
		}
		LOCAL_DIR_PATH = new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append(File.separator).toString();
		PLUGIN_DIR_PATH = new StringBuilder().append(LOCAL_DIR_PATH).append(PLUGIN_FOLDER_NAME).append(File.separator).toString();
		PLUGIN_PATH = new StringBuilder().append(PLUGIN_DIR_PATH).append(PLUGIN_NAME).toString();
		PLUGIN_DEX_PATH = new StringBuilder().append(PLUGIN_DIR_PATH).append(PLUGIN_DEX_NAME).toString();

		loadLocalPlugin(context);

		if (!useable) {
			clearAll();
		}
		MyLog.d(TAG, "XstmHackLoader create ok ! useable = " + useable);
	}

	/**
	 * Moving to a different directory first deletes the files at the old paths, then tries a jar
	 * in the new one. path is concatenated as given, so it needs a trailing separator for the file
	 * names to land inside it.
	 */
	public void setPluginDirPath(Context context, String path) {

		if(PLUGIN_DIR_PATH.equals(path) ) {
			MyLog.d(TAG, "setPluginDirPath PLUGIN_DIR_PATH.equals(path) = " + path);
			return ;
		}
		
		clearAll();
		PLUGIN_DIR_PATH = path;
		PLUGIN_PATH = new StringBuilder().append(PLUGIN_DIR_PATH).append(PLUGIN_NAME).toString();
		PLUGIN_DEX_PATH = new StringBuilder().append(PLUGIN_DIR_PATH).append(PLUGIN_DEX_NAME).toString();

		loadLocalPlugin(context);

		if (!useable) {
			clearAll();
		}
		MyLog.d(TAG, "setPluginDirPath end useable = " + useable);
	}
	
	/**
	 * Synchronized so that update, reload and invocation do not interleave between threads.
	 * Returns null when no plugin becomes usable, when the call fails, or when the reply lacks
	 * "result" or "xstm".
	 */
	public synchronized XstmResponse hackXstm(Context context, int pkgVersion, String pkgUrl, String request) {
		checkUpdate(context, pkgVersion, pkgUrl);
		if (!useable) {
			MyLog.d(TAG, "hackXstm useable = " + useable);
			return null;
		}

		// Reflection failures are only logged and leave responseStr null, which makes fromString
		// return null.
		String responseStr = null;
		try {
			responseStr = (String) xstmHack.invoke(hackInstance, request);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		MyLog.d(TAG, "hackXstm response = " + responseStr);

		XstmResponse xstmResponse = XstmResponse.fromString(responseStr);
		if (xstmResponse == null) {
			return null;
		} else {
			MyLog.d(TAG, "hackXstm xstmResponse.result = " + xstmResponse.result + ", xstmResponse.xstm = " + xstmResponse.xstm);
		}

		return xstmResponse;
	}

	private static XstmRequest.Header[] getHeaders(String webName) {
		XstmRequest.Header[] headers = new XstmRequest.Header[1];
		if (webName.equals("")) {
			headers[0] = new XstmRequest.Header();
			headers[0].key = "User-Agent";
			headers[0].value = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
		} else if (webName.equals("")) {
			headers[0] = new XstmRequest.Header();
			headers[0].key = "User-Agent";
			headers[0].value = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
		}
		return headers;
	}

	@SuppressLint("NewApi")
	private void loadLocalPlugin(Context context) {
		File file = new File(PLUGIN_DIR_PATH);
		if (!file.exists() && !file.mkdirs()) {
			MyLog.e(TAG, "PLUGIN_DIR_PATH file.mkdirs() false");
		}

		file = new File(PLUGIN_PATH);
		if (!file.exists()) {
			MyLog.e(TAG, "loadLocalPlugin !file.exists() DEX_PATH = " + PLUGIN_PATH);
			useable = false;
			return ;
		}
		
		MyLog.d(TAG, "PLUGIN_PATH = " + PLUGIN_PATH);
		MyLog.d(TAG, "PLUGIN_DIR_PATH = " + PLUGIN_DIR_PATH);
		MyLog.d(TAG, "PLUGIN_DEX_PATH = " + PLUGIN_DEX_PATH);

		try {
			// The plugin folder is also passed as the directory for optimized dex output.
			DexClassLoader classLoader = new DexClassLoader(PLUGIN_PATH, PLUGIN_DIR_PATH, null, context.getClassLoader());
			Class<?> hackClass = Class.forName(HACK_CALSS_PACKAGE_NAME, true, classLoader);
			MyLog.d(TAG, "loadLocalPlugin hackClass ok");
			Constructor<?> constructor = hackClass.getConstructor();
			MyLog.d(TAG, "loadLocalPlugin constructor ok");
			hackInstance = constructor.newInstance();
			MyLog.d(TAG, "loadLocalPlugin hackInstance ok");
			verifyContext = hackClass.getMethod(METHOD_verifyContext, contextParam);
			MyLog.d(TAG, "loadLocalPlugin getMethod verifyContext ok");
			Boolean result = (Boolean) verifyContext.invoke(hackInstance, context);
			MyLog.d(TAG, "loadLocalPlugin getMethod verifyContext result = " + result.booleanValue());
			// If verifyContext returns null, unboxing throws here, and the catch below leaves
			// useable false.
			useable = result;
			if (useable) {
				getAppVersion = hackClass.getMethod(METHOD_getAppVersion);
				MyLog.d(TAG, "loadLocalPlugin getMethod getAppVersion ok");
				xstmHack = hackClass.getMethod(METHOD_XstmHack, StringParam);
				MyLog.d(TAG, "loadLocalPlugin getMethod XstmHack ok");
				Integer version = (Integer) getAppVersion.invoke(hackInstance);
				MyLog.d(TAG, "loadLocalPlugin getCurrentVersion version = " + version);
				curVersion = version;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(TAG, "loadLocalPlugin e = " + e.getMessage());
			useable = false;
			return ;
		}

	}

	/**
	 * With a usable plugin it downloads only when pkgVersion exceeds curVersion; for example, 3
	 * loaded and 4 offered triggers an update, while an equal or lower version keeps the loaded
	 * copy. Without a usable plugin it downloads on every call.
	 */
	private void checkUpdate(Context context, int pkgVersion, String pkgUrl) {
		MyLog.d(TAG, "checkUpdate useable = " + useable + ", curVersion = " + curVersion + ", serverVersion = " + pkgVersion);
		if (useable) {
			if (curVersion < pkgVersion) {
				MyLog.d(TAG, "curVersion < appParser.packageversion " + curVersion);
				// Clearing before the download drops the old instance and deletes the old jar, so
				// a failed download leaves no plugin at all.
				clearAll();
				if (getFileFromServer(pkgUrl)) {
					loadLocalPlugin(context);
				} else {
					clearAll();
				}
			}
		} else {
			if (getFileFromServer(pkgUrl)) {
				loadLocalPlugin(context);
			} else {
				clearAll();
			}
		}
	}

	/**
	 * Sets useable to false and curVersion to -1, then deletes the jar and dex at the current
	 * paths. Delete failures are only logged.
	 */
	private void clearAll() {
		MyLog.d(TAG, "clearAll()");
		hackInstance = null;
		curVersion = -1;
		useable = false;

		File file = new File(PLUGIN_PATH);
		if (file.exists()) {
			MyLog.d(TAG, "file.exists() PLUGIN_PATH = " + PLUGIN_PATH);
			if (file.delete()) {
				MyLog.d(TAG, "delete jar ok");
			} else {
				MyLog.e(TAG, "delete jar fail");
			}
		}

		file = new File(PLUGIN_DEX_PATH);
		if (file.exists()) {
			MyLog.d(TAG, "file.exists() PLUGIN_DEX_PATH = " + PLUGIN_DEX_PATH);
			if (file.delete()) {
				MyLog.d(TAG, "delete dex ok");
			} else {
				MyLog.e(TAG, "delete dex fail");
			}
		}
	}

	/**
	 * Copies the response body into the jar path in READ_BUFFER_SIZE chunks. Returns false on any
	 * exception or when an existing jar cannot be deleted.
	 */
	private boolean getFileFromServer(String dexUri) {
		MyLog.d(TAG, "getFileFromServer begin");
		try {
			URL url = new URL(dexUri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set here.
			conn.setConnectTimeout(NET_CONNECT_TIMTOUT);
			InputStream inputStream = conn.getInputStream();

			File file = new File(PLUGIN_PATH);
			if (file.exists() && !file.delete()) {
				MyLog.d(TAG, "getFileFromServer !file.delete()");
				return false;
			}

			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[READ_BUFFER_SIZE];
			int len;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			bis.close();
			inputStream.close();

		} catch (Exception e) {
			MyLog.e(TAG, "getFileFromServer end e = " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		MyLog.d(TAG, "getFileFromServer end ok");
		return true;
	}
	
	/**
	 * Synchronized, so it waits while hackXstm holds the lock.
	 */
	public synchronized boolean getUseable(){
		return useable;
	}
}
