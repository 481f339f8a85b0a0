/*
 * Checks for a newer app build, shows an update notice, downloads the APK on a background thread
 * and opens the system installer. checkUpdate fetches update info off the main thread through
 * upgrade() and caches it in the shared static CoreApplication.update. update() then compares that
 * cache with the installed version and either shows the notice dialog or notifies the
 * OnUpgradeListener. Accepting the notice calls DownloadListener.onDownload, which hands over the
 * progress views and starts mdownApkRunnable. That thread writes progress, count and length and
 * posts messages to mhandler, which redraws the views and finally calls installApk.
 */
package com.lormerio.core.library.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerio.core.library.CoreApplication;
import com.lormerio.core.library.http.HttpClientHelper;
import com.lormerio.core.library.http.NetworkConnectUtil;
import com.lormerio.core.library.interfaces.OnRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 * 
 */
public class UpdateAppControl {
	/* 下载安装包的路径 */
	private static final String savePath = "/sdcard/updatedemo/";
	/**
	 * Every download overwrites this one fixed file, and installApk reads the same path.
	 */
	private static final String saveFileName = savePath + "UpdateDemoRelease.apk";
	/* 进度条与通知标记 */
	private ProgressBar progress_update;
	/* 记录进度条数量 */
	private int progress;
	private TextView text_current_percent, text_current_filesize;
	/* 更新进度条 */
	private static final int DOWN_UPDATE = 5;
	/* 下载完毕 */
	private static final int DOWN_OVER = 6;
	/* 记录下载否取消 */
	private boolean interceptFlag = false;
	/**
	 * Total size from the Content-Length header, which HttpURLConnection reports as -1 when the
	 * server sends none.
	 */
	private int length = 0;
	/**
	 * Bytes read so far in the current download, reset to 0 when each download starts.
	 */
	private int count = 0;
	/* 下载加载框 */
	private Dialog downloadDialog;
	private Context context;
	private CoreDialog xueDialog;
	private Dialog updateDialog;

	/**
	 * Set by checkUpdate and called only from update(), when the cached version is not newer.
	 */
	private OnUpgradeListener upgradeListener;
	
	public UpdateAppControl(Context context) {
		super();
		this.context = context;
		xueDialog = new CoreDialog(context);
	}
	
	/**
	 * Compares the first element of the installed version, parsed as an int, with the cached code:
	 * installed "3" against cached "5" gives true, and no cache gives false.
	 */
	public boolean checkVersionCode() {
		return CoreApplication.update != null
				&& Integer.parseInt(ApplicationUtil.getVersionName(context)[0]) < Integer
						.parseInt(CoreApplication.update.getVersionCode());
	}
	
	/**
	 * With no network nothing runs and the listener is never called.
	 */
	public void checkUpdate(final OnUpgradeListener listener,final String urlStr){
		upgradeListener = listener;
		if (NetworkConnectUtil.isNetworkAvailable(context)) {
			new AsyncTask<String, Integer, String>() {
				
	
				@Override
				protected String doInBackground(String... params) {
					// 没有缓存的更新信息，或缓存的版本不比当前新时，重新获取
					if (CoreApplication.update == null
							|| CoreApplication.update.getVersionCode() == null
							|| Integer.parseInt(ApplicationUtil.getVersionName(context)[0]) >= Integer.parseInt(CoreApplication.update.getVersionCode())) {
						// The returned object is never null, so the cache is always replaced here,
						// even when the fetch yields no fields.
						UpGrade upgrade = upgrade(context, urlStr);
						CoreApplication.update = upgrade;
					}
					return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// onPostExecute runs on the main thread, so update() can show its dialog from
					// here.
					update();
				}
			}.execute(null, null);
		}
		
	}
	
