/*
 * Runs the forgot-password check. The user enters a phone number, asks the server for a
 * verification code, types the six-digit code and submits it, and on success moves on to
 * ResetPwdActivity. Both requests go through NetWorkImpAction. Its doBackgroud builds and posts a
 * JSON body with the client id and secret from Constant, and its doForeground reads the reply's
 * result and msg fields. The isGetCodeSucceed flag links the two steps: it is set only when a code
 * was sent, and it gates the submit button. The TimeCount countdown keeps the get-code button
 * disabled for 90 seconds after each send.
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
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;

/**
 * @description 根据手机或者邮箱获取验证码
 */
public class ForgetThePasswordActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * 键盘输入框
	 */
	EditText editAccount, editCode;

	/**
	 * 获取验证码 和提交验证码按钮
	 */
	RelativeLayout btnGetCode, btnSubmit;
	
	/**
	 * 验证码输入框 布局
	 */
	RelativeLayout rl_editCode;
	/**
	 * 重新获得验证码文本框
	 */
	TextView time_text;

	/**
	 * 重新获取验证码的倒计时
	 */
	TimeCount mTimeCount;
	
	/**
	 * 异步请求对象
	 */
	NetWorkImpAction action;
	
	/**
	 * 用户帐号 和  验证码
	 */
	String userAccount,userCode;
	
	/**
	 * 上下文引用
	 */
	private Context context;
	
	/**
	 * Created in initData on the activity's thread and used only through post, which is why
	 * handleMessage has nothing to handle.
	 */
	Handler _handler ;

	/**
	 * 验证码是否成功获取
	 */
	boolean isGetCodeSucceed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_getcode);
		context = this;
		initData();
		initTitleBar();
		findId();
		setOnClickListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 90000 ms total with a 1000 ms tick: the label counts down through 89, 88 and so on in
		// seconds, then onFinish re-enables the get-code button.
		mTimeCount = new TimeCount(90000, 1000);
		_handler=new Handler(this);
	}

	@Override
	public void onClick(View v) {
		// 帐号
		userAccount = editAccount.getText().toString().trim();
		// 验证码
		userCode = editCode.getText().toString().trim();

		// 验证帐号
		boolean result = checkUserAccount(userAccount);

		// Both buttons check the account first, so submitting a code also needs a valid phone
		// number or email in the account box. An invalid account only gets the toast from
		// checkUserAccount.
		if (result) {//邮箱或者手机号码合法 
			switch (v.getId()) {
			case R.id.btnGetCode:
				//异步请求获取验证码
				asynGetVerifyCode(userAccount);
				break;
			case R.id.btnSubmit:
				//检验验证码是否为空
				if(userCode.equals("")){//验证码为空
					XueToast.showToast(this, R.string.input_code);
					return;
				}
				//异步请求提交验证码
				asynSubmitUserCode(userAccount, userCode);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 异步请求验证码
	 */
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
			public void doForeground(Object result) {
				if (result != null) {
					
					String json_result = (String) result;
					boolean state  ;
					String msg ;
					try {
						JSONObject json = new JSONObject(json_result);
						// "result": false,也就是：发送验证码失败；" msg":"aaaa"  msg:错误信息
						state = json.getString("result").equalsIgnoreCase("true");
						msg = json.getString("msg").trim();
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed disables the account box as well as
						// showing the error toast.
						editAccount.setEnabled(false);
						XueToast.showToast(context, R.string.get_code_error);
						return;
					}
					// A reply counts as sent when result is true and msg contains the send_success
					// string, or when msg contains "用户不存在". Only then does the countdown start,
					// the flag get set and the submit button become visible. A msg that matches
					// none of the branches changes nothing on screen.
					if (( state == true && msg.contains(getString(R.string.send_success)) )||msg.contains("用户不存在")) {//发送短信验证码成功
						mTimeCount.start();
						isGetCodeSucceed = true;
						btnSubmit.setVisibility(View.VISIBLE);
					}else if(msg.contains("用户已存在")){
						btnGetCode.setEnabled(true);
						XueToast.showToast(ForgetThePasswordActivity.this, msg);
						return;
					}else if(msg.contains("耐心等待")){
						XueToast.showToast(ForgetThePasswordActivity.this, msg);
						return;
					}else if(msg.contains("该手机号未注册")){
						btnGetCode.setEnabled(true);
						XueToast.showToast(ForgetThePasswordActivity.this, msg);
						return;
					}
				}else{//没有返回json
					XueToast.showToast(ForgetThePasswordActivity.this, R.string.get_code_error);
					return;
				}
			}

			@Override
			public Object doBackgroud() {
				String jsonResult = null; 
				//判断输入帐号是否为手机号
				HttpClientHelper client = new HttpClientHelper();
				try{
					// Only a phone number sends a request. An email passes checkUserAccount but
					// skips this block, so null comes back and doForeground shows get_code_error.
					if(isMobileNO(userAccount)){
						JSONObject json=new JSONObject();
						json.put("client_id", Constant.client_id);
						json.put("client_secret", Constant.client_secret);
						json.put("type",1);
						json.put("mobile", userAccount);
						String url = "https://open.tutoring.example/oauth2/checkmobile";//手机号码获取验证码
						String result = client.getStringByPost(url, json.toString(), "utf-8");
						jsonResult = result;
						return jsonResult;
					}
				}catch(Exception e){
					e.printStackTrace();
					// The failure UI is posted through _handler, so the button and toast are
					// updated on the thread that created the handler, not the one running this
					// request.
					_handler.post(new Runnable() {
						public void run() {
							btnGetCode.setEnabled(true);
							XueToast.showToast(ForgetThePasswordActivity.this, R.string.get_code_error);
							return;
						}
					});
					return jsonResult;
				}
				return jsonResult;
			}
		});
		action.doWork(this, true, "手机号验证中,请稍候...");
	}

	/**
	 * 验证帐号是否合法 电子邮箱或者手机号
	 * 
	 * @return
	 */
	private boolean checkUserAccount(String userAccount) {
		
		boolean result = false; 
		
		// Empty input, and input that is neither a phone number nor an email, both re-enable the
		// get-code button and show a toast. Only a valid account returns true.
		if (userAccount.equals("")) {
			// 没有输入账号 验证码重返提示
			btnGetCode.setEnabled(true);
			XueToast.showToast(this, R.string.input_mobileoremail);
		} else if (!isMobileNO(userAccount) && !isEmail(userAccount)) {
			// 手机号和邮箱合法验证
			btnGetCode.setEnabled(true);
			XueToast.showToast(this, R.string.invalid_mobileoremail);
		} else {
			result = true;
		}
		
		return result;
	}

	/**
	 * 提交验证码请求
	 * 
	 * @param userAccount
	 *            用户帐号
	 * @param userCode
	 *            验证码
	 */
	private void asynSubmitUserCode(final String userAccount, final String userCode) {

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
			public void doForeground(Object result) {
				if (result != null) {
					
					String json_result = (String) result;
					boolean state  ;
					String msg ;
					try {
						JSONObject json = new JSONObject(json_result);
						state = json.getString("result").equalsIgnoreCase("true");
						msg=json.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(ForgetThePasswordActivity.this, R.string.submit_code_error);
						return;
					}
					// The server's msg is shown whatever the result. On success the account and
					// code go to ResetPwdActivity as the userAccount and userCode extras, and this
					// screen closes.
					XueToast.showToast(ForgetThePasswordActivity.this, msg);
					if(state){//验证码 匹配成功 
						//go to 忘记密码
						
						Intent intent = new Intent(ForgetThePasswordActivity.this,ResetPwdActivity.class);
						intent.putExtra("userAccount", userAccount);
						intent.putExtra("userCode", userCode);
						startActivity(intent);
						finish();
					}
					
				}
				else{//无 返回json 或 return 是null
					XueToast.showToast(ForgetThePasswordActivity.this, R.string.submit_code_error);
				}
			}

			@Override
			public Object doBackgroud() {
				String jsonResult = null; 
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret",Constant.client_secret);
					json.put("mobile", userAccount);
					json.put("code", userCode);
					// Unlike the get-code request, which sends type 1, this check sends type 0
					// together with the code. Any exception leaves jsonResult null, which
					// doForeground reports as submit_code_error.
					json.put("type", 0);
					String url = "https://open.tutoring.example/oauth2/checkcode";
					String result = client.getStringByPost(url, json.toString(), "utf-8");
					jsonResult = result;
					return jsonResult;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonResult;
			}
		});
		action.doWork(this, true, "");
	}

	/**
	 * 绑定点击事件
	 */
	private void setOnClickListener() {
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	public void findId() {
		time_text = (TextView) findViewById(R.id.time_text);
		editAccount = (EditText) findViewById(R.id.editAccount);
		// 设置输入框的字体
		editAccount.setTypeface(TextType.getinstance().getTextType(context));
		//非第一次进入改界面  则显示用户帐号
		editAccount.setText(userAccount);
		editAccount.requestFocus();
		// Opens the soft keyboard once, after 300 ms, on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(editAccount, 2);
				inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
		// 设置不能输入中文
		editAccount.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (isChinese(source.toString())) {
					editAccount.setSelection(dstart);
					source = "";
				}
				return source;
			}
		} });

		// 手机号或者邮箱注册监听
		editAccount.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果手机号或者邮箱为空 则设置不可用
				if (temp.equals("")) {
					btnGetCode.setEnabled(false);
				} else {
					btnGetCode.setEnabled(true);
				}
			}
		});

		// 验证码输入框
		editCode = (EditText) findViewById(R.id.editCode);
		// 设置输入框的字体
		editCode.setTypeface(TextType.getinstance().getTextType(context));
		editCode.setText(userCode);
		editCode.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s.toString();
				// 验证码为6位且已成功获取时才可提交
				if (temp.length() == 6 && isGetCodeSucceed) {
					btnSubmit.setEnabled(true);
					btnSubmit.setBackgroundResource(R.drawable.btn_exit_bg);
				} else {
					btnSubmit.setEnabled(false);
					btnSubmit.setBackgroundResource(R.drawable.btn_half_s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The watchers above refer to these two buttons, which are only assigned here. This works
		// because the watchers run on later edits, not during setup.
		btnGetCode = (RelativeLayout) findViewById(R.id.btnGetCode);
		btnSubmit = (RelativeLayout) findViewById(R.id.btnSubmit);
		
		btnGetCode.setEnabled(true);
		// Submit starts disabled until the code watcher enables it.
		btnSubmit.setEnabled(false);
		rl_editCode = (RelativeLayout) findViewById(R.id.rl_editCode);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {

		findViews();
		title_bar_mid.setText("忘记密码");
		title_bar_right.setVisibility(View.GONE);// 隐藏右侧按钮
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetThePasswordActivity.this.finish();
			}
		});


	}

	/*
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobile) {
		// Eleven digits starting with 13 or 18, or with 15 followed by any digit except 4. For
		// example, 13812345678 matches and 15412345678 does not.
		String telRegex = "^((1[38][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 验证邮箱格式
	 */
	private boolean isEmail(String userMail) {
		String emailRegex = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

		Pattern pat = Pattern.compile(emailRegex);
		Matcher mat = pat.matcher(userMail);
		return mat.matches();
	}

	/*
	 * 验证是否中文
	 */
	private boolean isChinese(String str) {
		boolean result = false;
		try {
			byte[] bytes = str.getBytes("UTF-8");
			// Any character that takes more than one byte in UTF-8 makes the byte count larger
			// than the character count. So every non-ASCII character counts as true, not only
			// Chinese ones.
			if (bytes.length != str.length()) {
				result = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			time_text.setText("重新获取");
			btnGetCode.setEnabled(true);
			btnGetCode.setBackgroundResource(R.drawable.btn_exit_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division: 45500 ms left shows 45.
			time_text.setText(millisUntilFinished / 1000 + "秒后重新获取");
			// Disabled again on each tick, so an edit in the account box, which re-enables the
			// button, is overridden at the next tick.
			btnGetCode.setEnabled(false);
			btnGetCode.setBackgroundResource(R.drawable.loginbtn_s);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard through the account box's window token and sets the push-up animation
		// on every close, including the closes started from doForeground.
		InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(editAccount.getWindowToken(), 0);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
