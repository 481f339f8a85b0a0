/*
 * Runs a caller-supplied background job only after a series of checks, or shows a dialog
 * explaining why it can't. doWork checks network availability, then user type, then connection
 * type, and either starts a fresh AsyncTask or opens a network, login or mobile-data prompt. The
 * task calls action.doBackgroud on a worker thread and hands its return value to
 * action.doForeground on the UI thread. The action field feeds every step, so it must be non-null
 * before doWork runs. sp is assigned only in the mobile-data branch, before the mobile dialog that
 * later writes through it.
 */
package xd.lormerio.app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.BaseActivity;
import xd.lormerio.app.activity.LoginActivity;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.utils.XueToast;

/**
 * 操作网络请求的实现类,用于封装网络操作的一些过程
 */
public class NetWorkImpAction implements BaseActivity.NetWorkInterface {

    /**
     * Supplies the job and both requirement flags; getConnected, getUserType and the dialog
     * buttons call it without a null check, while the task itself tolerates null.
     */
    private NetWorkActionInterface action = null;

    /**
     * Assigned in doWork's type-0 branch just before showMoblie can be reached, so the mobile
     * dialog's OK handler finds it set.
     */
    private SharedPreferences sp = null;
    /**
     * Last dialog opened by doWork; only the mobile-data branch reads it, to avoid opening a
     * second prompt while one is still showing.
     */
    private Dialog dialog = null;
    private boolean showPageAnim = false;

    private NetWorkUtil net = new NetWorkUtil();

    public NetWorkImpAction(NetWorkActionInterface action) {
        this.action = action;
    }

    /**
     * 网络是否连接
     */
    @Override
    public boolean getConnected(Context c) {
        // When the action needs no network, the check passes without consulting the device;
        // otherwise request is true here, so the result is just isNetworkAvailable.
        boolean request = action.requestValidateNet();
        if (!request) {
            return true;
        } else {
            boolean flag = net.isNetworkAvailable(c) && request;
            return flag;
        }
    }

    /**
     * 连接类型
     */
    @Override
    public int getConnectType(Context c) {
        // doWork treats 0 as the case governed by the mobile-data setting, 1 as runnable without
        // asking, and any other value as unknown.
        return net.getNetType(c);
    }

    /**
     *
     *
     * @param c 哪一个界面打开,即上下文对象
     * @param showPageAnim 是否显示正在加载的进度框
     * @param showInfo 进度框显示的文字,为空时显示默认文字
     */
    public void doWork(Context c, boolean showPageAnim, String showInfo) {
        // Checks run in a fixed order: network, then user, then connection type. The first one
        // that fails shows its dialog and no task is started.
        if (getConnected(c)) {
            if (getUserType(c)) {
                LG.log("XD", "true");
                // Asked again so that work needing no network skips the connection-type switch and
                // runs at once in the else branch.
                if (action.requestValidateNet()) {
                    switch (getConnectType(c)) {
                        case 0:
                            // Mode 0 is Context.MODE_PRIVATE; the same file and key are written by
                            // the mobile dialog's OK button.
                            sp = c.getSharedPreferences("xd_xplan", 0);
                            // 获取设置
                            boolean load = sp.getBoolean("setting_moble_load", true);
                            if (load) {
                                initTask(c, showPageAnim, showInfo).execute(null, null);
                            } else {
                                // break leaves the switch without reassigning dialog, so repeated
                                // doWork calls on type 0 don't stack prompts; this call's work is
                                // then dropped.
                                if (null != dialog && dialog.isShowing()) {
                                    // 提示不需要再一次更新
                                    break;
                                }
                                // The job is deferred; it starts only if the user presses OK in
                                // this prompt.
                                dialog = showMoblie(c);
                            }
                            break;
                        case 1:
                            initTask(c, showPageAnim, showInfo).execute(null, null);
                            break;
                        default:
                            // Unknown connection type only shows a toast; no task runs and
                            // action.doNothing is not called.
                            XueToast.showToast(c, R.string.unknow_net);
                            break;
                    }
                } else {
                    initTask(c, showPageAnim, showInfo).execute(null, null);
                }
            } else {
                // A refused user gets the login prompt and the job does not run.
                dialog = showLoginDialog(c);
            }
        } else {
            dialog = showNet(c);
        }
    }

