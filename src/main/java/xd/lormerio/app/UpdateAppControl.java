/*
 * Compares the globally held upgrade record with the installed version, prompts the user,
 * downloads the chosen APK on a background thread and hands it to the system installer. update and
 * updateAndToast compare version codes and call showNoticeDialog. Its download button calls
 * showDownloadDialog, which builds the progress dialog and starts a thread running
 * mdownApkRunnable. That thread shares progress, count, length and interceptFlag with the UI side
 * and posts DOWN_UPDATE and DOWN_OVER to mhandler. mhandler refreshes the progress views on its
 * own thread and calls installApk when the download ends.
 */
package xd.lormerio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueToast;

public class UpdateAppControl{
    /*下载中*/
    private static final int DOWN_UPDATE = 5;
    /*下载结束*/
    private static final int DOWN_OVER = 6;
    /*下载保存路径*/
    private static final String savePath = "/sdcard/updatedemo/";
    /*APK保存完整路径*/
    private static final String saveFileName = savePath
            + "UpdateDemoRelease.apk";
    /*下载进度条*/
    private ProgressBar progress_update;
    /*进度值*/
    private int progress;
    /*是否取消更新*/
    private boolean interceptFlag = false;
    /*更新对话框*/
    private Dialog updateDialog;
    /*下载提示框*/
    private Dialog downloadDialog;
    /*下载线程*/
    private Thread downLoadThread;
    /**
     * Progress labels assigned in showDownloadDialog's listener and written only by mhandler, as a
     * percentage and as a kilobyte count.
     */
    private TextView text_current_percent;
    private TextView text_current_filesize;
    /**
     * Total bytes from the HTTP Content-Length, written by the download thread and read by
     * mhandler for the size label.
     */
    private int length = 0;// 文件大小
    private int count = 0;// 已下载
    private Context context;
    /**
     * Only the value 0 makes the notice dialog's cancel button save the offered version code
     * through SaveData; the one-argument constructor keeps 0.
     */
    private int come_from = 0; //标识来源 默认为0
    public UpdateAppControl(Context context){
        this.context = context;
    }
    
