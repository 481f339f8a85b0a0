/*
 * Eagerly created singleton for path helpers. It turns a URL into a relative path made of its last
 * two path segments, creating the matching folder under a base directory. It also makes random
 * UUID text for use as file names.
 */
package com.lormerio.core.library.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 目录路径处理类
 * 
 */
public class CorePathUtil {

	private static CorePathUtil instance = new CorePathUtil();

	private CorePathUtil() {
	}

	public static CorePathUtil getInstance() {
		return instance;
	}

	/**
	 * 转换相对路径 例：/2013-06-25/12.12.12/12.12.12.zip URL为sdcard/android/
	 * 
	 * @param url
	 * @param address
	 * @return
	 */
	public String convertRelativePath(String url, String address) {
		String DirectedPath = null;
		if (!TextUtils.isEmpty(address)) {
			Uri uri = Uri.parse(address);
			List<String> list = uri.getPathSegments();
			int size = list.size();
			DirectedPath = File.separator + list.get(size - 2) + File.separator + list.get(size - 1);
			File f = new File(url + File.separator + list.get(size - 2));
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return DirectedPath;
	}
	public String createFileNameUUID(){
		// Yields the 36-character hyphenated form of a random UUID.
		UUID uuid = UUID.randomUUID(); 
		String str = uuid.toString(); 
		return str;
	}

}
