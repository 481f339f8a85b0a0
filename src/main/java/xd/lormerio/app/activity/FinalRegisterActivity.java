/*
 * Phone-number registration screen that runs three chained server requests and then logs the new
 * user in. Tapping the code button checks the number with isMobileNO and posts it to the
 * code-sending endpoint. A successful reply starts a 90-second TimeCount that locks the button and
 * phone field. Submitting runs checkSubmit, which stores the form values in fields, then
 * asynSubmitUserCode verifies the code and on success calls asynGetReister. A successful
 * registration plays a sound, then fills user, publishes it as XueApplication.user and calls
 * login, which binds any scanned code and opens FinalRegisterSetting. Every request reuses the
 * shared action field.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.task.BindingReferences;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.LoginTask;
import xd.lormerio.app.utils.ExMediaPlayer;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 手机注册
 */
public class FinalRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate and used for toasts, the typeface lookup and BindingReferences.
	 */
	private Context mContext;

	private EditText phone_num_edit;

	private EditText code_edit;

	private EditText password_edit;

	private EditText again_password_edit;

	private MiaoWuTextView get_code_button;

	private Button sumbit_code;

	private EditText teacher_edit;

	private Button two_code_button;

	/**
	 * Stays empty until registration succeeds, then gets name, password, invite id and token and
	 * is published as XueApplication.user before login runs.
	 */
	UserEntity user = new UserEntity();

	/**
	 * Opened in onCreate and handed to LoginTask.
	 */
	private UserDB db;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employment_activity);
		mContext = this;
		db = new UserDB(this);

		// initData must run before the listeners exist, because the code button's reply handler
		// starts mTimeCount and posts to _handler.
		initData();
		// findTitleViews runs before findViews, which sets text and a listener on title_bar_mid
		// and title_bar_left.
		findTitleViews(mContext);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		super.findViews();

		// Every input and button gets the same typeface from TextType.
		phone_num_edit = (EditText) findViewById(R.id.phone_num_edit);
		phone_num_edit.setTypeface(TextType.getinstance().getTextType(mContext));

		code_edit = (EditText) findViewById(R.id.code_edit);
		code_edit.setTypeface(TextType.getinstance().getTextType(mContext));

		password_edit = (EditText) findViewById(R.id.password_edit);
		password_edit.setTypeface(TextType.getinstance().getTextType(mContext));

		again_password_edit = (EditText) findViewById(R.id.again_password_edit);
		again_password_edit.setTypeface(TextType.getinstance().getTextType(mContext));

		get_code_button = (MiaoWuTextView) findViewById(R.id.get_code_button);
		get_code_button.setTypeface(TextType.getinstance().getTextType(mContext));

		sumbit_code = (Button) findViewById(R.id.sumbit_code);
		sumbit_code.setTypeface(TextType.getinstance().getTextType(mContext));

		teacher_edit = (EditText) findViewById(R.id.teacher_edit);
		teacher_edit.setTypeface(TextType.getinstance().getTextType(mContext));

		two_code_button = (Button) findViewById(R.id.two_code_button);
		two_code_button.setTypeface(TextType.getinstance().getTextType(mContext));

		title_bar_mid.setText("注册");
		title_bar_left.setVisibility(View.VISIBLE);
		// Routes the title-bar back button to onClick, whose titlebar_left case finishes the
		// screen.
		title_bar_left.setOnClickListener(this);
	}

	@Override
	public void setListener() {
		super.setListener();
		get_code_button.setOnClickListener(this);
		sumbit_code.setOnClickListener(this);
		two_code_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		// The number is checked locally first, so an empty or malformed number only shows a toast
		// and no request is sent.
		case R.id.get_code_button:
			String userAccount = phone_num_edit.getText().toString().trim();
			boolean result = checkUserAccount(userAccount);
			if (result) {
				asynGetVerifyCode(userAccount);
			}
			break;
		case R.id.two_code_button:
			Intent inviIntent = new Intent();
			inviIntent.setClass(FinalRegisterActivity.this, CaptureActivity.class);
			// Request code 1 is the value onActivityResult checks to read the scan result.
			inviIntent.putExtra("zxingtype", 1);
			startActivityForResult(inviIntent, 1);
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.sumbit_code:
			checkSubmit();
			break;
		}
	}

	/**
	 * Empty unless a scan returns. It is sent to BindingReferences after a successful login, so
	 * skipping the scan passes an empty string.
	 */
	private String twoCodeString = "";
	/**
	 * These five fields are filled by checkSubmit and read later by asynGetReister and the login
	 * callback, so registration always uses the values from the last submit.
	 */
	private String userAccount;
	private String codeStr;
	private String passwordStr;
	private String againString;
	private String inviteid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String result = extras.getString("result");
					// Keeps everything after the first '='. For example "x?id=123" gives "123",
					// and text with no '=' gives indexOf -1, so substring(0) keeps the whole
					// string.
					twoCodeString = result.substring(result.indexOf("=") + 1, result.length());
				}
			}

		}
	}

	/**
	 * Checks run in order and only the first failure is toasted. Passwords must be 6 to 16
	 * characters after trimming, so 5 characters is rejected and 16 is accepted. The phone format
	 * is checked last, after both passwords match.
	 */
	private void checkSubmit() {

		userAccount = phone_num_edit.getText().toString().trim();
		codeStr = code_edit.getText().toString().trim();
		passwordStr = password_edit.getText().toString().trim();
		againString = again_password_edit.getText().toString().trim();
		inviteid = teacher_edit.getText().toString().trim();

		if (userAccount.length() == 0) {
			XueToast.showToast(mContext, "请填写电话号码");
		} else if (codeStr.length() == 0) {
			XueToast.showToast(mContext, "请填写验证码");
		} else if (passwordStr.length() < 6 || passwordStr.length() > 16) {
			XueToast.showToast(mContext, getString(R.string.pwd_input_rule));
		} else if (againString.length() < 6 || againString.length() > 16) {
			XueToast.showToast(mContext, getString(R.string.pwd_input_rule));
		} else if (!passwordStr.equals(againString)) {
			XueToast.showToast(mContext, "两次输入密码错误");
		} else if (!isMobileNO(userAccount) && !FormatUtils.isNull(userAccount)) {
			XueToast.showToast(mContext, R.string.invalid_mobileoremail);
		} else {
			// 提交注册
			asynSubmitUserCode(userAccount, codeStr, passwordStr, inviteid);
		}

	}

	/**
	 * 自动登录
	 */
	private void login() {
		// Without a network connection only a toast is shown and no login is attempted.
		boolean isNetWorkAvailable = new NetWorkUtil().isNetworkAvailable(this);
		if (isNetWorkAvailable) {
			LoginTask.LoginSuccess succes = new LoginTask.LoginSuccess() {
				@Override
				public void onLoginSuccess() {
					// The scanned code is bound only after login succeeds, then the settings
					// screen replaces this one.
					new BindingReferences(mContext).getNetAsyncTask(twoCodeString);
					Intent intent_regist_login = new Intent();
					intent_regist_login.setClass(mContext, FinalRegisterSetting.class);
					startActivity(intent_regist_login);
					finish();
				}

				@Override
				public void onLoginFail(String result) {
					XueToast.showToast(FinalRegisterActivity.this, result);
				}
			};
			// LoginTask gets XueApplication.user, which the registration callback set just before
			// calling login.
			action.setNetWorkAction(new LoginTask(this, XueApplication.user, db, succes));
			action.doWork(this, true, null);
		} else {
			XueToast.showToast(this, "请连接网络");
		}
	}

	/**
	 * Replaced by each request method, so it holds whichever request started last.
	 */
	NetWorkImpAction action;
	/**
	 * Filled from the registration reply's accessToken and copied into user before login.
	 */
	private String token="";
	/**
	 * 注册
	 */
	protected void asynGetReister() {

		// Called only from asynSubmitUserCode once the server has accepted the verification code.
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			Object obj;

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return false;
			}

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				try {

					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("checkcode", codeStr);
					json.put("password", passwordStr);
					json.put("gradeid", 1);
					json.put("province", 0);
					json.put("city", 0);
					json.put("username", userAccount);
					// An empty invite id, or one that does not match the phone pattern, is sent as
					// empty. For example "abc" becomes "". This writes the field, so
					// user.setInviteid later stores the cleaned value.
					if (TextUtils.isEmpty(inviteid)) {
						inviteid = "";
					} else {
						if (!isMobileNO(inviteid)) {
							inviteid = "";
						}
					}
					json.put("inviteid", inviteid);
					String json_str = "";

					String url = "https://open.tutoring.example/oauth2/authuser";

					json_str = client.getStringByPost(url, json.toString(), "utf-8");

					obj = json_str;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;

			}

			@Override
			public void doNothing() {

			}

			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String html = (String) obj;
					try {
						JSONObject json = new JSONObject(html);
						// result ignores case but message is compared exactly. A reply msg of "OK"
						// therefore toasts "OK" instead of the success text, yet still continues
						// to login.
						boolean result = json.getString("msg").equalsIgnoreCase("ok");
						String message = json.getString("msg").trim();
						// A reply without accessToken throws JSONException here, before any toast,
						// so only register_fail is shown and login is skipped.
						token =json.getString("accessToken");
						
						if (message.equals("ok")) {
							XueToast.showToast(mContext, "注册成功");
						} else {
							XueToast.showToast(mContext, message);
						}

						if (result) {
							// The user record and login wait until sound 39 finishes playing. The
							// work is posted through _handler so it runs on the thread that
							// created the handler.
							ExMediaPlayer.getInstance().play(getApplicationContext(),
									39, new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mMediaPlayer) {
											_handler.post(new Runnable() {

												@Override
												public void run() {
													user.setUserName(userAccount);
													user.setPassword(passwordStr);
													user.setInviteid(inviteid);
													user.setToken(token);
													XueApplication.user = user;
													XueApplication.getToken();
													login();
												}
											});

										}
									});

						}

					} catch (JSONException e) {
						XueToast.showToast(mContext, R.string.register_fail);
					}

				} else {
					XueToast.showToast(mContext, R.string.register_fail);
				}
			}

		});

		action.doWork(this, true, "");

	}

	Handler _handler;

	private void initData() {

		// 90000 ms total with a tick every 1000 ms. With 45500 ms left, integer division makes the
		// label show 45.
		mTimeCount = new TimeCount(90000, 1000);

		// Created in onCreate, so posted runnables run on that thread.
		_handler = new Handler();

	}

	TimeCount mTimeCount;

	/**
	 * Returns true only for a non-empty number matching isMobileNO. Empty input and a bad format
	 * show different toasts.
	 */
	private boolean checkUserAccount(String userAccount) {
		boolean result = false;
		if (userAccount.equals("")) {

			XueToast.showToast(mContext, R.string.input_mobileoremail);

		} else if (!isMobileNO(userAccount)) {

			XueToast.showToast(mContext, R.string.invalid_mobileoremail);

		} else {
			result = true;

		}
		return result;
	}

	/*
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobile) {

		// Accepts exactly 11 digits beginning with 13, 14, 17 or 18, or with 15 followed by any
		// digit except 4. "13812345678" passes, while "15412345678" and the ten-digit "1381234567"
		// fail.
		String mobilePattern = "^((1[3478][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(mobilePattern);
		Matcher m = p.matcher(mobile);
		return m.matches();

	}

	/**
	 * While running, the code button and phone field stay disabled, so the number cannot be edited
	 * or a second code requested. onFinish re-enables both and relabels the button.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			get_code_button.setText("重新获取");
			get_code_button.setEnabled(true);
			phone_num_edit.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code_button.setText(millisUntilFinished / 1000 + "秒后重新获取");
			get_code_button.setEnabled(false);
			phone_num_edit.setEnabled(false);
		}
	}

	boolean isCode = true;

	/**
	 * Posts type 0 and the mobile number, and shows the given progress text during the request.
	 */
	private void asynGetVerifyCode(final String userAccount) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			Object obj;

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return false;
			}

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("type", 0);
					json.put("mobile", userAccount);
					String json_str = "";

					String url = "https://open.tutoring.example/oauth2/checkmobile";

					LG.log("XD", "mobile:" + userAccount);

					json_str = client.getStringByPost(url, json.toString(), "utf-8");
					obj = json_str;
				} catch (Exception e) {
					e.printStackTrace();
					// The error toast is posted through _handler. obj stays null, so doForeground
					// also reports get_code_error.
					_handler.post(new Runnable() {

						@Override
						public void run() {
							XueToast.showToast(mContext, R.string.get_code_error);
						}
					});
				}
				return obj;

			}

			@Override
			public void doNothing() {

			}

			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String html = (String) obj;
					try {
						JSONObject json = new JSONObject(html);
						boolean result = json.getString("result").equalsIgnoreCase("true");
						String message = json.getString("msg").trim();

						LG.log("XD", "message::" + message);
						// The server message is always toasted once here, so the later branches
						// that toast it again show it twice.
						XueToast.showToast(mContext, message);

						// && binds tighter than ||. The countdown therefore starts when result is
						// true and the message contains send_success, or whenever the message
						// contains "用户不存在", whatever result says.
						if (result && message.contains(getString(R.string.send_success))
								|| message.contains("用户不存在")) {
							mTimeCount.start();
						} else if (message.contains("用户已存在")) {
							XueToast.showToast(mContext, message);
						} else if (message.contains("耐心等待")) {
							XueToast.showToast(mContext, message);
						} else if (message.contains("该手机号未注册")) {
							XueToast.showToast(mContext, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						XueToast.showToast(mContext, R.string.get_code_error);
					}

				} else {
					XueToast.showToast(mContext, R.string.get_code_error);
				}
			}

		});
		action.doWork(this, true, "手机号验证中,请稍候...");
	}

	/**
	 * 提交用户输入的code
	 * 
	 * @param userAccount
	 */
	private void asynSubmitUserCode(final String userAccount, final String userCode,
			final String passwordStr, final String inviteid) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			Object obj;

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return false;
			}

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("mobile", userAccount);
					json.put("code", userCode);
					json.put("type", 0);
					String json_str = "";

					String url = "https://open.tutoring.example/oauth2/checkcode";

					json_str = client.getStringByPost(url, json.toString(), "utf-8");
					LG.log("XD", "mobile：" + userAccount);
					obj = json_str;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;

			}

			@Override
			public void doNothing() {

			}

			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String html = (String) obj;
					try {
						JSONObject json = new JSONObject(html);
						boolean result = json.getString("result").equalsIgnoreCase("true");
						String message = json.getString("msg").trim();
						LG.log("XD", "json.toString：" + json.toString());
						// A false result shows the server message and stops. Otherwise
						// registration starts, reading the fields set by checkSubmit rather than
						// these parameters.
						if (!result) {
							XueToast.showToast(mContext, message);
							return;
						}
						
							asynGetReister();

					} catch (JSONException e) {
						e.printStackTrace();
						XueToast.showToast(mContext, R.string.submit_code_error);
					}

				} else {
					XueToast.showToast(mContext, R.string.submit_code_error);
				}
			}

		});
		action.doWork(this, true, "");
	}

}
