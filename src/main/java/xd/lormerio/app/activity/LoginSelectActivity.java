/*
 * Shows the entry screen where a user chooses to sign in, register, or continue as a visitor.
 * Signing in and registering open their own screens and close this one. The visitor path builds an
 * account from the device ID and hands it to VisitorLoginTask, whose callback decides whether
 * MainActivity or VisitorInitSetting comes next. findViews must fill the view fields before
 * setListener attaches this activity as their click listener.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.operation.VisitorLoginTask;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.Tools;

public class LoginSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private Button dengl_button, touse_button;
	private TextView login_regist;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_select);
		mContext = this;
		// findTitleViews and findViews both look up views, so they need the layout set two lines
		// above.
		findTitleViews(mContext);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		super.findViews();
		dengl_button = (Button) findViewById(R.id.dengl_button);
		dengl_button.setTypeface(TextType.getinstance().getTextType(mContext));
		touse_button = (Button) findViewById(R.id.touse_button);
		touse_button.setTypeface(TextType.getinstance().getTextType(mContext));
		 login_regist=(TextView)findViewById(R.id.login_regist);
	}

	@Override
	public void setListener() {
		super.setListener();
		dengl_button.setOnClickListener(this);
		touse_button.setOnClickListener(this);
		 login_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dengl_button:
			Intent intent = new Intent();
			intent.setClass(LoginSelectActivity.this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes this chooser from the back stack, so pressing Back on the login
			// screen does not return here.
			this.finish();
			break;
		case R.id.touse_button:
			visitorLogin();
			break;
		case R.id.login_regist:
			Intent intentRegister = new Intent();
			intentRegister.setClass(LoginSelectActivity.this, FinalRegisterActivity.class);
			startActivity(intentRegister);
			this.finish();
		default:
			break;
		}
	}

	private void visitorLogin() {
		// The visitor's user name is the device ID, so one device always produces the same visitor
		// name. The password, province and city are fixed literals.
		String deviceID = Tools.getDeviceID(this);
		UserEntity user = new UserEntity();
		user.setUserName(deviceID);
		user.setPassword("111111");
		user.setProvince("1");
		user.setCity("1");
		new VisitorLoginTask(this,user,new VisitorLoginTask.LoginSuccess() {
			@Override
			public void onLoginSuccess() {
				Intent intent = new Intent();
				intent.setClass(LoginSelectActivity.this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and drops
				// the activities above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();

			}

			@Override
			public void onLoginFail(String result) {
				Intent intent = new Intent();
				intent.setClass(LoginSelectActivity.this, VisitorInitSetting.class);
				startActivity(intent);
				finish();

			}
		}).startLogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event closes the screen, not auto-repeat events. Returning true
		// keeps the base handler from also processing it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
