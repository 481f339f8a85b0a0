/*
 * Copies an int array into a new ArrayList of boxed Integers in the same order; null or empty
 * input gives an empty list, never null.
 */
package com.lormerio.core.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据处理工具类
 */
public class CoreDataUtil {

	/**
	 * 数组转换为list
	 * 
	 * @param arrays
	 * @return
	 */
	public static List<Integer> convertArrayToList(int[] arrays) {
		List<Integer> list = new ArrayList<Integer>();
		if (arrays != null && arrays.length > 0) {
			for (int array : arrays) {
				list.add(array);
			}
		}
		return list;
	}
}
