/*
 * Lets the user switch between two school-length options, stored as gradeType 0 for the six-three
 * row and 1 for the five-four row. A tap writes the choice to XueApplication.user and UserDB right
 * away, sends it to the server through NetWorkImpAction, and queues a delayed message.
 * handleMessage then returns the new gradeType to the caller with result code 3. When the server
 * reply in doForeground reports success, it repeats the same local update; otherwise it shows a
 * failure toast.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.XueToast;

public class ModifySchoolLengthActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private Context mContext=null;
	private RelativeLayout layout_six_three;
	private RelativeLayout layout_five_four;
	ImageView fivefour_mark, sixthress_mark;
	Handler _handler;
	UserEntity user;
	UserDB userDB;
	NetWorkImpAction action;
	/**
	 * The chosen school length, shared by onClick, the request body and doForeground. It stays 0
	 * until a row is tapped.
	 */
	private int gradeType=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schoolchoose);
		mContext = this;
		userDB = new UserDB(mContext);
		// user is the same object as XueApplication.user, so setGradeType on either one changes
		// both.
		user = XueApplication.user;
		_handler = new Handler(this);
		initTitleBar();
		setListener();
	}

	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText("修改学制");
		title_bar_right.setVisibility(View.INVISIBLE);
		title_bar_right.setBackgroundResource(R.drawable.img_user_edit);

		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeActivity();
			}
		});
		layout_six_three = (RelativeLayout) findViewById(R.id.layout_six_three);
		layout_five_four = (RelativeLayout) findViewById(R.id.layout_five_four);
		fivefour_mark = (ImageView) findViewById(R.id.fivefour_mark);
		sixthress_mark = (ImageView) findViewById(R.id.sixthress_mark);
		if (XueApplication.user.getGradeType() == 1) {
		}
	}

	public void setListener() {
		layout_six_three.setOnClickListener(this);
		layout_five_four.setOnClickListener(this);
	}

	/**
	 * Every startActivity call from this screen plays the right-push animation pair.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity. The method returns false for every key, including Back,
		// so no key event is reported as consumed here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeActivity();
		}
		return false;
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/**
	 * 保存学制类型
	 */
	private void saveUserSchoolLength() {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			@Override
			public boolean requestValidateNet() {
				return true;
			}
			@Override
			public boolean requestValedateUser() {
				return true;
			}
			@Override
			public void doNothing() {
			}
			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String html = (String) obj;
					boolean result;
					String message;
					try {
						JSONObject jobj = new JSONObject(
								html);
						// The reply must be JSON with string fields result and msg. result is
						// compared without regard to case, so "TRUE" counts as success. A missing
						// field throws JSONException and shows the failure toast.
						result = jobj.getString("result").equalsIgnoreCase(
								"true");
						message = jobj.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext,
								"学制更新失败，请稍后重试");
						return;
					}
					if (result) {
						XueToast.showToast(mContext, message);
						XueApplication.user.setGradeType(gradeType);
						userDB.updateUserGradeType(gradeType + "",
								user.getUserID());
						// Message 1 is handled in handleMessage, which sets the activity result
						// and finishes.
						_handler.sendEmptyMessageDelayed(1, 500);
					} else
						XueToast.showToast(mContext,
								 "学制更新失败，请稍后重试");
				}
			}
			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String html = null;
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					json.put("GradeType", gradeType+"");
					json.put("accessToken", user.getToken());
					String url = "https://open.vendor.example/user/updatestudent";
					html = client.getStringByPost(url, json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					XueToast.showToast(mContext, "学制更新失败，请稍后重试");
				}
				return html;
			}
		});
		action.doWork(mContext, true, "");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_six_three:
			// The local update that follows does not depend on the server reply; it runs as soon
			// as the request has been started.
			gradeType = 0;
			saveUserSchoolLength();
			XueApplication.user.setGradeType(gradeType);
			userDB.updateUserGradeType(gradeType + "",
					user.getUserID());
			_handler.sendEmptyMessageDelayed(1, 500);
			finish();
			break;
		case R.id.layout_five_four:
			gradeType =1;
			saveUserSchoolLength();
			XueApplication.user.setGradeType(gradeType);
			userDB.updateUserGradeType(gradeType + "",
					user.getUserID());
			_handler.sendEmptyMessageDelayed(1, 500);
			finish();
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			// gradeType goes back as a string under the key "gradeType", for example "1" after
			// choosing five-four, together with result code 3.
			bundle.putString("gradeType", "" + user.getGradeType());
			intent.putExtras(bundle);
			setResult(3, intent);
			finish();
			break;
		}
		return false;
	}
}
