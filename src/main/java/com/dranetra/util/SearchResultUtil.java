/*
 * Helpers for the search result screen.
 */
package com.dranetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.File;

/**
 * 搜题结果页用到的工具
 */
public class SearchResultUtil {

	/**
	 * 裁剪好的题目图片路径（拍照界面以 "photo" 传入）；没有或文件不存在时为 null。
	 */
	public static String getPhotoPath(Context context) {
		// The context must be an Activity, or the cast throws.
		String path = ((Activity) context).getIntent().getStringExtra("photo");
		// A blank path, a whitespace-only path, or a path to a missing file all give null.
		if (StringUtils.isNull(path) || !new File(path).exists()) {
			return null;
		}
		return path;
	}

	/** 提示先登录 */
	public static void showLoginDialog(Context context) {
		new AlertDialog.Builder(context).setMessage("请先登录后再查看").setPositiveButton("知道了", null).show();
	}
}