	/**
	 * Always returns a new UpGrade; its fields are filled only if onResponse has run by the time
	 * getStringByGet returns. Offline or on error they stay empty, and update() then ends in its
	 * catch block without showing anything.
	 */
	public static UpGrade upgrade(Context con,String urlStr) {
		final UpGrade up = new UpGrade();

		if (NetworkConnectUtil.isNetworkAvailable(con)) {
			try {
				HttpClientHelper helper = new HttpClientHelper(new OnRequestListener() {

					@Override
					public void onResponse(String result) {
						// A JSONException on any missing key keeps the fields already set before
						// it.
						if (result.contains("vercode")) {
							try {
								JSONObject json = new JSONObject(result);
								up.setContent(json.getString("updatecont"));
								up.setForce(json.getString("forcedupdate"));
								up.setUrl(json.getString("updateurl"));
								up.setVersionCode(json.getString("vercode"));
								up.setVersionName(json.getString("vername"));
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(final String error) {

					}
				});
				helper.getStringByGet(urlStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return up;
	}

	/**
	 * 检查更新版本，更新信息取自 CoreApplication.update
	 */
	public void update() {
		if (CoreApplication.update != null) {
			try {
				UpGrade result = CoreApplication.update;
				if (Integer.parseInt(ApplicationUtil.getVersionName(context)[0]) < Integer.parseInt(result.getVersionCode())) {
					 // Keeps a second notice from stacking over one that is still showing.
					 if (updateDialog == null || !updateDialog.isShowing()) {
						 Dialog dialog = xueDialog.showNoticeDialog(result.getContent(), result.getUrl(), result.getForce(),new
						 DownloadListener());
						 // The force flag is compared as the text "true"; the dialog then cannot
						 // be dismissed with Back.
						 if (result.getForce().equals("true")) {
							 dialog.setCancelable(false);
						 }
						 updateDialog = dialog;
					 }
				} else {
					if(upgradeListener != null){
						upgradeListener.onNoUpgradeAction();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	private boolean isUserGuest(String[] guests){
		for (String string : guests) {
		}
		return true;
	}

	/**
	 * 检查版本
	 */
	public void updateAndToast() {
		// Unlike update(), this shows the notice even if one is already open, and reports "up to
		// date" with a toast instead of the listener.
		if (CoreApplication.update != null) {
			try {
				UpGrade result = CoreApplication.update;
				if (Integer.parseInt(ApplicationUtil.getVersionName(context)[0]) < Integer.parseInt(result.getVersionCode())) {
					xueDialog.showNoticeDialog(result.getContent(), result.getUrl(), result.getForce(),new DownloadListener());
					if(result.getForce().equals("false")){
					
					}
				} else {
					
					Toast.makeText(context, "当前是最新的版本不需要更新", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/* 安装apk */
	private void installApk() {

		File apkfile = new File(saveFileName);
		
		if (!apkfile.exists()) {
			return;
		}
		SharedPreferences sharedPref = context.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		// Marks the version as no longer a guest build, e.g. code "5" writes false under key
		// "guest5".
		sharedPref.edit().putBoolean("guest"+CoreApplication.update.getVersionCode(),false).commit();
		/*
		 * 通过Intent安装APK文件
		 */
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/* 下载APK文件 */
	private Thread downLoadThread;

	private void downloadApk() {
		// A new thread is started on every call.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/* 下载APK的刷新handler */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_UPDATE:
				progress_update.setProgress(progress);
				text_current_percent.setText(progress + "%");
				// For example, count 51200 and length 204800 show "50k/200k".
				text_current_filesize.setText((count / 1024) + "k/" + (length / 1024) + "k");
				
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		};
	};

	class DownloadListener implements AppDownloadListener {

		@Override
		public void onDownload(Dialog downloadDialog, ProgressBar progress_update, TextView text_current_percent,
				TextView text_current_filesize) {
			// Stored so mhandler can reach these views from its messages.
			UpdateAppControl.this.progress_update = progress_update;
			UpdateAppControl.this.text_current_percent = text_current_percent;
			UpdateAppControl.this.text_current_filesize = text_current_filesize;
			UpdateAppControl.this.downloadDialog = downloadDialog;
			downloadApk();
		}

		@Override
		public void onCancel(boolean cancel) {
			// The download loop polls this after each write; on cancel no DOWN_OVER is sent, so
			// installApk is not called.
			interceptFlag = cancel;
		}
	}

	/* 下载的具体代码 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				// Clears an earlier cancel so it cannot stop this new download.
				interceptFlag = false;
				URL url;
				// A string comparison: if the installed first element differs from the cached code
				// it uses the normal URL, and if they are equal it uses the guest APK URL.
				if(!ApplicationUtil.getVersionName(context)[0].equals(CoreApplication.update.getVersionCode())){
					url = new URL(CoreApplication.update.getUrl());
				}else{
					url = new URL(CoreApplication.update.getGuest_apk_guest());
				}
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 取得文件大小
				length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only the last directory level.
					file.mkdir();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);

				count = 0;
				byte[] buf = new byte[1024];

				while (true) {
					// read returns -1 at end of stream.
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置

					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mhandler.sendEmptyMessage(DOWN_UPDATE);
					// The last progress message is sent before DOWN_OVER, so the views are updated
					// before the dialog closes and the installer starts.
					if (numread <= 0) {
						// 下载完成通知安装
						mhandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					if (interceptFlag) {
						// 点击取消就停止下载.
						break;
					}
				}

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	public static interface OnUpgradeListener{
		/**
		 * 当前已是最新版本时回调
		 */
		void onNoUpgradeAction();
	}

	/**
	 * Implemented by DownloadListener, which update() and updateAndToast() pass to
	 * CoreDialog.showNoticeDialog.
	 */
	public interface AppDownloadListener {
		void onCancel(boolean cancel);

		void onDownload(Dialog downloadDialog, ProgressBar progressUpdate, TextView textCurrentPercent,
				TextView textCurrentFilesize);
	}
	
}
