/*
 * Signs a user in either online or, without a network, against the locally stored user table.
 * itemCheck first trims the inputs into the shared XueApplication.user. With a network, LoginTask
 * runs through NetWorkImpAction with a progress message and reports back through LoginSuccess.
 * Without one, UserDB supplies a stored user whose password is compared directly and whose fields
 * are copied into XueApplication. Both success paths restart MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finish; a user with a negative id must press back twice to leave.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.LoginTask;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private Context mContext = null;

	private NetWorkImpAction action;

	private EditText edit_user, edit_password;

	private TextView login_regist;
	private TextView login_forget;

	private Button login_submit;

	private UserDB db;

	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private static final int BACK_PRESSED_INTERVAL = 2000;
	private long currentBackPressedTime = 0;

    TelephonyManager telManager;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mContext = this;



		findViews();
		action = new NetWorkImpAction(null);
		db = new UserDB(this);
		setLisetener();
		initTitleBar();
		if(XueApplication.user.get_id() == -1){
			title_bar_left.setVisibility(View.GONE);
		}
        initItems();
	}

    private void initItems() {
        Intent intent_ = getIntent();
        // Credentials handed over from registration are filled in and submitted at once. The user
        // name must be set before the password, because the user-name watcher clears the password
        // on every change.
        if(intent_!= null && intent_.getStringExtra("regist_name")!=null && intent_.getStringExtra("regist_pwd")!=null){
            edit_user.setText(intent_.getStringExtra("regist_name"));
            edit_password.setText(intent_.getStringExtra("regist_pwd"));
            login();
        }

    }

    private void initTitleBar() {
		title_bar_mid.setText(R.string.login_titlebar_text);
		title_bar_left.setVisibility(View.VISIBLE);
	}

	/*
	 * 实例化控件对象
	 */
	@Override
	public void findViews()
	{
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_user.setTypeface(TextType.getinstance().getTextType(mContext));
		edit_password.setTypeface(TextType.getinstance().getTextType(mContext));
		login_submit = (Button) findViewById(R.id.login_submit);
		login_submit.setTypeface(TextType.getinstance().getTextType(mContext));
		login_regist = (TextView) findViewById(R.id.login_regist);
		login_forget = (TextView) findViewById(R.id.login_forget);
		edit_user.requestFocus();

        // edit_user获取焦点的时候弹出软键盘
        Timer timer = new Timer();
        // Runs 300 ms later on the Timer's own thread, after the layout is set, to open the soft
        // keyboard on the focused user field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_user, 2);
                inputManager.toggleSoftInput(2, 1);
            }
        }, 300);
	}

	public void setLisetener()
	{
		login_submit.setOnClickListener(this);
		title_bar_left.setOnClickListener(this);
		login_regist.setOnClickListener(this);
		login_forget.setOnClickListener(this);
		edit_user.addTextChangedListener(new TextWatcher()
		{

			// Any edit to the user name empties the password field, so the user must re-enter the
			// password after changing the name.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				edit_password.setText("");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}


			public void afterTextChanged(Editable s)
			{
			}
		});
		edit_password.setOnKeyListener(new View.OnKeyListener()
		{

			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				// Pressing Enter on the password field hides the keyboard, submits the form and
				// consumes the event; other keys pass through unhandled.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))//回车键
				{
					InputMethodManager inputMethodManager =
							(InputMethodManager) LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive())
					{
						inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					}
					login();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titlebar_left:

				Intent intent_ = new Intent();
				// CLEAR_TOP returns to an existing MainActivity in the task instead of stacking a
				// new one. The broadcast with action "xd.main.show.outline" is sent after that
				// launch.
				intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent_.setClass(mContext, MainActivity.class);
				startActivity(intent_);
				mContext.sendBroadcast(new Intent("xd.main.show.outline"));
				XueApplication.str_currentSubjectId = "102";
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_user.getWindowToken(), 0); //强制隐藏键盘
				break;
			case R.id.login_regist:

				switch (1)
				{
					case 0:
						startActivity(new Intent(this, RegisterNoCodeActivity.class));
						break;
					case 1:
						startActivity(new Intent(this, RegisterWithCodeActivity.class));
						break;
					default:
						break;
				}

				break;
			case R.id.login_submit:

				login();

				break;
			case R.id.login_forget:
				Intent intent = new Intent(this, ForgetThePasswordActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void login()
	{
		if (itemCheck())
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_user.getWindowToken(), 0); //强制隐藏键盘
			if (new NetWorkUtil().isNetworkAvailable(LoginActivity.this))
			{

				LoginTask.LoginSuccess succes = new LoginTask.LoginSuccess()
				{
					@Override
					public void onLoginSuccess()
					{
						XueToast.showToast(LoginActivity.this, R.string.login_success);
						XueToast.showToast(LoginActivity.this, R.string.login_success);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onLoginFail(String result)
					{
						XueToast.showToast(LoginActivity.this, result);
					}
				};
				// LoginTask is given XueApplication.user, which itemCheck has just filled with the
				// trimmed inputs, together with the local UserDB.
				action.setNetWorkAction(new LoginTask(this, XueApplication.user, db, succes));
				action.doWork(this, true, "登录中,请稍候");
			}
			else
			{
				// Offline path: the user is looked up by the trimmed name. A match with an equal
				// password restores the global session fields; a wrong password and an unknown
				// user get different toasts.
				UserEntity user = db.checkUserInDB(edit_user.getText().toString().trim());
				if (user != null)
				{
					if (user.getPassword().equals(edit_password.getText().toString().trim()))
					{
						XueApplication.user = user;
						XueApplication.studentID = user.getUserID();
						XueApplication.getToken();
						user.getToken();
						XueApplication.gradeID = user.getGradeID();
						XueApplication.studentScore = user.getScore();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
						finish();
					}
					else
					{
						XueToast.showToast(this, "密码错误");
					}
				}
				else
				{
					XueToast.showToast(this, "请连接网络");
				}
			}
		}
	}

	/**
	 * 登录输入框验证
	 *
	 * @return
	 */
	private boolean itemCheck()
	{
		boolean result = false;
		// The trimmed inputs are written into the shared user before validation, so they are
		// stored even when the check fails. The name is checked first, and only one error is shown
		// at a time.
		XueApplication.user.setUserName(edit_user.getText().toString().trim());
		XueApplication.user.setPassword(edit_password.getText().toString().trim());
		if (FormatUtils.isNull(XueApplication.user.getUserName()))
		{
			FormatUtils.showEditTextError(edit_user, getString(R.string.user_not_null));
			XueToast.showToast(this, R.string.user_not_null);
		}
		else if (FormatUtils.isNull(XueApplication.user.getPassword()))
		{
			FormatUtils.showEditTextError(edit_password, getString(R.string.pwd_not_null));
			XueToast.showToast(this, R.string.pwd_not_null);
		}
		else
		{
			result = true;
		}
		return result;
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Every launch from this screen, including the MainActivity restarts after login, uses the
		// push-up animation.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every finish resets the current subject id to "102", whichever path closes the screen.
		XueApplication.str_currentSubjectId = "102";
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A negative id is treated as no signed-in user, and back then goes to the
			// double-press exit. Otherwise back returns to MainActivity the same way the title-bar
			// button does.
			if(XueApplication.user.get_id() < 0){
				onBackPressed();
			}else{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				mContext.sendBroadcast(new Intent("xd.main.show.outline"));
				finish();
			}
		}
		return false;
	}

    @Override
    public void onBackPressed() {
        // Worked timing: the first press compares against 0, so it always shows the hint and
        // records the time. A second press 1500 ms later exits; one 2500 ms later shows the hint
        // again and restarts the window.
        if ((System.currentTimeMillis() - currentBackPressedTime) > BACK_PRESSED_INTERVAL) {
            currentBackPressedTime = System.currentTimeMillis();
            XueToast.showToast(this, R.string.again_back_exit);
        } else {
            // Before finishing, FreeGradeId is set to -1 in the inherited shared preferences and
            // committed synchronously.
            sp.edit().putInt("FreeGradeId", -1).commit();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	String pageType = "register";
}
