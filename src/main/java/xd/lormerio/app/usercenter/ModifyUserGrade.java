/*
 * Lets the user pick a school grade from a list and saves it in one of three ways, depending on
 * the "gradeType" intent extra and the global student ID. A row tap maps the list position to an
 * ID in gradeIdArray and calls saveUserGrade. From there the choice is stored locally, sent to the
 * server, or passed straight back to the registration screen. Every path ends with message 1 on
 * _handler after 500 ms. handleMessage then re-enables the save button, sets the activity result
 * for registration, broadcasts "xd.main.show.outline" and finishes.
 */
package xd.lormerio.app.usercenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.adapters.GradeAdapter;
import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.register.RegSetInfoActivity;

public class ModifyUserGrade extends BaseActivity implements View.OnClickListener, Handler.Callback {

	String showState = "0";
	ListView lvGradeList;
	int edit_pos = 0;
	/** 用户信息实体 */
	UserEntity user;
	/** 上下文参数 */
	Context mContext = this;

	private GradeAdapter mGradeAdapter = null;
	// 从注册页面传，如果是注册界面，则返回区分,注册时为1，个人信息处为0
	private int gradeType = 0;
	ProgressDialog mProgressBar = null;
	NetWorkImpAction network_changegrade;
	/**
	 * List position maps to grade ID through this array, and the adapter gets the same array so
	 * rows and IDs line up. For example, position 8 gives 9 and position 9 gives 11.
	 */
	Integer[] gradeIdArray = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13 };
	private SharedPreferences sp;
	/**
	 * Stays -1 until a row is tapped.
	 */
	int SelectGradeId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_grade);
		initGradeType();
		initTitleBar();
		// Replaces the title that initTitleBar just set.
		title_bar_mid.setText("选择年级");
		// Hides the save button that initTitleBar made visible, so saving starts from a row tap.
		title_bar_right.setVisibility(View.GONE);
		findViews();
		initUserInfo();
		// sp and _handler are set before onCreate returns, so no click can reach saveUserGrade
		// while they are still null.
		sp = getSharedPreferences("xd_xplan", 0);
		_handler = new Handler(this);
	}

	private void initGradeType() {
		gradeType = getIntent().getIntExtra("gradeType", 0);
		Log.d("XD", gradeType + "注册返回的值");
	}

	Handler _handler;

	/**
	 * init user info
	 */
	private void initUserInfo() {

		user = XueApplication.user;

		// The adapter gets the user's current grade ID and grade type along with the ID array.
		mGradeAdapter = new GradeAdapter(mContext, user.getGradeID(), user.getGradeType(), R.layout.user_center_grade_item,
				gradeIdArray);

		lvGradeList.setAdapter(mGradeAdapter);

	}

	@Override
	public void findViews() {

		lvGradeList = (ListView) findViewById(R.id.lvGradeList);
		lvGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// A tap saves at once; there is no separate confirm step.
				SelectGradeId = gradeIdArray[position];
				saveUserGrade();
			}

		});

	}

	/**
	 * init title bar
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.center_personal_info));
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.VISIBLE);
		title_bar_right.setBackgroundResource(R.drawable.save);
		title_bar_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right:
			saveUserGrade();
			break;
		default:
			break;
		}
	}

	/**
	 * Save the gradeID user choose
	 */
	private void saveUserGrade() {
		Log.d("XD", "###");

		if (gradeType == 0) {
			Log.d("XD", "@@@@");

			// A non-positive student ID keeps the grade on the device only, with no server
			// request. It updates the user object and the global grade, and persists it under
			// "FreeGradeId".
			if (XueApplication.studentID <= 0) {
				user.setGradeID(SelectGradeId);
				user.setGradeName(Constant.getGradeName(SelectGradeId, user.getGradeType()));
				XueApplication.gradeID = SelectGradeId;
				sp.edit().putInt("FreeGradeId", XueApplication.gradeID).commit();
				_handler.sendEmptyMessageDelayed(1, 500);
			} else {
				modifyUserGrade(SelectGradeId);
			}
		} else if (gradeType == 1) {
			// Registration mode changes neither the user nor the server; handleMessage returns the
			// choice to the caller.
			_handler.sendEmptyMessageDelayed(1, 500);
		}

	}

	/**
	 * Request the server
	 * 
	 * @param mGradeInfoItem
	 *            The grade user selected
	 */
	private void modifyUserGrade(final int mGradeInfoItem) {

		network_changegrade = new NetWorkImpAction(null);
		network_changegrade.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				// The save button is disabled through the handler, created on the UI thread in
				// onCreate. It is re-enabled in handleMessage.
				_handler.post(new Runnable() {

					@Override
					public void run() {
						title_bar_right.setEnabled(false);
					}
				});

				String resultJson = null;
				HttpClientHelper client = new HttpClientHelper();

				try {

					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					// Sends the field, not the parameter. They hold the same value because the
					// only caller passes SelectGradeId.
					json.put("GradeID", SelectGradeId);
					json.put("accessToken", user.getToken());
					String url = getString(R.string.updateStudentInfo);
					// Any exception leaves resultJson null, which doForeground reports as a
					// failure.
					resultJson = client.getStringByPost(url, json.toString(), "utf-8");
					Out.out("ModifyUserGrade GradeID:" + SelectGradeId + " return:" + resultJson);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultJson;
			}

			@Override
			public void doForeground(Object object) {
				boolean result = false;
				String msg = "";

				if (object != null) {
					String html = (String) object;
					JSONObject json = null;
					try {
						json = new JSONObject(html);
						// "result" is compared as a string ignoring case, so "True" counts as
						// success. A missing key throws JSONException and shows the failure toast.
						result = json.getString("result").equalsIgnoreCase("true") ? true : false;
						msg = json.getString("msg").trim();
					} catch (JSONException e) {
						ToastUtil.toast(mContext, getString(R.string.grade_modify_fail));
						return;
					}

					// The server reply "ok" is replaced by the localized success text; any other
					// message is shown as is.
					if (msg.equals("ok")) {
						msg = getString(R.string.grade_modify_success);
					}
					ToastUtil.toast(mContext, msg);

					// Success updates the same state as the local path but does not write
					// "FreeGradeId".
					if (result) {// modify grade success
						user.setGradeID(SelectGradeId);
						user.setGradeName(Constant.getGradeName(SelectGradeId, user.getGradeType()));
						XueApplication.gradeID = SelectGradeId;
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						ToastUtil.toast(mContext, getString(R.string.grade_modify_fail));
					}

				} else {
					ToastUtil.toast(mContext, getString(R.string.grade_modify_fail));
				}
			}

			@Override
			public void doNothing() {
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}
		});
		network_changegrade.doWork(ModifyUserGrade.this, true, "");
	}

	// Quit operation
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// Undoes the disable done in doBackgroud.
			title_bar_right.setEnabled(true);
			if (gradeType == 1) {
				Intent intent = new Intent();
				intent.putExtra("gradeId", SelectGradeId);
				intent.putExtra("gradeName", Constant.getGradeName(SelectGradeId, user.getGradeType()));
				// The registration screen receives the grade ID and name under the regGradeCode
				// result code.
				setResult(RegSetInfoActivity.regGradeCode, intent);
			}
			XueApplication.gradeID = SelectGradeId;
			// Sent in both modes, after the global grade has been updated.
			mContext.sendBroadcast(new Intent("xd.main.show.outline"));
			finish();
			break;
		default:
			break;

		}
		return false;
	}

}
