/*
 * Collects a password, its repeat, an optional invite code, a grade and a province/city for an
 * account handed over by the previous screen, then posts them as JSON to the registration
 * endpoint. Grade and area come back from two picker activities through onActivityResult, which
 * fills the fields that the submit check reads. The submit button validates the fields in a fixed
 * order and only then starts the background request. On an "ok" reply a sound plays, and once it
 * ends LoginActivity opens with the new account name and password.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.ExMediaPlayer;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueToast;

public class RegisterActivity extends BaseActivity implements Handler.Callback {

	EditText editPwd, editRePwd;
	String userName;
	String vCode;

	/**
	 * Serves both as the request code when launching the grade picker and as the result code that
	 * picker must return; onActivityResult ignores the reply unless both match.
	 */
	public static int regGradeCode = 1;
	/**
	 * Same double role as regGradeCode, for the area picker.
	 */
	public static int regProvinceCode = 2;

	/**
	 * Set only from the grade picker's result; it stays 0 until then and is sent as gradeid.
	 */
	int gradeID;
	String gradeName;
	TextView selectCity;
	TextView selectGrade;
	String password;
	String recorePassword;
	String regType;
	NetWorkImpAction action;
	Handler _handler;
	/**
	 * provinceId and cityId come from the area picker, and provinceName starts empty, so the
	 * submit check rejects the form until a pick arrives.
	 */
	int provinceId;
	String provinceName = "";

	int cityId;
	String cityName = "";
	String accessToken;

	/**
	 * 选择年级
	 */
	String selectedGrade;

	private Context mContext = null;
	EditText TeidtRePwd;// 邀请码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_set_info);
		initTitleBar();
		mContext = this;
		userName = getIntent().getStringExtra("userAccount");
		vCode = getIntent().getStringExtra("userCode");
		// An account that matches the mobile pattern, e.g. 13812345678, counts as mobile; anything
		// else is treated as email.
		if (isMobileNO(userName)) {
			regType = "mobile";
		} else {
			regType = "email";
		}
		editPwd = (EditText) findViewById(R.id.editPwd);
		editRePwd = (EditText) findViewById(R.id.editRePwd);
		selectCity = (TextView) findViewById(R.id.txtSelectCity);
		selectGrade = (TextView) findViewById(R.id.txtSelectGrade);
		selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before leaving so it does not stay over the picker screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editRePwd.getWindowToken(), 0);
				Intent intent = new Intent(mContext,
						ModifyUserProvinceActivity.class);
				intent.putExtra("provinceType", 1);
				startActivityForResult(intent, regProvinceCode);
				overridePendingTransition(R.anim.push_point_right_in,
						R.anim.push_point_right_out);
			}
		});

		selectGrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editRePwd.getWindowToken(), 0);
				Intent intent = new Intent(mContext,
						ModifyUserGradeActivity.class);
				intent.putExtra("gradeType", 1);
				startActivityForResult(intent, regGradeCode);
				overridePendingTransition(R.anim.push_point_right_in,
						R.anim.push_point_right_out);
			}
		});
		// Created on the UI thread in onCreate; it is used only to post the navigation that
		// follows a successful registration.
		_handler = new Handler(this);
	}

	private Button submit;

	private void initTitleBar() {
		submit = (Button) findViewById(R.id.titlebar_right_);
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.reg_title));
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.INVISIBLE);
		TeidtRePwd = (EditText) findViewById(R.id.TeidtRePwd);// 邀请码
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both passwords go through the same FormatUtils.replaceBlank cleanup, so they are
				// compared on equal terms.
				password = FormatUtils.replaceBlank(editPwd.getText().toString());
				recorePassword = FormatUtils.replaceBlank(editRePwd.getText().toString());
				inviteid = TeidtRePwd.getText().toString().trim();
				// The checks run in order and stop at the first failure: empty password, empty
				// repeat, mismatch, length outside 6 to 16 (5 characters fails, 16 passes), no
				// grade, no area, no network. The request is sent only when all of them pass.
				if (FormatUtils.isNull(password)) {
					XueToast.showToast(mContext, getString(R.string.pwd_not_null));
					editPwd.requestFocus();
				} else if (FormatUtils.isNull(recorePassword)) {
					XueToast.showToast(mContext, getString(R.string.pwd_input_again));
					editRePwd.setText("");
					editRePwd.requestFocus();
				} else if (!password.equals(recorePassword)) {
					XueToast.showToast(mContext, getString(R.string.pwd_disaccord));
					editRePwd.requestFocus();
				} else if (password.length() < 6 || password.length() > 16) {
					XueToast.showToast(mContext, getString(R.string.pwd_input_rule));
					editPwd.requestFocus();
				} else if (FormatUtils.isNull(gradeName)) {
					XueToast.showToast(mContext, R.string.choice_grade);
				} else if (FormatUtils.isNull(provinceName)) {
					XueToast.showToast(mContext, R.string.choice_area);
				} else if (!Tools.isNetworkAvailable(mContext)) {
					XueToast.showToast(mContext, R.string.net_error_toast);
				} else {
					asynGetReister();
				}

			}
		});
	}

	String inviteid = "";// 邀请码的值

	protected void asynGetReister() {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String html = null;
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("checkcode", vCode);
					json.put("password", password);
					json.put("gradeid", gradeID);
					json.put("province", provinceId);
					json.put("city", cityId);
					json.put("username", userName);

					// An invite code is sent only if it matches the mobile pattern; an empty or
					// non-matching value becomes an empty string, so inviteid is always present in
					// the JSON.
					if (TextUtils.isEmpty(inviteid)) {
						inviteid = "";
					} else if (!isMobileNO(inviteid)) {
						inviteid = "";
					}
					json.put("inviteid", inviteid);
					final String url = "https://open.learning.example/oauth2/authuser";
					// Any failure while building or posting the request leaves html null, which
					// doForeground reports as a failed registration.
					html = client.getStringByPost(url, json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return html;
			}

			@Override
			public void doForeground(Object result) {
				if (result != null) {
					String html = (String) result;
					boolean success;
					String message;
					try {
						JSONObject json = new JSONObject(html);
						// Success ignores case, while the toast choice below compares exactly, so
						// a reply of "OK" still navigates but its text is shown as it came.
						success = json.getString("msg")
								.equalsIgnoreCase("ok");
						message = json.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, R.string.register_fail);
						return;
					}
					if (message.equals("ok")) {// 注册成功
						XueToast.showToast(mContext, "注册成功");
					} else {
						XueToast.showToast(mContext, message);
					}
					if (success) {
						// Navigation waits for the sound to finish; the completion callback posts
						// through _handler, so the activity is started and finished from the
						// thread that created the handler.
						ExMediaPlayer.getInstance().play(
								getApplicationContext(), 39,
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										_handler.post(new Runnable() {
											@Override
											public void run() {
												Intent intent_regist_login = new Intent();
												intent_regist_login
														.setClass(
																mContext,
																LoginActivity.class);
												// The login screen receives the account and the
												// password that were just registered.
												intent_regist_login.putExtra(
														"regist_name",
														userName);
												intent_regist_login.putExtra(
														"regist_pwd",
														password);
												startActivity(intent_regist_login);
												finish();
											}
										});
									}
								});
					}

				} else {
					XueToast.showToast(mContext, R.string.register_fail);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match, so a picker closed without setting its result (the cancelled code
		// is neither 1 nor 2) leaves the fields unchanged.
		if (requestCode == regGradeCode && resultCode == regGradeCode) {
			// A missing id falls back to 0; the label changes only when a name came back.
			gradeID = data.getIntExtra("gradeId", 0);
			gradeName = data.getStringExtra("gradeName");
			if (!FormatUtils.isNull(gradeName)) {
				selectGrade.setText(gradeName);
			}
		} else if (requestCode == regProvinceCode
				&& resultCode == regProvinceCode) {
			provinceName = data.getStringExtra("provinceName");
			provinceId = data.getIntExtra("provinceId", 0);

			cityName = data.getStringExtra("cityName");
			cityId = data.getIntExtra("cityId", 0);

			// The label is shown only when both names are present; they are joined with no
			// separator and any CRLF is removed.
			if (!FormatUtils.isNull(cityName) && !FormatUtils.isNull(provinceName)) {
				String cityname = (provinceName + cityName).replaceAll("\r\n",
						"");
				selectCity.setText(cityname);
			}

		}

	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	/**
	 * 验证手机号码
	 */
	private boolean isMobileNO(String mobile) {
		// Matches exactly 11 digits: 13x or 18x with any third digit, or 15 followed by any digit
		// except 4, then eight more digits. For example, 15012345678 matches and 15412345678 does
		// not.
		String mobilePattern = "^((1[38][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(mobilePattern);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard and applies the slide transition on every close, including the one
		// after a successful registration.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editPwd.getWindowToken(), 0);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
