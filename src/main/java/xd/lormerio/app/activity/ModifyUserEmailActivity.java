/*
 * Lets the signed-in user change their email address. The input field starts with the address on
 * the shared XueApplication.user, and its filter drops any inserted text that is not plain ASCII.
 * Tapping the right title button validates the trimmed text against a regex. If the address is
 * new, a NetWorkImpAction posts UserID, Email and accessToken as JSON. On a "true" reply the
 * address is written to the shared user object and to UserDB, and message 1, sent after 500 ms,
 * returns it with result code 4 and closes the screen.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class ModifyUserEmailActivity extends Activity implements
		View.OnClickListener, Handler.Callback {

	EditText editUserEmail;
	/**
	 * Holds the same object as XueApplication.user, not a copy, so the email set through
	 * XueApplication.user in doForeground is what UpdateEmail and handleMessage read here.
	 */
	UserEntity user;
	Handler _handler;
	NetWorkImpAction action;
	private MiaoWuTextView email_titlebar_right;
	private MiaoWuTextView email_titlebar_mid;
	private ImageButton email_titlebar_left;
	UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_email);
		findId();
		// initUserInfo writes into editUserEmail, so it has to run after findId has looked that
		// field up.
		initUserInfo();
		_handler = new Handler(this);
		userDB = new UserDB(getApplication());
	}

	private void findId() {

		email_titlebar_right = (MiaoWuTextView) findViewById(R.id.email_titlebar_right);
		email_titlebar_mid = (MiaoWuTextView) findViewById(R.id.email_titlebar_mid);
		email_titlebar_left = (ImageButton) findViewById(R.id.email_titlebar_left);
		email_titlebar_mid.setText(getString(R.string.center_modify_email));
		email_titlebar_right.setOnClickListener(this);
		email_titlebar_left.setOnClickListener(this);

		// The id names a MyDeleteableEditText wrapper; the EditText that takes input is fetched
		// from inside it.
		MyDeleteableEditText layout = (MyDeleteableEditText) this.findViewById(R.id.editUserEmail);
		editUserEmail = layout.getMy_deleteable_et();
		editUserEmail.setTypeface(TextType.getinstance().getTextType(this));// 设置字体

		// Cancels a whole insertion when any of its characters is non-ASCII: returning "" drops
		// the text, and setSelection(dstart) puts the cursor where the insert was tried. For
		// example, typing "a" passes, but pasting "ab中" drops all three characters. Deletions
		// arrive as an empty source and always pass.
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (isChinese(source.toString())) {
					editUserEmail.setSelection(dstart);
					source = "";
				}
				return source;
			}
		};

		InputFilter[] filters = new InputFilter[] { filter };

		editUserEmail.setFilters(filters);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_titlebar_left:
			this.finish();
			break;
		case R.id.email_titlebar_right:
			saveUserEmail();
			break;

		}
	}

	/**
	 * Invalid input only shows a toast. An unchanged address closes the screen with no request and
	 * no result set. A new address hides the keyboard and starts the request.
	 */
	private void saveUserEmail() {
		String newUserEmail = editUserEmail.getText().toString().trim();
		// If the stored email is null, equals returns false, so any valid input counts as a
		// change.
		if (newUserEmail.equals("") || !checkEmail(newUserEmail)) {
			XueToast.showToast(this, R.string.email_invalid);
		} else if (!newUserEmail.equals(user.getEmail())) {
			hideInput();
			modifyUserEmail(newUserEmail);
		} else {
			finish();
		}
	}

	private void modifyUserEmail(final String newUserEmail) {

		// A fresh action is built on every save; the doWork call at the end starts it, and
		// doForeground casts its argument to the String that doBackgroud returns.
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
				// The reply must be JSON with string keys "result" and "msg". Success needs result
				// to equal "true" ignoring case, so {"result":"True","msg":"ok"} succeeds and
				// {"result":"1","msg":"x"} does not.
				if (o != null) {
					String html = (String) o;
					try {
						JSONObject jobj = new JSONObject(html);
						result = jobj.getString("result")
								.equalsIgnoreCase("true");
						msg = jobj.getString("msg").trim();
					} catch (JSONException e) {
						// A reply that is not JSON or lacks a key ends here with no toast.
						return;
					}
					// The server's msg is shown on both success and refusal.
					XueToast.showToast(ModifyUserEmailActivity.this, msg);
					if (result) {
						// user was taken from XueApplication.user in initUserInfo, so the next
						// line reads the new address from that same object and stores it in the
						// user's row.
						XueApplication.user.setEmail(newUserEmail);
						userDB.UpdateEmail(user.getEmail(), user.getUserID());
						// Message 1 reaches handleMessage 500 ms later, which sets the result and
						// finishes.
						_handler.sendEmptyMessageDelayed(1, 500);
					}
					else{
						
						// A server refusal or a null reply re-enables the save button. An
						// unparseable reply leaves it disabled.
						_handler.post(new Runnable() {
							
							@Override
							public void run() {
								email_titlebar_right.setEnabled(true);
							}
						});
								
					}
				} else {
					// A null reply means doBackgroud caught an exception; here the button is
					// re-enabled directly rather than through _handler.
					XueToast.showToast(ModifyUserEmailActivity.this, R.string.modify_fail);
					email_titlebar_right.setEnabled(true);
				}
			}

			@Override
			public Object doBackgroud() {
				
				// The disable is posted to _handler, which was created in onCreate, so the view
				// change runs on that thread's looper rather than inside doBackgroud.
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						email_titlebar_right.setEnabled(false);
					}
				});
				HttpClientHelper client = new HttpClientHelper();
				String result;
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					json.put("Email", newUserEmail);
					json.put("accessToken", user.getToken());

					String url = "https://open.learnapp.example/user/updatestudent";
					result = client.getStringByPost(url, json.toString(),
							"utf-8");
					
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				return result;
			}
		});
		action.doWork(this, true, "");

	}

	/**
	 * The loaded address is also the value saveUserEmail compares the input with; a null stored
	 * email shows as an empty field.
	 */
	private void initUserInfo() {
		user = XueApplication.user;
		if (user != null) {
			editUserEmail.setText(user.getEmail() == null ? "" : user
					.getEmail());
		}
	}

	/**
	 * Only what == 1 is handled. Returning false lets the Handler's own handleMessage run too.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Email", user.getEmail());
			intent.putExtras(bundle);
			setResult(4, intent);
			finish();
			break;
		}
		return false;
	}

	/**
	 * 验证邮箱是否合法
	 */
	private boolean checkEmail(String userMail) {

		// matches() must cover the whole string, and \w is ASCII word characters. For example,
		// "a.b@c-d.com" matches as "a", ".b", "@c", "-d", ".com", while "ab@c" fails because a dot
		// and a word must follow the domain.
		String mailPattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(mailPattern);
		Matcher m = p.matcher(userMail);
		return m.matches();

	}

	/**
	 * 判断输入内容是否包含中文（非单字节字符）
	 */
	private boolean isChinese(String str) {
		boolean is = false;
		try {
			// An ASCII character is one UTF-8 byte and any other character is two or more, so
			// equal lengths mean all-ASCII text. If the catch is taken, the result stays false.
			byte bytes[] = str.getBytes("UTF-8");
			is = bytes.length == str.length() ? false : true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 隐藏输入键盘
	 */
	private void hideInput() {
		// With no focused view there is no window token, so the keyboard is left as it is.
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
