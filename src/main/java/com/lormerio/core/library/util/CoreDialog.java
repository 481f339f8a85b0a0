/*
 * Builds dialogs in the CustomDialog style from layout files. showNoticeDialog offers an app
 * update, and its download button opens showDownloadDialog, which hands the progress widgets to
 * the AppDownloadListener so it can drive the download. showHintDialog shows a title and a note
 * with one OK button. The static pair loadingDialog and closeLoadingDialog open and close a
 * waiting dialog kept in a static field, so it can be closed from anywhere.
 */
package com.lormerio.core.library.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormerio.core.library.R;

/**
 * 提示框
 */
public class CoreDialog {
	/**
	 * Static, so each new CoreDialog replaces the context for every instance: an older instance
	 * then shows its dialogs in the newest context.
	 */
	private static Context mcContext;
	private float width = 0.4f;
	private float height = 0.3f;
	/**
	 * Only loadingDialog sets this field. The local of the same name in showNoticeDialog shadows
	 * it, so closeLoadingDialog never closes an update notice.
	 */
	private static Dialog confimDialog;
	public CoreDialog(Context mContext) {
		mcContext = mContext;
	}

	/**
	 * 显示更新提示框
	 *
	 */
	public Dialog showNoticeDialog(String msg, String url, String force, final UpdateAppControl.AppDownloadListener download) {
		final Dialog confimDialog = new Dialog(mcContext, R.style.CustomDialog);
		LayoutInflater inflater = (LayoutInflater) mcContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view_update = inflater.inflate(R.layout.dialog_upgrade_view, null);
		// -----------------引用View-----------------------------------
		TextView dialog_title = (TextView) view_update.findViewById(R.id.dialog_title);
		dialog_title.setText("更新提示");
		final TextView btn_close = (TextView) view_update.findViewById(R.id.btn_close);
		btn_close.setVisibility(View.GONE);
		final TextView txt_all_info = (TextView) view_update.findViewById(R.id.txt_all_info);
		txt_all_info.setText(msg);
		final TextView btn_ok = (TextView) view_update.findViewById(R.id.btn_ok);
		btn_ok.setText("下载");
		final TextView btn_cancle = (TextView) view_update.findViewById(R.id.btn_cancle);
		btn_cancle.setText("以后再说");
		// Only the exact text "true" makes the update mandatory by hiding the cancel button, so
		// "TRUE" does not, and a null force throws.
		if(force.equals("true")){
			btn_cancle.setVisibility(View.GONE);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The notice is dismissed before the progress dialog opens, so only one of the two
				// is on screen.
				confimDialog.dismiss();
				showDownloadDialog(download);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confimDialog.dismiss();
			}
		});
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(view_update);
		confimDialog.show();
		return confimDialog;
	}
	
	/**
	 * 显示下载进度框
	 * 
	 */
	public Dialog showDownloadDialog(final UpdateAppControl.AppDownloadListener download) {
		final Dialog downloadDialog = new Dialog(mcContext, R.style.CustomDialog);
		LayoutInflater inflater = (LayoutInflater) mcContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v =inflater.inflate(R.layout.progress, null);
		ProgressBar progress_update = (ProgressBar) v.findViewById(R.id.progress_update);
		TextView text_current_percent = (TextView) v.findViewById(R.id.text_current_percent);
		TextView text_current_filesize = (TextView) v.findViewById(R.id.text_current_filesize);
		Button cancel=(Button)v.findViewById(R.id.btn_cancle);
		// Cancelling both closes the progress dialog and tells the listener through
		// onCancel(true), so it can stop the download.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				download.onCancel(true);
			}
		});
		// The listener gets the dialog and its widgets before it is shown, so it can fill them in
		// or dismiss the dialog itself when the download ends.
		download.onDownload(downloadDialog,progress_update, text_current_percent, text_current_filesize);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setContentView(v);
		downloadDialog.show();
		return downloadDialog;
	}

	/**
	 * 显示提示框
	 * 
	 */
	public Dialog showHintDialog(String title, String note) {
		final Dialog downloadDialog = new Dialog(mcContext, R.style.CustomDialog);
		LayoutInflater inflater = (LayoutInflater) mcContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v =inflater.inflate(R.layout.dialog_net_note, null);
		Button btn_ok=(Button)v.findViewById(R.id.btn_ok);
		TextView dialog_title=(TextView)v.findViewById(R.id.dialog_title);
		TextView txt_all_info=(TextView)v.findViewById(R.id.txt_all_info);
		dialog_title.setText(title);
		txt_all_info.setText(note);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
			}
		});
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setContentView(v);
		downloadDialog.show();
		return downloadDialog;
	}

	
	/**
     * 显示加载等待框
     */
    
    public static void loadingDialog(Context mContext,String text) {
    	// Each call overwrites the static reference. If it is called twice without closing, the
    	// first dialog can no longer be reached by closeLoadingDialog.
    	confimDialog = new Dialog(mContext, R.style.CustomDialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_examstart_loading, null);
		final TextView pages_text = (TextView) view.findViewById(R.id.pages_text);

		// Null or empty text keeps whatever text the layout defines.
		if(!TextUtils.isEmpty(text)){
			pages_text.setText(text);
		}

		ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(view, params);
		// Outside touches are ignored, but the back key still cancels the dialog.
		confimDialog.setCancelable(true);
		confimDialog.show();
    }

    /**
     * 关闭dialog
     */
    public  static void closeLoadingDialog() {
		// Safe to call before any loadingDialog call and more than once, since a null or already
		// hidden dialog is skipped.
		if (confimDialog != null&&confimDialog.isShowing()) {
			confimDialog.dismiss();
		}
	}
}
