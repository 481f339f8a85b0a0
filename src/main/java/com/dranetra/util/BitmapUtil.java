package com.dranetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * 读取本地图片；path 可以带 "file://" 前缀。读不出时为 null。
	 */
	public static Bitmap GetBitmap(String path) {
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		return BitmapFactory.decodeFile(path);
	}
}
