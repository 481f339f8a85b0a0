/*
 * Lets the user set a new password after verification: the account and code arrive as intent
 * extras and are sent with the new password in one JSON POST. Pressing save reads both password
 * fields and checks them with checkPwd. Only then does it start a NetWorkImpAction, whose
 * doForeground shows the server's msg and closes the screen on a true result. The title bar's back
 * button instead reopens RegisterNoCodeActivity in resetpwd mode and hands the account and code
 * back.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpAction.NetWorkActionInterface;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity implements OnClickListener {
	NetWorkImpAction action;
	EditText editNewPwd;
	EditText editRePwd;
	/**
	 * getIntentData replaces these with the extras userAccount and userCode; a missing extra makes
	 * them null.
	 */
	String userAccount = "";
	String userCode = "";
	String newPwd = "";
	String reNewPwd = "";
	Button saveButton;
	private Context context;
	String userType="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_reset_pwd);
		context = this;
		initTitleBar();
		// findViews runs before getIntentData; the views do not depend on the extras, which are
		// only read when a button is pressed.
		findViews();
		getIntentData();
	}

	/***
	 * 取得上一页传递数据
	 */
	private void getIntentData() {
		Intent intnet = this.getIntent();
		userAccount = intnet.getStringExtra("userAccount");
		userCode = intnet.getStringExtra("userCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left:
				// Going back starts RegisterNoCodeActivity with PageType resetpwd and the current
				// account and code, then finishes this screen with a slide animation.
				Intent intent = new Intent(ResetPwdActivity.this,
						RegisterNoCodeActivity.class);
				intent.putExtra("PageType", "resetpwd");
				intent.putExtra("userAccount", userAccount); // 手机号/邮箱
				intent.putExtra("userCode", userCode); // 验证码
				startActivity(intent);
				this.finish();
				overridePendingTransition(R.anim.push_point_right_in,
						R.anim.push_point_right_out);
				break;
			// The right title button, hidden in initTitleBar, shares the save path.
			case R.id.titlebar_right:
			case R.id.btn_save:
				newPwd = editNewPwd.getText().toString();
				reNewPwd = editRePwd.getText().toString();
				if (isMobileNO(userAccount)) {
					userType ="mobile";
				}
				else
					userType="email";
					// The keyboard is hidden whether or not the passwords then pass checkPwd.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				    imm.hideSoftInputFromWindow(editRePwd.getWindowToken(),0);  //强制隐藏键盘  
				resetPwd(newPwd, reNewPwd);
				break;
		}
	}
	/**
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobiles) {
		// Matches 11 digits starting with 13x, 18x or 15x other than 154; e.g. 17012345678 does
		// not match, so userType becomes email.
		String telRegex = "^((1[38][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	private void resetPwd(final String newPwd, final String reNewPwd) {
		// 密码输入有误时不提交
		if (checkPwd(newPwd, reNewPwd)) {
			action = new NetWorkImpAction(null);
			action.setNetWorkAction(new NetWorkActionInterface() {
				@Override
				public boolean requestValidateNet() {
					return true;
				}

				@Override
				public boolean requestValedateUser() {
					return false;
				}

				@Override
				public void doNothing() {
				}

				@Override
				public void doForeground(Object obj) {
					String responseJson;
					if (obj != null) {
						boolean result;
						String message;
						try {
							responseJson = (String) obj;
							JSONObject obj1 = new JSONObject(responseJson);
							// Both fields must be present as strings; a missing field or non-JSON
							// body shows net_error_toast instead of the server message.
							result = obj1.getString("result").equalsIgnoreCase(
									"true");
							message = obj1.getString("msg").trim();
						} catch (JSONException e) {
							XueToast.showToast(ResetPwdActivity.this,
									R.string.net_error_toast);
							return;
						}
						XueToast.showToast(ResetPwdActivity.this, message);
						if (result) {
							// Only a true result closes the screen; on failure the user stays here
							// with the message shown.
							ResetPwdActivity.this.finish();
							overridePendingTransition(
									R.anim.push_point_right_in,
									R.anim.push_point_right_out);
						}
					} else
						XueToast.showToast(ResetPwdActivity.this,
								R.string.net_error_toast);
				}

				@Override
				public Object doBackgroud() {
					String responseJson = null;
					HttpClientHelper client = new HttpClientHelper();
					try {
						JSONObject obj = new JSONObject();
						// The body carries the code from the earlier step, the untrimmed new
						// password and the account as username. No client_id or client_secret is
						// added here.
						obj.put("code", userCode);
						obj.put("newPassword", newPwd);
						obj.put("username", userAccount);
						String url = "http://open.api.example/oauth2/forgetpwd";
						responseJson = client.getStringByPost(url, obj.toString(),
								"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return responseJson;
				}
			});
			action.doWork(this, true, "");
		}
	}

	/**
	 * 验证重置密码输入规范,初步前端验证
	 */
	private boolean checkPwd(String newPwd, String reNewPwd) {
		// Checks run in order and stop at the first failure, focusing the field at fault. The
		// order is: empty new password, length outside 6 to 16 inclusive (5 chars fails, 16
		// passes), empty confirmation, then mismatch.
		if (newPwd.equals("")) {
			XueToast.showToast(this, R.string.pwd_not_null);
			editNewPwd.requestFocus();
			return false;
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			XueToast.showToast(this, R.string.pwd_input_rule);
			editNewPwd.requestFocus();
			return false;
		} else if (reNewPwd.equals("")) {
			XueToast.showToast(this, R.string.pwd_not_null);
			editRePwd.requestFocus();
			return false;
		} else if (!newPwd.equals(reNewPwd.trim())) {
			XueToast.showToast(this, R.string.pwd_disaccord);
			editRePwd.requestFocus();
			editRePwd.setText("");
			return false;
		}
		return true;
	}

	@Override
	public void findViews() {
		editNewPwd = (EditText) findViewById(R.id.editNewPwd);
		editNewPwd.setTypeface(TextType.getinstance().getTextType(context));
		//禁止输入汉字;
		editNewPwd.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						// Each inserted chunk with non-ASCII text is rejected whole, which keeps
						// both password fields to ASCII input.
						if (isChinese(source.toString())) {
							editNewPwd.setSelection(dstart);
							return "";
						}
						return source;
					}
				}
		});
		editRePwd = (EditText) findViewById(R.id.editRePwd);
		editRePwd.setTypeface(TextType.getinstance().getTextType(context));
		//禁止输入汉字;
		editRePwd.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						if (isChinese(source.toString())) {
							editRePwd.setSelection(dstart);
							return "";
						}
						return source;
					}
				}
		});
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setTypeface(TextType.getinstance().getTextType(context));
		saveButton.setOnClickListener(this);
	}

	/**
	 * 初始化自定义标题栏
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText("忘记密码");
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(this);
		title_bar_right.setVisibility(View.GONE);
	}

	/**
	 * 判断是否含有非ASCII字符（如汉字）;
	 */
	private boolean isChinese(String text) {
		boolean result = false;
		byte[] strByte = null;
		try {
			// Compares UTF-8 byte length to character count; they differ once any character needs
			// more than one byte, e.g. 密 takes 3 bytes for 1 char.
			strByte = text.getBytes("UTF-8");
			if (strByte.length != text.length())
				result = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void finish() {
		// Every finish, whether after a successful reset or from the back button, uses the
		// slide-right transition.
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
}
