/*
 * Login screen that prefills the fields from XueApplication.user and logs in at once when opened
 * with registration credentials. itemCheck writes the trimmed inputs into the global user. With a
 * network, login() runs LoginTask through NetWorkImpAction with a progress dialog. Offline, it
 * checks the credentials against the account stored in UserDB and copies that record into the
 * global state. Success, the title-bar back button and the back key for a logged-in user all
 * return to MainActivity with clear-top. A visitor, whose id is negative, must press back twice to
 * exit.
 */
package xd.lormerio.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.main.MainActivity;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.register.GetCodeActivity;
import xd.lormerio.app.register.YuGetCodeActivity;
import xd.lormerio.app.usercenter.UserEntity;

/**
 * 智立方用户登录界面
 */
public class YULoginActivity extends BaseActivity implements View.OnClickListener {
	/** 用户名 */
	private EditText edit_user;
	/** 密码 */
	private EditText edit_password;
	/** 登录提交按钮 */
	private Button login_submit;
	/** 注册 */
	private TextView login_regist;
	/** 忘记密码 */
	private TextView login_forget;

	private Context mContext = null;

	private NetWorkImpAction action;
	private UserDB db;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private static final int BACK_PRESSED_INTERVAL = 2000;
	/** 系统后退时间 */
	private long currentBackPressedTime = 0;
	
	TelephonyManager telManager;
	String pageType = "register";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		findViews();
		// Created once and reused; each login attempt installs a new task with setNetWorkAction.
		action = new NetWorkImpAction(null);
		mContext = this;
		
		db = new UserDB(this);

