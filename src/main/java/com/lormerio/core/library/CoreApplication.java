package com.lormerio.core.library;

import android.app.Application;

import com.lormerio.core.library.util.UpGrade;

/**
 * 库的 Application：保存最近一次取得的版本更新信息，供 util.UpdateAppControl 读取。
 */
public class CoreApplication extends Application {
	/** 最近一次检查到的更新信息，未检查时为 null */
	public static UpGrade update;
}
