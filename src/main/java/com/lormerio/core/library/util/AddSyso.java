/*
 * Holds a static print switch that is always true, read through showSyso. getInstance lazily
 * creates a single instance, without locking, which keeps the first Context passed to it.
 */
package com.lormerio.core.library.util;

import android.content.Context;

/**
 * 控制代码中syso打印
 * 
 */
public class AddSyso {
	private static AddSyso instance;
	private Context context;
	private static boolean addSyso = true;// 添加打印语句

	private AddSyso(Context context) {
		this.context = context;
	}

	/**
	 * 获取当前是否添加打印语句
	 * 
	 * @return
	 */
	public static boolean showSyso() {
		return addSyso;
	}

	public static AddSyso getInstance(Context context) {
		if (instance == null) {
			instance = new AddSyso(context);
		}
		return instance;
	}
}