    public UpdateAppControl(Context context, int come_from){
        this.context = context;
        this.come_from = come_from;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the download thread posts here and never touches views itself.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                    case DOWN_UPDATE:
                            /*跟新进度条*/
                            progress_update.setProgress(progress);
                            text_current_percent.setText(progress + "%");
                            // Integer division in kilobytes: count 51200 and length 122880 show
                            // 50k/120k, while the thread computed progress 41 for the same bytes,
                            // since 51200/122880*100 is 41.67 and is truncated.
                            text_current_filesize.setText(count / 1024
                                            + "k/" + length / 1024 + "k");
                            break;
                    // Posted once, when read reports no more bytes; installApk then checks that
                    // the saved file exists before launching the installer.
                    case DOWN_OVER:
                            downloadDialog.dismiss();
                            installApk();
                            break;
                    default:
                            break;
            }
        }
    };
    
    /*更新*/
	public void update() {
		// Reads the upgrade record in XueApplication.update and checks the regular version code
		// first, then the guest version code. A version string that fails to parse, or a null
		// force flag, is caught by the catch below, so the prompt is simply skipped.
		SaveData sp = SaveData
				.getspInstance(context);
		int limitVersion = 0;
		sp.getUpgradeLimitVersion();
		String strVersion = XueApplication.update != null ? XueApplication.update.getVersionCode() : null;
		if (!TextUtils.isEmpty(strVersion)) {
			limitVersion = Integer.parseInt(strVersion);
		}
		if (XueApplication.update != null) {
			try {
				final Tools.UpGrade result = XueApplication.update;
				// The first element of Tools.getVersionName must parse as an int. For example,
				// installed 12 against offered 13 shows the regular prompt, while 13 against 13
				// falls through to the guest branch.
				if (Integer.parseInt(Tools.getVersionName(context)[0]) < Integer
						.parseInt(result.getVersionCode())) {
					// Skips a new prompt while the previous one is still on screen, so repeated
					// calls do not stack dialogs.
					if (updateDialog == null || !updateDialog.isShowing()) {
						DialogUntil showNoticeDialog = showNoticeDialog(context,
								result.getContent(), result.getUrl(), result.getForce());
						// With force "true" the back key cannot dismiss the dialog, and
						// showNoticeDialog also hides the cancel button, leaving only the download
						// path.
						if (result.getForce().equals("true")) {
							showNoticeDialog.getCurrentDialog().setCancelable(false);
						}
						// Kept so that the next update call can tell whether a prompt is still
						// showing.
						updateDialog = showNoticeDialog.rs_dialog;
					}

				} else if (Integer.parseInt(Tools.getVersionName(context)[0]) < Integer
						.parseInt(result.getGurest_versionCode())
						&& isUserGuest(result.getGuests())) {
					
					// Guest branch: the installed version is at least the regular code but below
					// the guest code, and the logged-in user name appears in the guest list.
					SharedPreferences sp_firstEnter = context
							.getSharedPreferences("xd_xplan",
									Context.MODE_PRIVATE);
					// The key is "guest" plus the guest version code, and it defaults to true, so
					// guest code 15 uses key guest15. installApk writes false under the same key,
					// so each guest version is offered until one download reaches the install
					// step.
					boolean isfirstEnter = sp_firstEnter.getBoolean("guest"
							+ result.getGurest_versionCode(), true);
					if (isfirstEnter) 
					{
						if (updateDialog == null || !updateDialog.isShowing()) 
						{
							// Passes the guest text and guest APK URL; the force flag still
							// controls whether the cancel button is shown.
							DialogUntil showNoticeDialog = showNoticeDialog(
									context, result.getGuestContent(),
									result.getGuest_apk_guest(),
									result.getForce());

							updateDialog = showNoticeDialog.rs_dialog;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Compares the current user's name against each entry in turn. An empty array gives false; a
	 * null array throws, and update's catch absorbs it.
	 */
	private boolean isUserGuest(String[] guests){
		boolean flag = false;
		for (String string : guests) {
			if (XueApplication.user.getUserName().equals(string)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

    /*检查软件是否有更新版本*/
    public void updateAndToast() {
        // Manual check: unlike update it has no open-dialog guard and no guest branch, and it
        // tells the user by toast when no newer regular version exists. It returns silently when
        // no upgrade record is loaded.
        if(XueApplication.update == null){
            return;
        }
        try {
                Tools.UpGrade result = XueApplication.update;
                if (Integer.parseInt(Tools.getVersionName(context)[0]) < Integer.parseInt(result.getVersionCode())) {
                        DialogUntil showNoticeDialog = showNoticeDialog(context, result.getContent(), result.getUrl(), result.getForce());
                        if(result.getForce().equals("false")){

                        }
                } else {
                    XueToast.showToast(context, "当前是最新的版本不需要更新");
                }
        } catch (Exception e) {
                e.printStackTrace();
        }

    }

    /**
     * Builds a DialogUntil from the upgrade layout; its listener receives the dialog and its view
     * and fills in the title, message and buttons. The download button closes this prompt and
     * opens the progress dialog. The cancel button closes the prompt and, when come_from is 0,
     * stores the offered version through setUpgradeLimitVersion. The result is returned so callers
     * can read rs_dialog or getCurrentDialog.
     */
    public DialogUntil showNoticeDialog(final Context mContext,
                    final String msg ,final String url,final String force) {
        final DialogUntil mDialogUntil = new DialogUntil(mContext,
                        R.layout.dialog_upgrade_view, "", new DialogUntil.DisplayDialogListener() {

                                @Override
                                public void onClick(final Dialog dialog_update, View view_update) {
                                        TextView title = (TextView) view_update
                                                        .findViewById(R.id.dialog_title);
                                        title.setText("更新提示");

                                        TextView btn_close = (TextView) view_update.findViewById(R.id.btn_close);
                                        btn_close.setVisibility(View.GONE);
                                        TextView txt_all_info = (TextView) view_update.findViewById(R.id.txt_all_info);
                                        txt_all_info.setText(msg);

                                        TextView btn_ok = (TextView) view_update
                                                        .findViewById(R.id.btn_ok);
                                        btn_ok.setTypeface(TextType.getinstance().getTextType(context));
                                        btn_ok.setText("下载");

                                        TextView btn_cancle = (TextView) view_update
                                                        .findViewById(R.id.btn_cancle);
                                        btn_cancle.setTypeface(TextType.getinstance().getTextType(context));
                                        btn_cancle.setText("以后再说");

                                        // force must be non-null here; "true" hides the cancel
                                        // button so that only the download choice remains.
                                        if(force.equals("true")){
                                            btn_cancle.setVisibility(View.GONE);
                                        }

                                        btn_ok.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                        /*隐藏当前对话框*/
                                                        dialog_update.dismiss();
                                                        /*显示下载框*/
                                                        showDownloadDialog();
                                                }
                                        });

                                        btn_cancle.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                        /*隐藏当前对话框*/
                                                        dialog_update.dismiss();
                                                        /*记录用户暂不更新的版本号*/
                                                        if(come_from == 0){
                                                            // Parse errors in the version code are caught, so
                                                            // dismissing the prompt never fails; an empty code
                                                            // stores nothing.
                                                            try {
                                                                SaveData sp = SaveData.getspInstance(mContext);
                                                                String strVersion = XueApplication.update.getVersionCode();
                                                                if (!TextUtils.isEmpty(strVersion)) {
                                                                    Integer vcode = Integer.parseInt(strVersion);
                                                                    sp.setUpgradeLimitVersion(vcode);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                }
                                        });
                                }
                        });

        return mDialogUntil;
    }

    /*显示下载进度对话框*/
    private void showDownloadDialog() {
        // Creates the progress dialog, captures its views into the fields mhandler writes, then
        // starts the download thread. The cancel button sets interceptFlag, which stops the read
        // loop after its current pass.
        DialogUntil mdialog = new DialogUntil(context, R.layout.progress,"",
                new DialogUntil.DisplayDialogListener() {

                        @Override
                        public void onClick(Dialog d, View v) {
                                progress_update = (ProgressBar) v
                                                .findViewById(R.id.progress_update);
                                text_current_percent = (TextView) v
                                                .findViewById(R.id.text_current_percent);
                                text_current_filesize = (TextView) v
                                                .findViewById(R.id.text_current_filesize);
                                Button cancel = (Button) v.findViewById(R.id.btn_cancle);
                                cancel.setTypeface(TextType.getinstance().getTextType(context));
                                // 取消下载
                                cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                downloadDialog.dismiss();
                                                interceptFlag = true;
                                        }
                                });
                        }
                });
        // Stored so that mhandler can dismiss it on DOWN_OVER and the cancel button can close it.
        downloadDialog = mdialog.getCurrentDialog();
        downloadApk();
    }

    /*下载apk的线程*/
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                // Reset at the start of each run, so a cancel from an earlier download does not
                // stop a new one at once.
                interceptFlag = false;
                URL url;
                // When the installed version differs from the regular code, the regular URL is
                // fetched. When they match, the user already has the regular version, so the guest
                // APK URL is used.
                if(!Tools.getVersionName(context)[0].equals(XueApplication.update.getVersionCode())){
                    url = new URL(XueApplication.update.getUrl());    //下载不同版本的正常应用
                }else{
                    url = new URL(XueApplication.update.getGuest_apk_guest());    //下载过客版本
                }

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    // mkdir creates only the last directory level. Folder and file name are both
                    // fixed, so every download overwrites the same APK.
                    File file = new File(savePath);
                    if (!file.exists()) {
                            file.mkdir();
                    }
                    
                    String apkFile = saveFileName;
                    
                    File ApkFile = new File(apkFile);
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    count = 0;
                    // Each pass reads up to 1024 bytes, adds them to count, recomputes the
                    // percentage and posts DOWN_UPDATE before checking for the end of the stream.
                    byte buf[] = new byte[1024];
                    
                    do {
                            int numread = is.read(buf);
                            count += numread;
                            /*计算进度条位置*/
                            progress = (int) (((float) count / length) * 100);
                            /*更新进度*/
                            mhandler.sendEmptyMessage(DOWN_UPDATE);
                            // read returns -1 at end of stream, which ends the loop and triggers
                            // DOWN_OVER. A cancel leaves through the while condition instead, so
                            // no install follows.
                            if (numread <= 0) {
                                    /*下载完成通知安装*/
                                    mhandler.sendEmptyMessage(DOWN_OVER);
                                    break;
                            }
                            fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 点击取消就停止下载.
                    fos.close();
                    is.close();
            } catch (MalformedURLException e) {
                    // Errors are only printed: the progress dialog stays open and no install is
                    // started.
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }

        }
    };

    /*安装APK文件*/
    private void installApk() {
        // Does nothing if the file is missing. Otherwise it marks the current guest version's
        // prompt as seen, then starts an ACTION_VIEW activity on the file with the package-archive
        // MIME type.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
                return;
        }
        //存储过客更新版本号 做单一提示
        SharedPreferences sp_firstEnter = context.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is saved before the installer starts; update
        // reads the same key to decide whether to offer the guest version.
        sp_firstEnter.edit().putBoolean("guest"+XueApplication.update.getGurest_versionCode(), false).commit();
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
        context.startActivity(i);
    }
    
    /*下载apk*/
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }
}
