/*
 * Runs a caller-supplied background job only after checks on network, user and connection type,
 * showing a network, login or mobile-data dialog when one fails. doWork drives the checks in that
 * order, and initTask builds the AsyncTask that calls action.doBackgroud on a worker thread and
 * action.doForeground with its result. The action field is shared by every check, dialog and task,
 * and sp is set only on the mobile-data path before the dialog that writes it. Its contract
 * interface adds a progress method on top of the job and flag members.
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
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.utils.XueToast;

public class NetWorkImpActionNewPaper implements
		BaseActivity.NetWorkInterface {

	/**
	 * Dereferenced without a null check by getConnected, getUserType and the dialog buttons; only
	 * the task guards against null.
	 */
	private NetWorkNewPaperActionInterface action = null;

	/**
	 * Assigned in doWork's type-0 branch, which is the only path that opens the mobile dialog that
	 * writes through it.
	 */
	private SharedPreferences sp = null;
	/**
	 * Last dialog opened by doWork; the mobile branch checks it to avoid a second mobile-data
	 * prompt.
	 */
	private Dialog dialog = null;

	private NetWorkUtil net = new NetWorkUtil();

	public NetWorkImpActionNewPaper(
			NetWorkNewPaperActionInterface action) {
		this.action = action;
	}

	@Override
	public boolean getConnected(Context c) {
		// No network requirement means the check passes regardless of device state; otherwise
		// request is true, so the result is isNetworkAvailable alone.
		boolean request = action.requestValidateNet();
		if (!request)
			return true;
		else {
			boolean flag = net.isNetworkAvailable(c)
					&& request;
			return flag;
		}
	}

	/**
	 * 连接类型
	 */
	@Override
	public int getConnectType(Context c) {
		return net.getNetType(c);
	}

	/**
	 * 
	 * 
	 * @param c
	 *            哪一个界面打开,即上下文对象
	 * @param showPageAnim
	 *            是否显示正在加载的进度框
	 */
	public void doWork(Context c, boolean showPageAnim) {
		// The first failing check shows its dialog and stops; only a full pass reaches initTask.
		if (getConnected(c)) {
			if (getUserType(c)) {
				// Work needing no network skips the connection-type switch and runs directly.
				if (action.requestValidateNet()) {
					switch (getConnectType(c)) {
					case 0:
						sp = c.getSharedPreferences(
								"xd_xplan", 0);
						// Defaults to true, so type 0 runs without prompting until false has been
						// stored.
						boolean load = sp.getBoolean(
								"setting_moble_load", true);// 获取设置
						if (load) {
							initTask(c, showPageAnim).execute(null,
									null);
						} else {
							// Returns while a prompt is still open, so this call's job is dropped
							// instead of stacking another dialog.
							if (null != dialog && dialog.isShowing())
								return;
							dialog = showMoblie(c);
						}
						break;
					// Type 1 runs immediately, with no preference lookup.
					case 1:
						initTask(c, showPageAnim).execute(null,
								null);
						break;
					default:
						// Unknown type: toast only, no task and no doNothing.
						XueToast.showToast(c, R.string.unknow_net);
						break;
					}
				} else {
					initTask(c, showPageAnim).execute(null,
							null);
				}
			} else {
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
		// Both buttons dismiss and call action.doNothing, running the caller's fallback either
		// way.
		return new DialogUntil(c, R.layout.dialog_net_note,
				c.getString(R.string.test_toast),
				new DialogUntil.DisplayDialogListener() {
					@Override
					public void onClick(final Dialog d,
							View v) {
						Button ok = (Button) v
								.findViewById(R.id.btn_ok);
						Button btn_close = (Button) v
								.findViewById(R.id.btn_close);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
								action.doNothing();
							}
						});
						btn_close
								.setOnClickListener(new View.OnClickListener() {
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
		// Both close buttons dismiss and call doNothing. OK opens LoginActivity instead, and the
		// job is not retried afterwards.
		return new DialogUntil(c, R.layout.dialog_user_note,
				c.getString(R.string.test_toast),
				new DialogUntil.DisplayDialogListener() {
					@Override
					public void onClick(final Dialog d,
							View v) {
						Button ok = (Button) v
								.findViewById(R.id.btn_ok);
						Button close = (Button) v
								.findViewById(R.id.btn_cancle);
						Button btn_dialog_user_close = (Button) v
								.findViewById(R.id.btn_dialog_user_close);
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
								action.doNothing();
							}
						});
						btn_dialog_user_close
								.setOnClickListener(new View.OnClickListener() {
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
								Intent i = new Intent(c,
										LoginActivity.class);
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
		// Cancel only dismisses. OK stores true so later type-0 calls skip this prompt, then
		// starts the job with no loading dialog.
		return new DialogUntil(c, R.layout.dialog_moblie_note,
				c.getString(R.string.title_toast),
				new DialogUntil.DisplayDialogListener() {
					@Override
					public void onClick(final Dialog d,
							View v) {
						Button ok = (Button) v
								.findViewById(R.id.btn_ok);
						Button close = (Button) v
								.findViewById(R.id.btn_cancle);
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
								sp.edit()
										.putBoolean(
												"setting_moble_load",
												true).commit();
								initTask(c, false).execute(null,
										null);
							}
						});
					}
				}).getCurrentDialog();
	}

	/**
	 * 设置网络方法
	 */
	public void setNetWorkAction(
			NetWorkNewPaperActionInterface action) {
		// The task reads this field when it executes, so a replacement also reaches tasks already
		// queued.
		this.action = action;
	}

	/**
	 * 任务
	 */
	private AsyncTask<Object, Integer, Object> initTask(
			final Context c, final boolean showPageAnim) {
		// A fresh AsyncTask is built per call since an AsyncTask instance can run only once.
		AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
			// This task's own loading dialog, shadowing the outer dialog field.
			Dialog dialog;

			@Override
			protected void onPreExecute() {
				// Always uses the data_loading text; this class takes no custom message.
				if (showPageAnim) {
					dialog = new XueDialog(c)
							.showPageAnim(c
									.getString(R.string.data_loading));
				}
			};

			@Override
			protected void onPostExecute(Object result) {
				try {
					// Dismisses only if the dialog is still showing; any exception here is
					// swallowed silently.
					if (null != dialog && showPageAnim
							&& dialog.isShowing()) {
						// 检测用户是否主动关闭了dialog
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
				if (null != action) {
					// Called on the UI thread without a try block, so an exception from
					// doForeground leaves onPostExecute.
					action.doForeground(result);
				}
				super.onPostExecute(result);
			};

			@Override
			protected Object doInBackground(Object... params) {
				if (null != action) {
					// Runs on the worker thread; a null action makes the result null.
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
		// Work needing no identity always passes; otherwise a user type of 3 is refused and any
		// other value allowed.
		boolean request = action.requestValedateUser();// 此操作的请求是否需要身份验证
		if (!request)
			return true;
		else {
			return XueApplication.getUserType() != 3
					&& request;
		}
	}

	/**
	 * 该接口需要去实现6个抽象方法,doNothing为当未走doWork()时的操作.doBackgroud()为AsyncTask
	 * .doInBackground()的操作. doForeground()为AsyncTask
	 * .onPostExecute()的操作,要使用该参数,doBackgroud() 务必将返回值设置为非null值
	 * requestValidateNet()为是否需要网络, requestValedateUser()
	 * 此操作是否需要请求身份验证
	 */
	public interface NetWorkNewPaperActionInterface {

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

		/**
		 * Every implementer must supply this sixth member as well as the five that the task flow
		 * and dialogs call.
		 */
		public Integer currentProgress(Integer[] values);
	}
}
