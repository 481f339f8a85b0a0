/*
 * Password-change screen that checks the three inputs locally, then posts the user id, old and new
 * passwords and access token as JSON in the background. On a "true" result it stores the new
 * password in the shared user object and in UserDB, reuses the same NetWorkImpAction to log in
 * again for a fresh token, and closes. The user comes from XueApplication.user when the screen is
 * created.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.LoginTask;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;

/**
 * <p>
 * 密码修改
 * </p>
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This field hides BaseActivity.mContext and is set to this when the object is constructed.
	 */
	Context mContext = this;
	UserEntity user;
	private String newPwd, oldPwd, rePwd;
	UserDB userDB;
	private Button btnSave;
	NetWorkImpAction action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_changepwd);

		// 初始化标题栏
		initTitleBar();

		// 初始化控件
		findId();

		// 初始化个人信息
		initUserInfo();

		// Only used in the success branch to save the new password.
		userDB = new UserDB(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		case R.id.btn_save:
		// The title-bar right button also saves, though initTitleBar hides it.
		case R.id.titlebar_right:
			// 修改密码
			modifyUserPwd();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyUserPwd() {
		if (checkUserInput()) {

			action = new NetWorkImpAction(null);
			action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

				@Override
				public void doNothing() {
				}

				@Override
				public void doForeground(Object html) {
					// html is null when the request threw, since doBackgroud then returns null.
					if (html != null) {
						String result = (String) html;
						boolean boolean1 = false;
						String str = "";
						try {
							JSONObject jsonObject1 = new JSONObject(result);
							// 密码修改操作类型
							if (jsonObject1.getString("result") != null) {
								boolean1 = jsonObject1.getString("result")
										.equalsIgnoreCase("true");
							}

							// 操作提示信息
							if (jsonObject1.getString("msg") != null) {
								str = jsonObject1.getString("msg").trim();
							}
						} catch (JSONException e) {
							// 提示错误
							XueToast.showToast(mContext,
									R.string.toast_changePw_fail);
							return;
						}
						// The server's message is shown on both success and failure.
						XueToast.showToast(mContext, str);
						if (boolean1) {
							// user is the same object as XueApplication.user, so the shared copy
							// gets the new password too.
							user.setPassword(newPwd);
							userDB.UpdateUserPassWord(newPwd,
									user.get_id());

							// 用新密码登入获取新的Token
							action.setNetWorkAction(new LoginTask(
									mContext, user, userDB, new LoginTask.LoginSuccess() {

										@Override
										public void onLoginSuccess() {
										}

										@Override
										public void onLoginFail(String errorMsg) {
										}
										
									}));

							// 执行登入Task
							action.doWork(mContext, false, "");

							// 页面销毁
							finish();
						}
					} else {
						XueToast.showToast(mContext,
								R.string.toast_changePw_fail);
					}
				}

				@Override
				public Object doBackgroud() {
					String result = null;
					HttpClientHelper client = new HttpClientHelper();
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("userId", user.getUserID());
						jsonObj.put("oldpassword", oldPwd);
						jsonObj.put("newpassword", newPwd);
						jsonObj.put("accessToken", user.getToken());
						String urlStr = "https://open.example/oauth2/changepassword";
						result = client.getStringByPost(urlStr,
								jsonObj.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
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

			// 执行网络访问任务，修改密码
			action.doWork(mContext, true, "");
		}
	}

	/**
	 * 检查用户输入
	 * 
	 * @return 输入是否有效
	 */
	private boolean checkUserInput() {
		// Checks stop at the first failure, which focuses that field. Lengths from 6 to 16 pass,
		// so 5 characters fail and 16 pass.
		oldPwd = editOldPwd.getText().toString();
		newPwd = editNewPwd.getText().toString();
		rePwd = editRePWd.getText().toString();

		if (oldPwd.equals("")) {
			XueToast.showToast(mContext, R.string.pwd_not_null);
			editOldPwd.requestFocus();
		} else if (oldPwd.length() < 6 || oldPwd.length() > 16) {
			XueToast.showToast(mContext, R.string.pwd_input_rule);
			editOldPwd.requestFocus();
		} else if (newPwd.equals("")) {
			XueToast.showToast(mContext, R.string.pwd_not_null);
			editNewPwd.requestFocus();
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			XueToast.showToast(mContext, R.string.pwd_input_rule);
			editNewPwd.requestFocus();
		} else if (rePwd.equals("")) {
			XueToast.showToast(mContext, R.string.pwd_not_null);
			editRePWd.requestFocus();
		} else if (!newPwd.equals(rePwd.trim())) {
			XueToast.showToast(mContext, R.string.pwd_disaccord);
			editRePWd.requestFocus();
			// Clears the re-entry after a mismatch.
			editRePWd.setText("");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 初始化个人信息
	 */
	private void initUserInfo() {
		user = XueApplication.user;
	}

	private EditText editOldPwd, editNewPwd, editRePWd;

	public void findId() {
		editOldPwd = (EditText) findViewById(R.id.editUserOldPwd);
		editNewPwd = (EditText) findViewById(R.id.editUserNewPwd);
		editRePWd = (EditText) findViewById(R.id.editUserReNewPwd);
		btnSave = (Button) findViewById(R.id.btn_save);

		editOldPwd.setTypeface(TextType.getinstance().getTextType(mContext));
		editNewPwd.setTypeface(TextType.getinstance().getTextType(mContext));
		editRePWd.setTypeface(TextType.getinstance().getTextType(mContext));
		btnSave.setTypeface(TextType.getinstance().getTextType(mContext));
		btnSave.setOnClickListener(this);
	}

	private void initTitleBar() {
		// BaseActivity.findViews is empty. The title views were already found in setContentView.
		findViews();
		title_bar_mid.setText(R.string.setting_modify);
		title_bar_left.setOnClickListener(this);
		title_bar_right.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
}
