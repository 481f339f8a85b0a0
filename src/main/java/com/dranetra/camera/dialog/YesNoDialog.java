/*
 * Wraps an AlertDialog with two buttons that report the user's choice to a DialogListner.
 */
package com.dranetra.camera.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的提示框：确认按钮回调 onConfirm，取消按钮回调 onCancel。
 */
public class YesNoDialog {

	public interface DialogListner {
		void onConfirm();

		void onCancel();
	}

	private final AlertDialog dialog;

	public YesNoDialog(Context context, int type, String content, String cancelText, String confirmText,
			final DialogListner listener) {
		// With setCancelable(false), back or outside taps cannot close the dialog, so it ends only
		// through a button, calling onConfirm or onCancel. The listener must therefore be
		// non-null.
		dialog = new AlertDialog.Builder(context).setMessage(content).setCancelable(false)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onConfirm();
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel();
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
