package xd.lormerio.app.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class StringUntil {

	public static boolean isNull(String text) {
		return FormatUtils.isNull(text);
	}

	/**
	 * 服务器或文件返回的内容含有 error 时视为出错
	 */
	public static boolean checkError(String text) {
		return text.contains("error");
	}

	/**
	 * 读取 assets 下的文本文件（UTF-8），读取失败时返回空串
	 */
	public static String getAssetsString(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			return StringToFile.stringByInputStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
