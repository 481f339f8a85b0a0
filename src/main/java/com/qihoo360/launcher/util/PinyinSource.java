/*
 * Gives the fixed location of the pinyin data file under the app's private files directory;
 * nothing here checks that the file exists.
 */
package com.qihoo360.launcher.util;

import android.content.Context;

import java.io.File;

/**
 * Where PinyinUtil finds its pinyin table: a file in the app's files directory, 6 bytes a
 * character from U+4E00.
 */
public class PinyinSource {

	public static File getFile(Context context) {
		return new File(context.getFilesDir(), "pinyin.dat");
	}
}
