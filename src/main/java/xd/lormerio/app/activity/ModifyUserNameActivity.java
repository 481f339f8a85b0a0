/*
 * Lets the signed-in user change their real name. The field starts with the name on the shared
 * XueApplication.user. Tapping the right title button trims the input, and a non-empty name that
 * differs from the stored one is posted through a NetWorkImpAction as JSON with UserID, RealName
 * and accessToken. On a "true" reply the name is set on the shared user object and saved to
 * UserDB. Message 1, sent after 500 ms, then returns the name under "RealName" with result code 3
 * and closes the screen.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;
import xd.lormerio.app.view.MyDeleteableEditText;

public class ModifyUserNameActivity extends Activity implements
		View.OnClickListener, Handler.Callback {

	EditText editUserName;
	/**
	 * Same object as XueApplication.user, so the name set in doForeground is what updateUserName
	 * and handleMessage read through this field.
	 */
	UserEntity user;
	Handler _handler;
	NetWorkImpAction action;
	Context mContext = this;
	private MiaoWuTextView user_titlebar_right;
	private MiaoWuTextView user_titlebar_mid;
	private ImageButton user_titlebar_left;
	UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_name);
		findId();
		// initUserInfo fills editUserName, so findId has to run before it.
		initUserInfo();
		_handler = new Handler(this);
		userDB = new UserDB(getApplication());
	}

	private void findId() {
		// The id names a wrapper view; the EditText that takes input comes from
		// getMy_deleteable_et.
		MyDeleteableEditText layout = (MyDeleteableEditText) this
				.findViewById(R.id.editUserName);
		editUserName = layout.getMy_deleteable_et();
		editUserName.setTypeface(TextType.getinstance().getTextType(mContext));// 设置字体
		user_titlebar_right = (MiaoWuTextView) findViewById(R.id.user_titlebar_right);
		user_titlebar_mid = (MiaoWuTextView) findViewById(R.id.user_titlebar_mid);
		user_titlebar_left = (ImageButton) findViewById(R.id.user_titlebar_left);

		user_titlebar_mid
				.setText(getString(R.string.center_modify_name));
		user_titlebar_right.setOnClickListener(this);
		user_titlebar_left.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_titlebar_left:
			this.finish();
			break;
		case R.id.user_titlebar_right:
			saveUserName();
			break;

		}

	}

	/**
	 * An empty name only shows a toast. An unchanged name closes with no request and no result. A
	 * stored name of null makes any non-empty input count as changed.
	 */
	private void saveUserName() {
		String newUsername = editUserName.getText().toString().trim();
		if (newUsername.equals("")) {
			XueToast.showToast(mContext, R.string.username_invalid);
		} else if (!newUsername.equals(user.getRealName())) {
			hideInput();
			modifyUserName(newUsername);
		} else {
			finish();
		}
	}

	private void modifyUserName(final String newUsername) {

		// A new action per save; doWork at the end starts it with this activity as context.
		action = new NetWorkImpAction(null);

		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}

			@Override
			public void doNothing() {

			}

			@Override
			public void doForeground(Object o) {
				boolean result;
				String msg;
				// The reply must be JSON with string keys "result" and "msg", and result must
				// equal "true" ignoring case. A null reply has no branch here, so its only notice
				// is the toast in doBackgroud's catch.
				if (o != null) {
					String html = (String) o;
					try {
						JSONObject jobj = new JSONObject(html);
						result = jobj.getString("result")
								.equalsIgnoreCase("true");
						msg = jobj.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, "更新失败，请稍后重试");
						return;
					}
					// The server msg is shown first, so a refusal shows it followed by the generic
					// retry text.
					XueToast.showToast(mContext, msg);
					if (result) {
						XueApplication.user.setRealName(newUsername);
						userDB.updateUserName(user.getRealName(),
								user.getUserID());
						_handler.sendEmptyMessageDelayed(1, 500);
					}
					else{
						XueToast.showToast(mContext, "更新失败，请稍后重试");

					}
				}
			}

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				// Starting at null means any exception while building or posting the JSON returns
				// null.
				String result = null;
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					json.put("RealName", newUsername);
					json.put("accessToken", user.getToken());
					String url = "https://open.learnapp.example/user/updatestudent";
					result = client.getStringByPost(url, json.toString(),
							"utf-8");

				} catch (Exception e) {
					e.printStackTrace();
					XueToast.showToast(mContext, "更新失败，请稍后重试");
				}
				return result;
			}
		});
		action.doWork(mContext, true, "");

	}

	private void initUserInfo() {
		user = XueApplication.user;
		if (user != null) {
			editUserName.setText(user.getRealName() == null ? "" : user
					.getRealName());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 1 is handled; result code 3 carries the updated name back to the caller,
		// and returning false lets the Handler's own handleMessage run as well.
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("RealName", user.getRealName());
			intent.putExtras(bundle);
			setResult(3, intent);
			finish();
			break;
		}
		return false;
	}

	/**
	 * 隐藏输入键盘
	 */
	private void hideInput() {
		if (getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	@Override
	public void finish() {
		// Overriding finish gives every finish call in this class the same slide-right transition.
		super.finish();

		this.overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