		setLisetener();
		// initTitleBar makes the left button visible, so it must run before the visitor check
		// below hides it.
		initTitleBar();
		// 游客状态下隐藏左上角的"返回"按钮
		if (XueApplication.user.get_id() == -1) {
			title_bar_left.setVisibility(View.GONE);
		}
		initItems();

	}

	private void initItems() {
		edit_user.setText(XueApplication.user.getUserName());
		// The TextWatcher set up in setLisetener clears the password whenever the user name
		// changes, so the password has to be set after the user name.
		edit_password.setText(XueApplication.user.getPassword());
		
		Intent intent_ = this.getIntent();
		// Both extras must be present, and then login runs right away without a tap.
		if(intent_!=null&& intent_.getStringExtra("regist_name")!=null &&intent_.getStringExtra("regist_pwd")!=null){
			edit_user.setText(intent_.getStringExtra("regist_name"));
			edit_password.setText(intent_.getStringExtra("regist_pwd"));
			login();
		}

		
		
	}

	private void initTitleBar() {

		title_bar_mid.setText(R.string.login_titlebar_text);

		title_bar_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void findViews() {
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_password = (EditText) findViewById(R.id.edit_password);
		login_submit = (Button) findViewById(R.id.login_submit);
		login_regist = (TextView) findViewById(R.id.login_regist);
		login_forget = (TextView) findViewById(R.id.login_forget);
		edit_user.requestFocus();

			// 延迟一会儿后弹出软键盘
			Timer timer = new Timer();
			// TimerTask runs on a timer thread 300 ms after the views are found.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edit_user,InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}, 300);
	}

	public void setLisetener() {
		login_submit.setOnClickListener(this);
		title_bar_left.setOnClickListener(this);
		login_regist.setOnClickListener(this);
		login_forget.setOnClickListener(this);
		edit_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
				// Any edit to the user name empties the password field.
				edit_password.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
			}
		});
		edit_password.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes key code 128 on the password field and passes every other key on.
				if (keyCode == 128) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			Intent intent_ = new Intent();
			intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_.setClass(mContext, MainActivity.class);
			startActivity(intent_);
			mContext.sendBroadcast(new Intent(
					"xd.main.show.outline"));
			// finish also sets this value, so it is set on both paths out of the screen.
			XueApplication.str_currentSubjectId = "102";
			finish();
			
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_user.getWindowToken(), 0);
			break;
		case R.id.login_submit:
			// 登录提交按钮
			login();
			break;
		case R.id.login_regist:
			// 注册
			Intent intent = new Intent(this, YuGetCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.login_forget:
			// 忘记密码
			Intent intent2 = new Intent(this, GetCodeActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private void login() {
		Out.out(" login()```````````````````````````````");
		// itemCheck also stores the trimmed inputs in XueApplication.user, and that object is what
		// LoginTask receives below.
		if (itemCheck()) {
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_user.getWindowToken(), 0);
			
			if (new NetWorkUtil().isNetworkAvailable(this)) {
				LoginTask.LoginSuccess succes = new LoginTask.LoginSuccess() {

					@Override
					public void onLoginSuccess() {
						ToastUtil.toast(YULoginActivity.this,
								R.string.login_success);
						ToastUtil.toast(YULoginActivity.this,
								R.string.login_success);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onLoginFail(String result) {
						ToastUtil.toast(YULoginActivity.this, result);
					}
				};
				// A new LoginTask is built for each attempt around the global user and db, and its
				// result reaches the screen only through the callbacks above.
				action.setNetWorkAction(new LoginTask(this,
						XueApplication.user, db, succes));
				action.doWork(this, true,"登录中,请稍候");
			}else{
				// 无网络时使用本地保存的账号校验
				UserEntity user = db.checkUserInDB(edit_user
						.getText().toString().trim());
				if(user!=null){
					if (user.getPassword().equals(
							edit_password.getText().toString().trim())) {
						// The matched stored record replaces the global user, and its id, token,
						// grade and score become the global session values.
						XueApplication.user = user;
						XueApplication.studentID = user.getUserID();
						XueApplication.token = user.getToken();
						XueApplication.gradeID = user.getGradeID();
						XueApplication.studentScore = user.getScore();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.toast(this, "密码错误");
					}
				}else{
					ToastUtil.toast(this, "请连接网络");
				}
				
			}
			
		} 
		
	}

	private boolean itemCheck() {
		// Returns false at the first empty field, checking the user name first, so when both are
		// empty only the user-name error is shown.
		boolean isCheck = false;

		XueApplication.user.setUserName(edit_user.getText().toString().trim());
		XueApplication.user.setPassword(edit_password.getText().toString()
				.trim());
		if (FormatUtils.isNull(XueApplication.user.getUserName())) {
			FormatUtils.showEditTextError(edit_user,
					getString(R.string.user_not_null));
			ToastUtil.toast(this, R.string.user_not_null);
			return isCheck;
		} else if (FormatUtils.isNull(XueApplication.user.getPassword())) {
			FormatUtils.showEditTextError(edit_password,
					getString(R.string.pwd_not_null));
			ToastUtil.toast(this, R.string.pwd_not_null);
			return isCheck;
		} else {
			return true;
		}

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every close of this screen, not only on the back-button path.
		XueApplication.str_currentSubjectId = "102";
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (XueApplication.user.get_id() < 0) {// 游客模式，按两次返回键退出
				onBackPressed();
			} else {
				// 返回主界面
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				mContext.sendBroadcast(new Intent(
						"xd.main.show.outline"));
				finish();
			}

		}
		// Returns false for every key, including back after it was handled above.
		return false;
	}

	@Override
	public void onBackPressed() {
		// The first press, or any press more than 2000 ms after the last recorded one, only
		// records the time and shows a hint. Presses at 0 and 1500 ms exit, while presses at 0 and
		// 2500 ms just show the hint again.
		if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
			currentBackPressedTime = System.currentTimeMillis();
			ToastUtil.toast(this, R.string.again_back_exit);
		} else {
			// Before closing, FreeGradeId is stored as -1 in sp.
			sp.edit().putInt("FreeGradeId", -1).commit();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
			

	}

}
