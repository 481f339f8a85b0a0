/*
 * Turns the current visitor account into a full account keyed by mobile number: the user requests
 * an SMS code, enters it with a password typed twice and an optional inviter number, then submits.
 * Requesting a code posts the number to a checkmobile endpoint; a matching reply starts a
 * 90-second countdown that locks the phone field and the request button. Submitting posts the
 * number and code to a checkcode endpoint. A true result copies the entered data into a clone of
 * XueApplication.user and runs VisitorToOfficialTask, whose success opens MainActivity. A QR scan
 * from CaptureActivity can supply a string, which is bound through BindingReferences after that
 * login succeeds.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.task.BindingReferences;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.VisitorToOfficialTask;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;

public class EmploymentActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	// ==========================元素
	private EditText phone_num_edit;// 手机号码输入
	private EditText code_edit;// 验证码输入
	private EditText password_edit;// 密码输入
	private EditText again_password_edit;// 第二次密码
	private EditText teacher_edit;// 老师id
	private TextView get_code_button;// 获取验证码
	private Button sumbit_code;// 标提交注册按钮
	private Button two_code_button;// 二维码
	/**
	 * Created in initData with a 90 s total and 1 s ticks; started only when the code-request
	 * reply matches in asynGetVerifyCode.
	 */
	TimeCount mTimeCount;// 验证码获取的倒计时
	/**
	 * Starts true. When true, checkSubmit sends the code to the server for verification; when
	 * false, it logs in directly with the typed number and password and checks no code.
	 */
	boolean isCode = true;// 是否是获取验证码
	UserEntity user;// 用户类
	Handler _handler;
	/**
	 * Holds the text after the first '=' of the last QR scan result, or "" if nothing was scanned;
	 * BindingReferences receives it after login.
	 */
	private String twoCodeString = ""; // 二位码结果

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employment_activity);
		mContext = this;
		try {
			// The setters in checkSubmit and asynSubmitUserCode act on this clone, not on the
			// XueApplication.user object; if cloning throws, user stays null.
			user = (UserEntity) XueApplication.user.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// initData runs before setListener, so mTimeCount and _handler exist before any click can
		// use them.
		initData();
		findTitleViews(mContext);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		super.findViews();
		phone_num_edit = (EditText) findViewById(R.id.phone_num_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		again_password_edit = (EditText) findViewById(R.id.again_password_edit);
		get_code_button = (TextView) findViewById(R.id.get_code_button);
		sumbit_code = (Button) findViewById(R.id.sumbit_code);
		teacher_edit = (EditText) findViewById(R.id.teacher_edit);
		two_code_button=(Button)findViewById(R.id.two_code_button);
		// 标题栏
		title_bar_mid.setText("转正");
		title_bar_left.setVisibility(View.VISIBLE);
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
		Intent intent_get_homework;
		switch (v.getId()) {
		case R.id.get_code_button:// 获取验证码
			String userAccount = phone_num_edit.getText().toString().trim();
			// checkUserAccount shows its own toast on failure, so a false result only skips the
			// request.
			boolean result = checkUserAccount(userAccount);
			if (result)
				asynGetVerifyCode(userAccount);
			break;
		case R.id.two_code_button://二维码
			intent_get_homework = new Intent();
			intent_get_homework.setClass(this, CaptureActivity.class);
			// Request code 1 is matched in onActivityResult; zxingtype 2 is passed to
			// CaptureActivity unchanged.
			intent_get_homework.putExtra("zxingtype", 2);
			startActivityForResult(intent_get_homework, 1);
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;
		case R.id.sumbit_code:// 注册提交按钮
			checkSubmit();
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String result = bundle.getString("result");
				if (result != null) {
					// For "a=b=c" the index is 1 and the stored value is "b=c"; with no '=' the
					// index is -1 and the whole result is kept.
					int index = result.indexOf("=");
					twoCodeString = result.substring(index + 1, result.length());
				}
			}
		}
	}

	/**************************************************************
	 * Name 检测注册提交的基本条件
	 *  
	 **************************************************************/
	private void checkSubmit() {
		String userAccount = phone_num_edit.getText().toString().trim();// 帐号
		String codeStr = code_edit.getText().toString().trim();// 验证码
		String passwordStr = password_edit.getText().toString().trim();// 密码
		String againString = again_password_edit.getText().toString().trim();// 再次输入
		String inviteid = teacher_edit.getText().toString().trim();
		// Checks run in order and only the first failure is reported; for example, an empty code
		// with an empty password reports only the code.
		if (userAccount.length() == 0) {// 检查电话号码是否为空
			XueToast.showToast(mContext, "请填写电话号码");
		} else if (codeStr.length() == 0) {// 检验验证码是否为空
			XueToast.showToast(mContext, "请填写验证码");
		} else if (passwordStr.length() == 0) {// 检验密码是否为空
			XueToast.showToast(mContext, "请填写密码");
		} else if (againString.length() == 0) {// 检验第二次输入密码是否为空
			XueToast.showToast(mContext, "请再次输入密码");
		} else if (!passwordStr.equals(againString)) {// 检验第二次输入密码是否正确
			XueToast.showToast(mContext, "两次输入密码错误");
		}else if(isMobileNO(inviteid)||FormatUtils.isNull(inviteid)){
			if (isCode) {// 检查验证码
				asynSubmitUserCode(userAccount, codeStr, passwordStr, inviteid);
			}else{
				user.setUserName(userAccount);
				user.setPassword(passwordStr);
				
				// Only this path broadcasts the close action before finishing. onLoginFail does
				// nothing, so a failed login leaves the screen open with its fields intact.
				new VisitorToOfficialTask(mContext, user, new VisitorToOfficialTask.LoginSuccess() {
					
					@Override
					public void onLoginSuccess() {
						Intent intent = new Intent(EmploymentActivity.this,
								MainActivity.class);
						// With CLEAR_TOP, if a MainActivity instance is already in the task, the
						// activities above it are removed.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空当前activity
						startActivity(intent);
						sendBroadcast(new Intent("www.lormerio.com.activity_close"));
						finish();
					}
					
					@Override
					public void onLoginFail(String messgae) {
					}
				}).startLogin();
					
			}
		}
		else{
			XueToast.showToast(mContext, R.string.invalid_mobileoremail);
		}

	}

	private void initData() {
		// 90000 ms in total with 1000 ms ticks gives the 90-second wait between code requests.
		mTimeCount = new TimeCount(90000, 1000);
		// Handler() binds to the looper of the thread running onCreate, which is the main thread,
		// so Runnables posted to it from doBackgroud run there and can show toasts.
		_handler = new Handler();
	}

	/**************************************************************
	 * Name 手机号的格式检测
	 *  
	 **************************************************************/
	private boolean checkUserAccount(String userAccount) {
		boolean isLegal = true;
		// Empty input gets input_mobileoremail and a non-matching number gets
		// invalid_mobileoremail; only a matching number returns true.
		if (userAccount.equals("")) {
			XueToast.showToast(mContext, R.string.input_mobileoremail);
			isLegal = false;
		} else {
			if (!isMobileNO(userAccount)) {
				XueToast.showToast(mContext, R.string.invalid_mobileoremail);
				isLegal = false;
			}
		}
		return isLegal;
	}

	/**
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobiles) {
		// Needs exactly 11 digits starting with 13, 14, 17 or 18, or with 15 followed by any digit
		// except 4. "13812345678" matches; "15412345678", the 10-digit "1381234567" and "" do not.
		String telRegex = "^((1[3478][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**************************************************************
	 *  获取验证码异步任务
	 *  
	 **************************************************************/
	NetWorkImpAction action;

	private void asynGetVerifyCode(final String userAccount) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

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
			public void doForeground(Object response) {
				if (response != null) {
					String html = (String) response;
					boolean result;
					String message;
					try {
						// Both "result" and "msg" must be present; a missing key or a non-JSON
						// body throws JSONException and shows get_code_error instead.
						JSONObject json = new JSONObject(html);
						result = json.getString("result").equalsIgnoreCase(
								"true");
						message = json.getString("msg").trim();
						LG.log("XD", "message::" + message);
						XueToast.showToast(mContext, message);
					} catch (JSONException e) {
						e.printStackTrace();
						XueToast.showToast(mContext, R.string.get_code_error);
						return;
					}
					// && binds tighter than ||, so the countdown starts when result is true and
					// msg contains the send_success text, or whenever msg contains 用户不存在, whatever
					// result is.
					if (result
							&& message.contains(getString(R.string.send_success))
							|| message.contains("用户不存在")) {
						mTimeCount.start();
					} else {
						// These branches show the message a second time after the toast above; any
						// other message gets only that one toast.
						if (message.contains("用户已存在")) {
							XueToast.showToast(mContext, message);
						} else if (message.contains("耐心等待")) {
							XueToast.showToast(mContext, message);
						} else if (message.contains("该手机号未注册")) {
							XueToast.showToast(mContext, message);
						}
					}
				} else {
					XueToast.showToast(mContext, R.string.get_code_error);
				}
			}

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String html = null;
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("type", 0);
					json.put("mobile", userAccount);
					String url = "https://open.school.example/oauth2/checkmobile";
					html = client.getStringByPost(url, json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to _handler so the toast runs on the main thread. html stays null,
					// and doForeground also shows get_code_error for a null response.
					_handler.post(new Runnable() {

						@Override
						public void run() {
							XueToast.showToast(mContext,
									R.string.get_code_error);
						}
					});
				}
				return html;
			}
		});
		action.doWork(this, true, "手机号验证中,请稍候...");
	}

	/**************************************************************
	 *  提交验证码及用户信息异步任务
	 *  
	 **************************************************************/
	private void asynSubmitUserCode(final String userAccount,
			final String userCode, final String passwordStr, final String inviteid) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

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
			public void doForeground(Object response) {
				if (response != null) {
					String html = (String) response;
					boolean result;
					String message;
					try {
						JSONObject json = new JSONObject(html);
						LG.log("XD", "json.toString：" + json.toString());
						result = json.getString("result").equalsIgnoreCase(
								"true");
						message = json.getString("msg").trim();
						LG.log("XD", "验证验证码：" + message);
					} catch (JSONException e) {
						XueToast.showToast(mContext, R.string.submit_code_error);
						return;
					}
					// The server message is shown whether or not result is true; only a true
					// result goes on to the login.
					XueToast.showToast(mContext, message);
					if (result) {
						user.setUserName(userAccount);
						user.setPassword(passwordStr);
						user.setInviteid(inviteid);
						new  VisitorToOfficialTask(mContext, user, new VisitorToOfficialTask.LoginSuccess() {
							
							@Override
							public void onLoginSuccess() {
								// Runs only after a successful login, with twoCodeString as the
								// last scan left it ("" if none).
								new BindingReferences(mContext).getNetAsyncTask(twoCodeString);
								Intent intent = new Intent(EmploymentActivity.this,
										MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空当前activity
								startActivity(intent);
								finish();
							}
							
							@Override
							public void onLoginFail(String messgae) {
							}
						}).startLogin();
						
					}
				} else {
					XueToast.showToast(mContext, R.string.submit_code_error);
				}
			}

			@Override
			public Object doBackgroud() {

				HttpClientHelper client = new HttpClientHelper();
				// On any failure html stays null and no toast is posted from here; doForeground
				// reports a null response with submit_code_error.
				String html = null;
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("mobile", userAccount);
					json.put("code", userCode);
					json.put("type", 0);
					String url = "https://open.school.example/oauth2/checkcode";
					html = client.getStringByPost(url, json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return html;
			}
		});
		action.doWork(this, true, "");
	}

	/**************************************************************
	 * Name : TimeCount 验证码获取的倒计时
	 * 
	 **************************************************************/

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Once the 90 s have run, the button and phone field are re-enabled so a new code can
			// be requested.
			get_code_button.setText("重新获取");
			get_code_button.setEnabled(true);
			phone_num_edit.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45800 ms left shows "45秒后重新获取"; each tick also keeps
			// the button and phone field disabled.
			get_code_button.setText(millisUntilFinished / 1000 + "秒后重新获取");
			get_code_button.setEnabled(false);
			phone_num_edit.setEnabled(false);
		}
	}
}
