/*
 * Blank-string checks.
 */
package com.dranetra.util;

/**
 * 字符串判空。
 */
public class StringUtils {

	/**
	 * null、空串或只含空白时为 true。
	 */
	public static boolean isNull(String str) {
		// trim removes leading and trailing whitespace, so "  " counts as null.
		return str == null || str.trim().length() == 0;
	}

	public static boolean notNull(String str) {
		return !isNull(str);
	}
}
