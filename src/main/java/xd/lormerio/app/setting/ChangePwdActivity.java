/*
 * Lets the signed-in user change the password. Three fields are validated locally first. A JSON
 * body with userId, oldpassword, newpassword and accessToken is then posted to the modifyPwd URL
 * inside NetWorkImpAction's background callback, and the reply is read in its foreground callback.
 * On success, the new password is written to the shared XueApplication.user object and to UserDB.
 * The same action is then reused with a LoginTask to log in again, and the screen closes. The user
 * is read from XueApplication.user in onCreate, and userDB is created last; both are only used
 * after a server reply.
 */
package xd.lormerio.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.login.LoginTask;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.usercenter.UserEntity;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	NetWorkImpAction action;
	Context mContext = this;
	private EditText editOldPwd, editNewPwd, editRePWd;
	private Button btnSave;
	private String oldPwd, newPwd, rePwd;
	UserEntity user;
	UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_changepwd);
		initTitleBar();
		findViews();
		initUserInfo();
		userDB = new UserDB(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both IDs reach modifyUserPwd through case fall-through.
		case R.id.titlebar_right:
		case R.id.btn_save:
			modifyUserPwd();
			break;
		default:
			break;
		}
	}

	private void modifyUserPwd() {
		if (checkUserInput()) {
			action = new NetWorkImpAction(null);
			action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

				@Override
				public void doNothing() {

				}

				@Override
				public Object doBackgroud() {
					// Returns the raw reply string, or null if building the request or the POST
					// throws; doForeground turns null into the failure toast.
					HttpClientHelper client = new HttpClientHelper();
					String strRespose = null;

					try {
						JSONObject obj = new JSONObject();
						obj.put("userId", user.getUserID());
						obj.put("oldpassword", oldPwd);
						obj.put("newpassword", newPwd);
						obj.put("accessToken", user.getToken());
						String url = getString(R.string.modifyPwd);
						strRespose = client.getStringByPost(url, obj.toString(),
								"utf-8");
						Out.out("ModifyUserPwd return:" + strRespose);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return strRespose;
				}

				@Override
				public void doForeground(Object result) {
					if (result != null) {
						String html = (String) result;
						boolean isSuccess = false;
						String message = "";

						try {
							JSONObject obj = new JSONObject(html);

							// With org.json, getString throws JSONException for a missing key, so
							// a reply without "result" or "msg" ends in the catch block. "result"
							// is compared case-insensitively, so "TRUE" also counts as success.
							isSuccess = obj.getString("result") == null ? false
									: obj.getString("result").equalsIgnoreCase(
											"true");
							message = obj.getString("msg") == null ? "" : obj
									.getString("msg").trim();
						} catch (JSONException e) {
							ToastUtil.toast(mContext,
									R.string.toast_changePw_fail);
							return;
						}

						// The server's message is shown on both success and failure.
						ToastUtil.toast(mContext, message);
						if (isSuccess) {

							// Memory and database are updated before the re-login, so LoginTask is
							// built with the new password.
							user.setPassword(newPwd);
							userDB.UpdateUserPassWord(newPwd, user.get_id());

							// The same action object gets a new callback. finish runs right after
							// doWork starts, without waiting for the login result, and both
							// LoginSuccess callbacks are empty.
							action.setNetWorkAction(new LoginTask(mContext,
									user, userDB, new LoginTask.LoginSuccess() {

										@Override
										public void onLoginSuccess() {

										}

										@Override
										public void onLoginFail(String error) {

										}
									}));
							action.doWork(mContext, false, "");
							finish();
						}
					} else {
						ToastUtil.toast(mContext, R.string.toast_changePw_fail);
					}
				}

				@Override
				public boolean requestValedateUser() {
					return true;
				}

				@Override
				public boolean requestValidateNet() {
					return true;
				}
			});
			action.doWork(mContext, true, "");
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast and focuses that
	 * field. Old and new passwords must be 6 to 16 characters inclusive: "abc12" (5) is rejected.
	 * Only the confirmation is trimmed, so a confirmation of "secret1 " matches a new password of
	 * "secret1". On a mismatch, the confirmation field is also cleared.
	 */
	private boolean checkUserInput() {
		oldPwd = editOldPwd.getText().toString();
		newPwd = editNewPwd.getText().toString();
		rePwd = editRePWd.getText().toString();

		if (oldPwd.equals("")) {
			ToastUtil.toast(mContext, R.string.pwd_not_null);
			editOldPwd.requestFocus();
		} else if (oldPwd.length() < 6 || oldPwd.length() > 16) {
			ToastUtil.toast(mContext, R.string.pwd_input_rule);
			editOldPwd.requestFocus();
		} else if (newPwd.equals("")) {
			ToastUtil.toast(mContext, R.string.pwd_not_null);
			editNewPwd.requestFocus();
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			ToastUtil.toast(mContext, R.string.pwd_input_rule);
			editNewPwd.requestFocus();
		} else if (rePwd.equals("")) {
			ToastUtil.toast(mContext, R.string.pwd_not_null);
			editRePWd.requestFocus();
		} else if (!newPwd.equals(rePwd.trim())) {
			ToastUtil.toast(mContext, R.string.pwd_disaccord);
			editRePWd.requestFocus();
			editRePWd.setText("");
		} else {
			return true;
		}
		return false;
	}

	private void initUserInfo() {
		user = XueApplication.user;
	}

	public void findViews() {
		editOldPwd = (EditText) findViewById(R.id.editUserOldPwd);
		editNewPwd = (EditText) findViewById(R.id.editUserNewPwd);
		editRePWd = (EditText) findViewById(R.id.editUserReNewPwd);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView mid = (TextView)findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.setting_modify));
		// title_bar_left and title_bar_right are inherited from BaseActivity; no click listener is
		// attached to the left button here.
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setBackgroundResource(R.drawable.btn_back_bg);
		title_bar_right.setVisibility(View.GONE);
		
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
