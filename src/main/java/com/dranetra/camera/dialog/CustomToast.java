/*
 * Builds a short-duration Toast for camera screen messages; the caller must call show() on the
 * result.
 */
package com.dranetra.camera.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 相机界面的提示
 */
public class CustomToast {

	public static Toast makeTextAnim(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