    /**
     * 显示提示联网的对话框
     */
    private Dialog showNet(final Context c) {
        // Both buttons dismiss and call action.doNothing, so the caller's fallback runs whichever
        // one is pressed.
        return new DialogUntil(c, R.layout.dialog_net_note, c.getString(R.string.test_toast),
                new DialogUntil.DisplayDialogListener() {
                    @Override
                    public void onClick(final Dialog d, View v) {
                        Button ok = (Button) v.findViewById(R.id.btn_ok);
                        Button btn_close = (Button) v.findViewById(R.id.btn_close);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                action.doNothing();
                            }
                        });
                        btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                action.doNothing();
                            }
                        });
                    }
                }).getCurrentDialog();
    }

    /**
     * 显示提示登陆的对话框
     */
    private Dialog showLoginDialog(final Context c) {
        // The close button is hidden and the dialog is non-cancelable, so OK is the only way out.
        // It opens LoginActivity and the original job is not retried.
        return new DialogUntil(c, R.layout.dialog_user_note, c.getString(R.string.test_toast),
                new DialogUntil.DisplayDialogListener() {
                    @Override
                    public void onClick(final Dialog d, View v) {
                        Button ok = (Button) v.findViewById(R.id.btn_ok);
                        Button btn_dialog_user_close = (Button) v
                                .findViewById(R.id.btn_dialog_user_close);
                        btn_dialog_user_close.setVisibility(View.GONE);

                        // Android ignores back key and outside touches for a non-cancelable
                        // dialog, which keeps the user from skipping the login prompt.
                        d.setCancelable(false);
                        btn_dialog_user_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                action.doNothing();
                            }
                        });
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                Intent i = new Intent(c, LoginActivity.class);
                                c.startActivity(i);
                            }
                        });
                    }
                }).getCurrentDialog();
    }

    /**
     * 展示提示3g流量信息的对话框
     */
    private Dialog showMoblie(final Context c) {
        // Cancel only dismisses, without calling doNothing. OK stores the setting as true, so
        // later type-0 calls run directly, then starts the job at once.
        return new DialogUntil(c, R.layout.dialog_moblie_note, c.getString(R.string.title_toast),
                new DialogUntil.DisplayDialogListener() {
                    @Override
                    public void onClick(final Dialog d, View v) {
                        Button ok = (Button) v.findViewById(R.id.btn_ok);
                        Button close = (Button) v.findViewById(R.id.btn_cancle);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                // commit writes synchronously, so the preference is stored before
                                // the task starts on the next line.
                                sp.edit().putBoolean("setting_moble_load", true).commit();
                                // Runs with no loading dialog, because showPageAnim is false here.
                                initTask(c, false, "").execute(null, null);
                            }
                        });
                    }
                }).getCurrentDialog();
    }

    /**
     * 设置网络方法
     */
    public void setNetWorkAction(NetWorkActionInterface action) {
        // The task reads this field when it runs rather than when it is created, so replacing it
        // affects tasks already queued.
        this.action = action;
    }

    /**
     * 任务
     */
    private AsyncTask<Object, Integer, Object> initTask(final Context c, final boolean showPageAnim,
                                                       final String showInfo) {
        // A new AsyncTask is built on every call because an AsyncTask instance can be executed
        // only once.
        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
            // Holds this task's own loading dialog and shadows the outer dialog field, so the two
            // never interfere.
            Dialog dialog;

            @Override
            protected void onPreExecute() {
                if (showPageAnim) {
                    // A null or empty showInfo falls back to the data_loading string; "".equals
                    // comes first and is null-safe.
                    if (!"".equals(showInfo) && showInfo != null) {
                        dialog = new XueDialog(c).showPageAnim(showInfo);
                    } else {
                        dialog = new XueDialog(c).showPageAnim(c
                                .getString(R.string.data_loading));
                    }
                }
            };

            @Override
            protected void onPostExecute(Object result) {
                try {
                    // Dismisses only if the dialog is still showing, since the user may have
                    // closed it already. Any exception is printed and the callback below still
                    // runs.
                    if (null != dialog && showPageAnim && dialog.isShowing()) {
                        // 检测用户是否主动关闭了dialog
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != action) {
                    // Exceptions from doForeground are printed and kept from leaving
                    // onPostExecute.
                    try {
                        action.doForeground(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(result);
            };

            @Override
            protected Object doInBackground(Object... params) {
                // Runs on the worker thread; its return value becomes result in onPostExecute, and
                // a null action yields null.
                if (null != action) {
                    return action.doBackgroud();
                } else {
                    return null;
                }
            }
        };
        return task;
    }

    /**
     * 判断当前用户是否可以执行此操作
     */
    @Override
    public boolean getUserType(Context c) {
        // Work that needs no identity always passes. Otherwise only XueApplication.getUserType()
        // decides, with 3 refused and every other value allowed.
        boolean request = action.requestValedateUser();// 此操作的请求是否需要身份验证
        if (!request) {
            return true;
        } else {
            return XueApplication.getUserType() != 3 && request;
        }
    }

    /**
     * 该接口需要去实现5个抽象方法,doNothing为当未走doWork()时的操作.doBackgroud()为AsyncTask
     * .doInBackground()的操作. doForeground()为AsyncTask .onPostExecute()的操作,要使用该参数,doBackgroud()
     * 务必将返回值设置为非null值 requestValidateNet()为是否需要网络, requestValedateUser()
     * 此操作是否需要请求身份验证
     */
    public interface NetWorkActionInterface {

        /**
         * 后台任务
         */
        public abstract Object doBackgroud();

        /**
         * 前台显示任务
         */
        public abstract void doForeground(Object obj);

        /**
         * 不联网的情况下需要做的动作
         */
        public abstract void doNothing();

        /**
         * 请求是否需要任何网络,如果为否,则不会提示网络不好的对话框
         */
        public abstract boolean requestValidateNet();

        /**
         * 请求是否需要身份验证,如果为否,则不会提示用户信任验证
         */
        public abstract boolean requestValedateUser();
    }
}
