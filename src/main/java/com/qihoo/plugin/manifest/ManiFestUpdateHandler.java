/*
 * Keeps a database record of each downloaded plugin's manifest and announces new plugins.
 * notifyPluginUpdate reads AndroidManifest.xml out of the plugin apk through readManifestXml and
 * binds the text to an XmlManiFest. It stores that manifest with the apk path and tag, then
 * broadcasts the PluginInfo fields. getPluginAppInfo later looks the stored record up by package
 * name. One lazily created instance is shared through getInstance.
 */
package com.qihoo.plugin.manifest;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo.common.ormapping.DDLOperations;
import com.qihoo.common.ormapping.DDLUtils;
import com.qihoo.common.xmlbean.XmlBeanFactory;
import com.qihoo.plugin.db.ManiFestDbHelper;
import com.qihoo.plugin.bean.PluginInfo;
import com.qihoo.plugin.infos.XmlManiFest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.jar.JarFile;

/*
 * represents one plugin manifest update control
 */
public class ManiFestUpdateHandler {
	static ManiFestUpdateHandler instance;

	/**
	 * Synchronized so two threads calling this for the first time cannot create two instances.
	 */
	public static synchronized ManiFestUpdateHandler getInstance() {
		if (instance == null) {
			instance = new ManiFestUpdateHandler();
		}
		return instance;
	}

	private ManiFestUpdateHandler() {

	}

	/**
	 * query the stored manifest of a plugin package
	 * @param context
	 *           context used to open the database
	 * @param packageName
	 *           package name of the plugin
	 * @return the stored manifest if its apk still exists, otherwise null
	 */
	public XmlManiFest getPluginAppInfo(Context context, String packageName) {
		ManiFestDbHelper dbHelper = new ManiFestDbHelper(context);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String whereClause = null;
			String[] whereArgs = null;
			// The column name is derived from the public XmlManiFest field, so renaming that field
			// changes the query column; if the field is missing, getField throws, the catch runs
			// and the method returns null.
			String packageNameColumnName =DDLUtils.getColumnNameByFieldName(XmlManiFest.class.getField("packageName"));
			whereClause = packageNameColumnName + " = ?";
			whereArgs = new String[] { packageName };
			XmlManiFest xmlManiFest = (XmlManiFest) DDLOperations.queryFirst(db, XmlManiFest.class,new XmlManiFest().getTabName(), whereClause, whereArgs);
			// A row whose apk file has been deleted is treated as absent, so callers only receive
			// manifests whose apk is still on disk.
			if (xmlManiFest != null && xmlManiFest.apkPath != null && new File(xmlManiFest.apkPath).exists()) {
				return xmlManiFest;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * when plugin downloaded, read its manifest, store it and broadcast
	 * the plugin infos
	 */
	public void notifyPluginUpdate(Context context, PluginInfo pluginInfo) {
		String manifestXml = readManifestXml(pluginInfo.getPath());
		if (manifestXml == null) {
			// the apk could not be read: nothing is stored or broadcast
			return;
		}
		// Escapes every ampersand in the decoded text before it is parsed as XML; an existing
		// entity such as &amp; becomes &amp;amp;.
		String decompressResult = manifestXml.replaceAll("&", "&amp;");
		XmlManiFest xManiFest = XmlBeanFactory.xmlBean(XmlManiFest.class, new ByteArrayInputStream(decompressResult.getBytes()));
		DDLUtils.initChild(null, xManiFest);
		// apkPath and tag come from the PluginInfo rather than the manifest, and getPluginAppInfo
		// relies on apkPath to check that the file still exists.
		xManiFest.apkPath = pluginInfo.getPath();
		xManiFest.tag = pluginInfo.getTag();
		new ManiFestDbHelper(context).saveManiFest(xManiFest);
		Intent intent = new Intent("com.qihoo.haosou.action_plugin_complete");
		// Each declared PluginInfo field becomes a string extra keyed by its field name; a null
		// value, or one that cannot be read, is sent as an empty string.
		Field[] fields = PluginInfo.class.getDeclaredFields();
		if (fields != null && pluginInfo != null) {
			try {
				for (Field field : fields) {
					field.setAccessible(true);
					Object value = null;
					try {
						value = field.get(pluginInfo);
					} catch (Exception e) {
					}
					if (value != null) {
						intent.putExtra(field.getName(), String.valueOf(value));
					} else {
						intent.putExtra(field.getName(), "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context.sendBroadcast(intent);

	}
	/**
	 * Returns the decoded text of the apk's AndroidManifest.xml, or null if opening, reading or
	 * decoding fails; the stream and the jar are closed in the finally block whenever they were
	 * opened.
	 */
	static String readManifestXml(String apkPath) {
		String decompressResult = null;
		java.util.jar.JarFile apkFile = null;
		InputStream is = null;
		try {
			apkFile = new java.util.jar.JarFile(apkPath);
			java.util.zip.ZipEntry manifestEntry = apkFile
					.getEntry("AndroidManifest.xml");
			is = apkFile.getInputStream(manifestEntry);

			// readFully fills the whole buffer, whose size comes from available(), before the
			// binary manifest is handed to DecompressXML.
			byte[] xmlData = new byte[is.available()];
			new java.io.DataInputStream(is).readFully(xmlData);
			DecompressXML dx = new DecompressXML();
			decompressResult = dx.decompressXML(xmlData);
		} catch (Exception e) {
			System.err.println("getIntents, ex: " + e);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return decompressResult;
	}
}
