/*
 * Edits the current user's email. The field is filled from XueApplication.user, and the title-bar
 * done button checks the text, sends it to the server and, on success, updates the in-memory user
 * and UserDB before closing. The request runs through NetWorkImpAction: its background step
 * disables the done button through the Handler, and its foreground step reads a JSON reply with
 * "result" and "msg". A successful reply queues handler message 1, which 500 ms later returns the
 * new email to the caller with result code 4 and finishes.
 */
package xd.lormerio.app.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class ModifyUserEmail extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	EditText editUserEmail;
	UserEntity user;
	NetWorkImpAction action;
	Handler _handler;
	UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_email);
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
			saveUserEmail();
			break;
		default:
			break;
		}
	}

	private void saveUserEmail() {
		String newUserEmail = editUserEmail.getText().toString().trim();
		// An empty or badly formed address only shows a toast; an unchanged address closes the
		// screen without any request.
		if (newUserEmail.equals("") || !checkEmail(newUserEmail)) {
			ToastUtil.toast(this, R.string.email_invalid);
		} else if (!newUserEmail.equals(user.getEmail())) {
			hideInput();
			modifyUserEmail(newUserEmail);
		} else {
			finish();
		}
	}

	private void modifyUserEmail(final String newUserEmail) {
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
			public void doForeground(Object obj) {
				if (obj != null) {
					// The reply must be a JSON object with fields "result" and "msg"; it counts as
					// success only when "result" equals "true", ignoring case.
					String html = (String) obj;
					boolean result;
					String message;
					try {
						JSONObject jobj = new JSONObject(html);
						result = jobj.getString("result").equalsIgnoreCase(
								"true");
						message = jobj.getString("msg").trim();
					} catch (JSONException e) {
						// A reply that cannot be parsed returns here without a toast.
						return;
					}

					ToastUtil.toast(ModifyUserEmail.this, message);

					if (result) {
						// user is the same object as XueApplication.user (assigned in
						// initUserInfo), so user.getEmail() on the next line already yields the
						// new address that is written to UserDB.
						XueApplication.user.setEmail(newUserEmail);
						userDB.UpdateEmail(user.getEmail(), user.get_id());
						// handleMessage case 1 runs 500 ms later and closes the screen.
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						_handler.post(new Runnable() {
							@Override
							public void run() {
								title_bar_right.setEnabled(true);
							}
						});
					}

				} else {
					ToastUtil.toast(ModifyUserEmail.this, R.string.modify_fail);
					_handler.post(new Runnable() {
						@Override
						public void run() {
							title_bar_right.setEnabled(true);
						}
					});
				}
			}

			@Override
			public Object doBackgroud() {
				// Button changes are posted to _handler, created in onCreate, so they run on that
				// thread's looper whichever thread calls doBackgroud.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						title_bar_right.setEnabled(false);
					}
				});
				HttpClientHelper client = new HttpClientHelper();
				String updateStudentInfoUrl;
				String stringByPost = null;
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					json.put("Email", newUserEmail);
					json.put("accessToken", user.getToken());

					updateStudentInfoUrl = getString(R.string.updateStudentInfo);
					stringByPost = client.getStringByPost(updateStudentInfoUrl,
							json.toString(), "utf-8");
					Out.out("ModifyUserEmail return:" + stringByPost);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while building or sending the request returns null, which
					// doForeground reports with the modify_fail toast before enabling the button
					// again.
					stringByPost = null;
				}

				return stringByPost;
			}

		});

		action.doWork(this, true, "");
	}

	private void initUserInfo() {
		user = XueApplication.user;
		if (user != null) {
			editUserEmail
					.setText(user.getEmail() == null ? "" : user.getEmail());
		}
	}

	@Override
	public void findViews() {
		MyDeleteableEditText layout = (MyDeleteableEditText) findViewById(R.id.editUserEmail);
		editUserEmail = layout.getMy_deleteable_et();
		// Any typed or pasted text that isChinese flags is dropped by returning an empty string in
		// place of the source, and the cursor moves to the insertion point.
		editUserEmail.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (isChinese(source.toString())) {
					editUserEmail.setSelection(dstart);
					source = "";
				}
				return source;
			}
		} });
	}

	private void initTitleBar() {

		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.center_modify_email));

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
			bundle.putString("Email", user.getEmail());
			intent.putExtras(bundle);
			// The caller receives the new address in the "Email" extra with result code 4.
			setResult(4, intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/*
	 * 邮箱验证
	 */
	private boolean checkEmail(String userMail) {
		String mailPattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(mailPattern);
		Matcher m = p.matcher(userMail);
		return m.matches();
	}
	
	/*
	 * 是否包含汉字
	 */
	private boolean isChinese(String str) {
		// Compares the UTF-8 byte count with the char count, so any non-ASCII character is
		// flagged: "ab" gives 2 bytes for 2 chars (false), "中" 3 bytes for 1 char (true), "é" 2
		// bytes for 1 char (true).
		boolean bl = false;
		try {
			byte[] b = str.getBytes("UTF-8");
			if (b.length != str.length()) {// 含有多字节字符
				bl = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bl;
	}
	
	/**
	 * 隐藏软键盘
	 * */
	private void hideInput() {
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
