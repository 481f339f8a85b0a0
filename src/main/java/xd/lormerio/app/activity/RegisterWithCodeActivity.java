/*
 * Runs the first step of registration: the user enters an account, asks for a verification code,
 * then submits that code. onClick checks the account text locally with checkUserAccount and then
 * starts one of two NetWorkImpAction jobs. Each job builds a JSON POST body in doBackgroud and
 * reads the result/msg reply in doForeground. A successful code request starts the 90-second
 * TimeCount and sets isGetCodeSucceed, which shows the submit button and lets the code field's
 * watcher enable it. A successful code check hands the account and code to RegisterActivity and
 * closes this screen.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpAction.NetWorkActionInterface;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;

/**
 * 验证手机号或邮箱，发送验证码
 */
public class RegisterWithCodeActivity extends BaseActivity implements
		OnClickListener, Handler.Callback {
	/**
	 * Holds the latest network job; each request replaces it with a new instance.
	 */
	NetWorkImpAction action;
	EditText editAccount;
	/**
	 * Set once the server accepts a code request. The code field's watcher enables submit only
	 * after this is true, and nothing shown resets it.
	 */
	boolean isGetCodeSucceed = false;
	/**
	 * Countdown that keeps btnGetCode disabled between code requests. Its callbacks use time_text
	 * and btnGetCode, which findViews assigns before any request can start it.
	 */
	TimeCount mTimeCount;
	Handler _handler;
	RelativeLayout btnGetCode;
	RelativeLayout btnSubmit;// 提交验证码
	EditText editCode;
	TextView time_text;
	/**
	 * Trimmed copies of both fields, refreshed on every click before validation. They are still
	 * null when findViews copies them into the fields, so both fields start empty.
	 */
	String userAccount;
	String userCode;
	String accountType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_reg_getcode);
		initData();
		initTitleBar();
		// findViews assigns the buttons that setOnClickListener registers, so it must run first.
		findViews();
		setOnClickListener();
	}

	private void initData() {
		// 90000 ms in total with a tick every 1000 ms gives about 90 one-second steps on the
		// label.
		mTimeCount = new TimeCount(90000, 1000);// 构造CountDownTimer对象
		// Created on the main thread with this activity as callback, so Runnables posted to it run
		// on the main thread; handleMessage declines every message.
		_handler = new Handler(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and the account is checked for either button, so submitting a code
		// also needs a well-formed mobile number or email.
		userAccount = editAccount.getText().toString().trim();
		userCode = editCode.getText().toString().trim();
		boolean result = checkUserAccount(userAccount);
		if (result) {
			switch (v.getId()) {
				case R.id.btnGetCode:
					asynGetVerifyCode(userAccount);
					break;
				case R.id.btnSubmit:
					asynSubmitUserCode(userAccount, userCode);
					break;
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void asynGetVerifyCode(final String userAccount) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				String responseJson = null;
				HttpClientHelper client = new HttpClientHelper();
				// Only a mobile number produces a request. For an email, which checkUserAccount
				// accepts, responseJson stays null and doForeground's null branch shows
				// get_code_error.
				if (isMobileNO(userAccount)) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("client_id", Constant.client_id);
						obj.put("client_secret", Constant.client_secret);
						obj.put("type", 0);
						obj.put("mobile", userAccount);
						String url = "http://open.api.example/oauth2/checkmobile";
						LG.log("XD", "mobile:" + userAccount);
						responseJson = client.getStringByPost(url, obj.toString(),
								"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
						// Re-enables the get-code button and shows the error through _handler, so
						// these view changes run on the main thread.
						_handler.post(new Runnable() {
							public void run() {
								btnGetCode.setEnabled(true);
								XueToast.showToast(RegisterWithCodeActivity.this,
										R.string.get_code_error);
							}
						});
					}
				}
				return responseJson;
			}

			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String responseJson = (String) obj;
					JSONObject obj1;
					boolean result;
					String message;
					try {
						obj1 = new JSONObject(responseJson);
						// The reply must carry string fields result and msg; a missing field or
						// non-JSON body falls to the catch below. result is true for the text true
						// in any letter case, e.g. TRUE.
						result = obj1.getString("result").equalsIgnoreCase(
								"true");
						message = obj1.getString("msg").trim();
						LG.log("XD", "message::" + message);
						XueToast.showToast(RegisterWithCodeActivity.this,
								message);
					} catch (JSONException e) {
						e.printStackTrace();
						editAccount.setEnabled(false);
						XueToast.showToast(RegisterWithCodeActivity.this,
								R.string.get_code_error);
						return;
					}
					// Success means result is true and msg contains the send_success text, or msg
					// contains 用户不存在; either way the countdown starts and the submit button
					// appears. Replies with 用户已存在 or 该手机号未注册 re-enable the get-code button, 耐心等待
					// leaves it as it is, and any other reply gets only the toast shown above.
					if ((result && message.contains(getString(R.string.send_success)))
							|| message.contains("用户不存在")) {
						mTimeCount.start();
						isGetCodeSucceed = true;
						btnSubmit.setVisibility(View.VISIBLE);
					} else if (message.contains("用户已存在")) {
						btnGetCode.setEnabled(true);
						XueToast.showToast(RegisterWithCodeActivity.this,
								message);
					} else if (message.contains("耐心等待")) {
						XueToast.showToast(RegisterWithCodeActivity.this,
								message);
					} else if (message.contains("该手机号未注册")) {
						btnGetCode.setEnabled(true);
						XueToast.showToast(RegisterWithCodeActivity.this,
								message);
					}

				} else {
					XueToast.showToast(RegisterWithCodeActivity.this,
							R.string.get_code_error);
				}
			}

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
		});
		action.doWork(this, true, "手机号验证中,请稍候...");
	}

	/**
	 * 验证手机号或邮箱，前端验证
	 */
	private boolean checkUserAccount(String userAccount) {
		// Both failure paths re-enable btnGetCode and show a toast before returning false; onClick
		// sends nothing unless this returns true.
		if (userAccount.equals("")) {
			btnGetCode.setEnabled(true);
			XueToast.showToast(this, R.string.input_mobileoremail);
			return false;
		}
		// An account passes if it matches either isMobileNO or isEmail.
		if (!isMobileNO(userAccount)
				&& !isEmail(userAccount)) {
			btnGetCode.setEnabled(true);
			XueToast.showToast(this, R.string.invalid_mobileoremail);
			return false;
		}
		return true;
	}

	/**
	 * 提交验证码
	 */
	private void asynSubmitUserCode(final String userAccount,
			final String userCode) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				String responseJson = null;
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject obj = new JSONObject();
					obj.put("client_id", Constant.client_id);
					obj.put("client_secret", Constant.client_secret);
					// The account goes in the mobile field whatever its type, along with the
					// trimmed code, which may be empty.
					obj.put("mobile", userAccount);
					obj.put("code", userCode);
					obj.put("type", 0);
					String url = "http://open.api.example/oauth2/checkcode";
					responseJson = client.getStringByPost(url, obj.toString(),
							"utf-8");
					LG.log("XD", "mobile：" + userAccount);
				} catch (Exception e) {
					// A failed request leaves responseJson null, which the null branch of
					// doForeground reports as submit_code_error.
					e.printStackTrace();
				}
				return responseJson;
			}

			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String responseJson = (String) obj;
					JSONObject obj1;
					boolean result;
					String message;
					try {
						obj1 = new JSONObject(responseJson);
						LG.log("XD", "json.toString：" + obj1.toString());
						result = obj1.getString("result").equalsIgnoreCase(
								"true");
						message = obj1.getString("msg").trim();
						LG.log("XD", "验证验证码：" + message);
					} catch (JSONException e) {
						XueToast.showToast(RegisterWithCodeActivity.this,
								R.string.submit_code_error);
						return;
					}
					// The server's msg is shown for both outcomes; only a true result moves on.
					XueToast.showToast(RegisterWithCodeActivity.this, message);
					if (result)// 验证成功
					{
						// RegisterActivity receives the verified account and code as extras named
						// userAccount and userCode. Finishing afterwards removes this screen from
						// the back stack.
						Intent intent = new Intent(
								RegisterWithCodeActivity.this,
								RegisterActivity.class);
						intent.putExtra("userAccount", userAccount);
						intent.putExtra("userCode", userCode);
						startActivity(intent);
						RegisterWithCodeActivity.this.finish();
					}
				} else {
					XueToast.showToast(RegisterWithCodeActivity.this,
							R.string.submit_code_error);
				}
			}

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
		});
		action.doWork(this, true, "");
	}

	private void setOnClickListener() {
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		time_text = (TextView) findViewById(R.id.time_text);
		editAccount = (EditText) findViewById(R.id.editAccount);
		// The watchers are attached after these setText calls, so these calls do not trigger them.
		editAccount.setText(userAccount);
		editAccount.requestFocus();
		// A one-shot Timer waits 300 ms, then asks the input method service to show the keyboard
		// for editAccount. This runs on the Timer's own thread, not the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editAccount, 2);
				inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
		//禁止输入汉字;
		editAccount.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
											   int end, Spanned dest, int dstart, int dend) {
						// Any inserted chunk holding a non-ASCII character is dropped whole by
						// returning an empty string, e.g. pasting ab中 inserts nothing. The cursor
						// goes back to the insertion point.
						if (isChinese(source.toString())) {
							editAccount.setSelection(dstart);
							return "";
						}
						return source;
					}
				}
		});
		// 监听输入框改变
		editAccount.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp holds the full text after the change, so an empty field disables the
				// get-code button and any text enables it.
				if (temp.equals("")) {
					btnGetCode.setEnabled(false);// 输入为空时不可点击
				} else
					btnGetCode.setEnabled(true);
			}
		});
		editCode = (EditText) findViewById(R.id.editCode);
		editCode.setText(userCode);
		editCode.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Entering code text enables submit only after a successful code request; clearing
				// the field leaves the button as it is.
				if (temp.equals("")) {
					return;
				} else if (isGetCodeSucceed)
					btnSubmit.setEnabled(true);
			}
		});
		// Assigned after the watchers that use them. Those callbacks only run on later input, by
		// which time these fields are set.
		btnGetCode = (RelativeLayout) findViewById(R.id.btnGetCode);
		btnSubmit = (RelativeLayout) findViewById(R.id.btnSubmit);
		// Stays hidden until the code request's doForeground makes it visible on success.
		btnSubmit.setVisibility(View.GONE); // 获取验证码后才显示
	}

	/**
	 * 初始化自定义标题栏
	 */
	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.reg_title));
	}

	/**
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits starting with 13x, 14x, 17x, 18x or 15x other than 154; e.g.
		// 15412345678 fails.
		String telRegex = "^((1[3478][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证Email格式
	 */
	private boolean isEmail(String userMail) {
		String input = userMail;
		String str="\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		  Pattern pp = Pattern.compile(str);
		  Matcher mm = pp.matcher(input);
		  return mm.matches();
	}

	/**
	 * 判断是否含有非ASCII字符（如汉字）;
	 */
	private boolean isChinese(String text) {
		boolean result = false;
		byte[] strByte = null;
		try {
			// UTF-8 uses one byte per ASCII character and more for any other, so one non-ASCII
			// character makes the byte count exceed the character count; e.g. a中 gives 4 bytes for
			// 2 chars.
			strByte = text.getBytes("UTF-8");
			if (strByte.length != text.length())
				result = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to Handler's own handling; _handler is only used
		// for post here.
		return false;
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			time_text.setText("重新获取");
			btnGetCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setVisibility(View.VISIBLE);
			// Shows whole seconds left, rounded down: at 89500 ms remaining the label reads
			// 89秒后重新获取. The button is disabled on every tick and enabled again only in onFinish.
			time_text.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btnGetCode.setEnabled(false);
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard from editAccount's window and sets the push-up exit animation for
		// every finish, including the one after a successful code check.
		super.finish();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(editAccount.getWindowToken(), 0); //强制隐藏键盘  
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
