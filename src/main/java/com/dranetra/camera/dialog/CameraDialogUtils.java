/*
 * Keeps one shared progress dialog so the image-crop wait box is never shown twice at once;
 * showProgressDialog always replaces whatever is already up.
 */
package com.dranetra.camera.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 裁剪时的等待框：同一时间只有一个。
 */
public class CameraDialogUtils {

	private static CameraDialogUtils instance;
	private ProgressDialog dialog;

	/**
	 * Created on first call and reused after that, so every caller shares the same dialog field.
	 */
	public static CameraDialogUtils getInstance() {
		if (instance == null) {
			instance = new CameraDialogUtils();
		}
		return instance;
	}

	public void showProgressDialog(Context context) {
		disDialog();
		// The indeterminate flag is true and cancelable is false, so the back key cannot close it;
		// only disDialog can.
		dialog = ProgressDialog.show(context, null, "正在处理图片，请稍候…", true, false);
	}

	public void disDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog = null;
	}
}
