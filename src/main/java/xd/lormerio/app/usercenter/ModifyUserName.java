/*
 * Edits the user's real name. The title-bar button calls saveUserName, which trims the input.
 * Empty input shows a toast, and an unchanged name just closes the screen. Otherwise the keyboard
 * is hidden and UserID, RealName and accessToken are posted to the updateStudentInfo URL. On a
 * true "result", the global user and the local UserDB take the new name. Message 1 then arrives
 * after 500 ms and returns the name with result code 3.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.view.MyDeleteableEditText;

public class ModifyUserName extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/** 用户信息实体 */
	UserEntity user;
	/** 上下文参数 */
	Context mContext = this;

	EditText editUserName;
	NetWorkImpAction action;
	UserDB userDB;

	Handler _handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_center_name);
		initTitleBar();
		findViews();
		initUserInfo();
		_handler = new Handler(this);
		userDB = new UserDB(getApplication());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right:
			saveUserName();
			break;
		default:
			break;
		}
	}

	private void saveUserName() {
		// Trimming makes input of only spaces count as empty.
		final String newUsername = editUserName.getText().toString().trim();
		if (newUsername.equals("")) {
			ToastUtil.toast(mContext, R.string.username_invalid);
		} else {
			// A null stored name never equals the input, so a request is sent.
			if (!(newUsername.equals(user.getRealName()))) {
				hideInput();
				modifyUserName(newUsername);
			} else {
				finish();
			}
		}

	}

	private void modifyUserName(final String newUsername) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {

				String resultJson = null;
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					json.put("RealName", newUsername);
					json.put("accessToken", user.getToken());
					String url = getString(R.string.updateStudentInfo);
					resultJson = client.getStringByPost(url, json.toString(), "utf-8");
					Out.out("ModifyUserName RealName:" + newUsername + " return:" + resultJson);

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.toast(mContext, "更新失败，请稍后重试");
				}

				return resultJson;
			}

			@Override
			public void doForeground(Object object) {

				boolean result = false;
				String msg = "";

				if (object != null) {
					String html = (String) object;
					JSONObject jobj = null;
					try {
						jobj = new JSONObject(html);
						// Read as a case-insensitive string; a missing "result" or "msg" key ends
						// in the failure toast.
						result = jobj.getString("result").equalsIgnoreCase("true") ? true : false;
						msg = jobj.getString("msg").trim();

					} catch (JSONException e) {
						ToastUtil.toast(mContext, "更新失败，请稍后重试");
						return;
					}
					// The server message shows on both outcomes, so a failure shows it plus the
					// fixed failure text.
					ToastUtil.toast(mContext, msg);

					if (result) {// modify name success

						// user was taken from XueApplication.user in initUserInfo, so the next
						// line reads the new name back through user.
						XueApplication.user.setRealName(newUsername);
						userDB.updateUserName(user.getRealName(), user.get_id());
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						ToastUtil.toast(mContext, "更新失败，请稍后重试");
					}

				}
			}

			@Override
			public void doNothing() {
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}
		});
		action.doWork(mContext, true, "");
	}

	/**
	 * 初始化用户变量信息
	 */
	private void initUserInfo() {

		// If no user is logged in, the field stays empty.
		user = XueApplication.user;

		if (user != null) {

			editUserName.setText(user.getRealName() == null ? "" : user.getRealName());

		}

	}

	@Override
	public void findViews() {

		// The layout view wraps the EditText; the inner field holds the text.
		MyDeleteableEditText layout = (MyDeleteableEditText) findViewById(R.id.editUserName);
		editUserName = layout.getMy_deleteable_et();

	}

	/**
	 * 初始化title bar
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.center_modify_name));
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.VISIBLE);
		title_bar_right.setBackgroundResource(R.drawable.btn_done);
		title_bar_right.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("RealName", user.getRealName());
			intent.putExtras(bundle);
			// The caller receives the updated name under "RealName" with result code 3.
			setResult(3, intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 结束此activity动画支持
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	/**
	 * 输入框的焦点取消
	 */
	private void hideInput() {
		// With no focused view there is no window token to close the keyboard with.
		if (getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
