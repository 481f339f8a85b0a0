/*
 * A registration screen where the user enters a phone number or email, asks the server for a
 * verification code, and then submits that code. onCreate builds the countdown and handler, binds
 * the views, and routes both button taps through onClick. onClick checks the account with
 * checkUserAccount and then starts one of two NetWorkImpAction jobs. Each job posts JSON in
 * doBackgroud and parses the result and msg fields in doForeground. A successful code request sets
 * isGetCodeSucceed and shows the submit button, and a successful check opens RegSetInfoActivity.
 */
package xd.lormerio.app.register;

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
import android.util.Log;
import android.view.View;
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

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class YuGetCodeActivity extends BaseActivity implements View.OnClickListener,
Handler.Callback {
	
	/**
	 * Replaced with a fresh instance on every request, so it refers only to the most recent job.
	 */
	NetWorkImpAction action;
	
	TextView time_text;

	EditText editAccount;

	EditText editCode;

	RelativeLayout btnGetCode;

	RelativeLayout btnSubmit;
	
	TimeCount mTimeCount;
	
	/**
	 * Becomes true only after a code request is accepted, and the code field's watcher needs it
	 * before it enables submit.
	 */
	boolean isGetCodeSucceed = false;
	
	String accountType = "";
	//内容用户名或者邮箱，用户输入的验证码
	String userAccount, userCode;
	
	/**
	 * Created in onCreate, so Runnables posted to it run on the UI thread even when they are
	 * posted from a background job.
	 */
	Handler _handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_reg_getcode);
		initData();
		initTitleBar();
		// Must come before setOnClickListener, because the two buttons are only looked up inside
		// findViews.
		findViews();
		setOnClickListener();
	}

	private void initData() {
		// A 90-second countdown that ticks once per second.
		mTimeCount = new TimeCount(90000, 1000);
		_handler = new Handler(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every tap, so the submit button also needs a valid account
		// before it does anything.
		userAccount = editAccount.getText().toString().trim();
		userCode = editCode.getText().toString().trim();
		
		boolean result = checkUserAccount(userAccount);
		if (!result) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnGetCode:
			asynGetVerifyCode(userAccount);
			break;
		case R.id.btnSubmit:
			asynSubmitUserCode(userAccount, userCode);
			break;
		default:
			break;
		}
	}

	/**
	 * An email address passes checkUserAccount, but doBackgroud only sends a request for a phone
	 * number. For an email, html stays null and doForeground shows the get_code_error toast.
	 */
	private void asynGetVerifyCode(final String userAccount) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			@Override
			public void doForeground(Object data) {
				if (data !=null) {
					String html = (String) data;
					try {
						JSONObject json = new JSONObject(html);
						// getString throws JSONException when result or msg is missing, and the
						// catch below handles that.
						boolean result = json.getString("result").equalsIgnoreCase("true");
						String message = json.getString("msg").trim();
						Log.d("XD", "message::" + message);
						ToastUtil.toast(YuGetCodeActivity.this, message);
						// "用户不存在" (user does not exist) counts as success next to the send_success
						// text, because the account is still free to register. Either case starts
						// the countdown and shows the submit button.
						if ((result && message.contains(getString(R.string.send_success)))|| message.contains("用户不存在")) {
							mTimeCount.start();
							isGetCodeSucceed = true;
							btnSubmit.setVisibility(View.VISIBLE);
						} else if (message.contains("用户已存在")) { 
							btnGetCode.setEnabled(true);
							ToastUtil.toast(YuGetCodeActivity.this, message);
						
						} else if (message.contains("耐心等待")) {
							ToastUtil.toast(YuGetCodeActivity.this, message);
						
						} else if (message.contains("该手机号未注册")) {
							btnGetCode.setEnabled(true);
							ToastUtil.toast(YuGetCodeActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						editAccount
								.setEnabled(false);
						ToastUtil.toast(YuGetCodeActivity.this,
								R.string.get_code_error);
					}
				} else {
					ToastUtil.toast(YuGetCodeActivity.this,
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

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String html = null;
				if (isMobileNO(userAccount)) {
					accountType = "mobile";
					JSONObject json = null;
					try {
						json = new JSONObject();
						json.put("client_id", "YOUR_CLIENT_ID");
						json.put("client_secret", "YOUR_CLIENT_SECRET");
						json.put("type", 0);
						json.put("mobile", userAccount);
						
						String url = getString(R.string.getCodeNumber);
						html = client.getStringByPost(url,
								json.toString(), "utf-8");
						
					} catch (Exception e) {
						e.printStackTrace();
						// The catch runs inside doBackgroud, so the button and toast updates go
						// through _handler instead of touching views directly.
						_handler.post(new Runnable() {
							@Override
							public void run() {
								btnGetCode.setEnabled(true);
								ToastUtil.toast(YuGetCodeActivity.this, R.string.get_code_error);
							}
						});
					}
				}
				
				return html;
			} });
		action.doWork(this, true,"手机号验证中,请稍候...");
		
	}

	private boolean checkUserAccount(String userAccount) {
		boolean valid = false;
		// 如果是空值
		if(userAccount.equals("")){
			btnGetCode.setEnabled(true);
			ToastUtil.toast(this, 
					R.string.input_mobileoremail);
		}
		// 不是空值，不是邮箱，也不是手机号
		else if(!isMobileNO(userAccount) && !isEmail(userAccount)){
			btnGetCode.setEnabled(true);
			ToastUtil.toast(this, 
					R.string.invalid_mobileoremail);
		} else {
			valid = true;
		}
		return valid;
	}

	private void asynSubmitUserCode(final String userAccount, final String userCode) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			@Override
			public void doForeground(Object data) {
				if (data !=null) {
					String html = (String) data;
					try {
						JSONObject json = new JSONObject(html);
						Log.d("XD", "json.toString：" + json.toString());
						boolean result = json.getString("result").equalsIgnoreCase("true");
						String message = json.getString("msg").trim();
						Log.d("XD", "验证验证码：" + message);
						ToastUtil.toast(YuGetCodeActivity.this, message);
						// On success, the account and code are passed on as extras, and finish()
						// closes this screen.
						if (result) {
							Intent intent = new Intent(YuGetCodeActivity.this, RegSetInfoActivity.class);
							intent.putExtra("userAccount", userAccount);
							intent.putExtra("userCode", userCode);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						// malformed response is ignored
					}
				} else {
					ToastUtil.toast(YuGetCodeActivity.this,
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

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String html = null;
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", "YOUR_CLIENT_ID");
					json.put("client_secret", "YOUR_CLIENT_SECRET");
					// The account is always sent under the mobile key, even when it is an email
					// address.
					json.put("mobile", userAccount);
					json.put("code", userCode);
					json.put("type", 0);
					String url = getString(R.string.checkCode);
					html = client.getStringByPost(url,
							json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return html;
			} });
		action.doWork(this, true,"");
	}

	private void setOnClickListener() {
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		time_text = (TextView) findViewById(R.id.time_text);
		
		editAccount = (EditText) findViewById(R.id.editAccount);
		editAccount.setText(userAccount);
		// 请求获取焦点
		editAccount.requestFocus();
		// 调用系统输入法
		Timer timer = new Timer();
		// The task runs 300 ms later on the Timer's own thread and forces the soft keyboard up for
		// editAccount.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) YuGetCodeActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editAccount, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
		// 限制输入类型
		editAccount.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// The whole inserted chunk is dropped if any of its characters is multi-byte.
				// Pasting "a中" inserts nothing, and the cursor stays at the insertion point.
				if(isChinese(source.toString())){
					editAccount.setSelection(dstart);
					return "";
				}
				return source;
			}
		} });
		// 实时检测用户输入
		editAccount.addTextChangedListener(new TextWatcher() {
			private String temp;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// The get-code button is enabled only while the account field is non-empty.
				if (temp.equals("")) {
					btnGetCode.setEnabled(false);
				} else {
					btnGetCode.setEnabled(true);
				}
			}
		});
		editCode = (EditText) findViewById(R.id.editCode);
		editCode.setText(userCode);
		editCode.addTextChangedListener(new TextWatcher() {
			private String temp;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Submit is only ever switched on here. Clearing the code field afterwards does
				// not disable it again.
				if (!temp.equals("") && isGetCodeSucceed) {
					btnSubmit.setEnabled(true);
				}
			}
		});

		// Assigned after the watchers are attached, which works because the watchers only fire on
		// later edits.
		btnGetCode = (RelativeLayout) findViewById(R.id.btnGetCode);
		btnSubmit = (RelativeLayout) findViewById(R.id.btnSubmit);
		// Stays hidden until a code request succeeds.
		btnSubmit.setVisibility(View.GONE);

	}

	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.reg_title));
	}

	/**
	 * 验证手机号码
	 */
	private boolean isMobileNO(String mobile) {
		// Accepts 11 digits that start with 13, 14, 17, 18 or 15 followed by any digit except 4.
		// For example, 13812345678 matches and 15412345678 does not.
		String mobilePattern = "^((1[3478][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(mobilePattern);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 验证邮箱
	 */
	private boolean isEmail(String userMail) {
		// matches() requires the whole string to fit: word characters, an @, and a domain with at
		// least one dot segment.
		String mailPattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(mailPattern);
		Matcher m = p.matcher(userMail);
		return m.matches();
	}
	
	//判断是否有中文
	private boolean isChinese(String userInputMsg){
		try {
			// Any character outside ASCII takes more than one UTF-8 byte, so the lengths differ.
			// "中" gives 3 bytes against 1 character, and accented letters such as "é" are caught
			// too.
			byte[] array = userInputMsg.getBytes("UTF-8");
			return array.length!=userInputMsg.length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Drives the resend label and keeps the get-code button disabled for the whole countdown.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The label reads "重新获取" (get again), and the button becomes clickable again.
			time_text.setText("重新获取");
			btnGetCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetCode.setVisibility(View.VISIBLE);
			// Integer division rounds down, so 89500 ms left shows 89.
			time_text.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btnGetCode.setEnabled(false);// 防止重复点击
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled here; Runnables posted to _handler run without going through
		// this callback.
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		InputMethodManager inputManager = (InputMethodManager) YuGetCodeActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard that findViews forced open. overridePendingTransition takes effect
		// because it is called right after super.finish().
		inputManager.hideSoftInputFromWindow(editAccount.getWindowToken(), 0);
		overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
	}
	
}
