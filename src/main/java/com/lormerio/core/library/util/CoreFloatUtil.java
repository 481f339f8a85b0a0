package com.lormerio.core.library.util;

/**
 * 数值处理类
 * 
 */
public class CoreFloatUtil {

	/**
	 * float转int，小数点后第一位大于等于 5 时，整数部分加1，否则整数部分不变。
	 * 
	 * @param f
	 * @return
	 */
	public static int floatToInt(float f) {
		// Math.round rounds halves upward: 2.5 gives 3, and -2.5 gives -2.
		return java.lang.Math.round(f);
	}
}
