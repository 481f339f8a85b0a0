/*
 * Loads a local image file into a Bitmap.
 */
package com.dranetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 读取本地图片；path 可以带 "file://" 前缀。读不出时为 null。
	 */
	public static Bitmap GetBitmap(String path) {
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				// decodeStream returns null for data it cannot decode. A file that cannot be
				// opened also ends as null below.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
