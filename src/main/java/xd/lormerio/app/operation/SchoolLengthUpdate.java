/*
 * Activity for choosing the school system, with gradeType 0 or 1. Tapping a row sets gradeType and
 * starts the server update. It also writes the new value to XueApplication.user and UserDB,
 * schedules message 1 after 500 ms, and finishes. The request posts the user ID, grade type and
 * token. On a "true" result it shows the server message and repeats the local update and the
 * delayed message. handleMessage returns result code 3 with the grade type as an extra.
 */
package xd.lormerio.app.operation;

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
import xd.lormerio.app.activity.BaseActivity;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.XueToast;

/** 修改用户学制操作事件 */
public class SchoolLengthUpdate extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private RelativeLayout layout_six_three;
	private RelativeLayout layout_five_four;
	ImageView fivefour_mark, sixthress_mark;
	UserEntity user;
	UserDB userDB;
	Handler _handler;
	private Context mContext = null;
	/** 年级类型 0:六三制 1:五四制 **/
	private int gradeType = 0;
	/** 网络请求 **/
	NetWorkImpAction action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schoolchoose);
		mContext = this;
		userDB = new UserDB(mContext);
		// Holds the same object as XueApplication.user, so handleMessage reads the grade type set
		// through either reference.
		user = XueApplication.user;
		// Messages sent to this handler are delivered to handleMessage.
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

	@Override
	public void setListener() {
		layout_six_three.setOnClickListener(this);
		layout_five_four.setOnClickListener(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity launched from here uses the right-slide transition.
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen with the same transition used by the title bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	// 关闭页面
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/***
	 * 修改用户学制请求
	 */
	private void saveUserSchoolLength() {

		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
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

			@Override
			public Object doBackgroud() {

				String stringByPost;
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					// GradeType is sent as a string, for example "1".
					json.put("GradeType", "" + gradeType);
					json.put("accessToken", user.getToken());

					String url = "https://open.studyhub.example/user/updatestudent";
					return stringByPost = client.getStringByPost(url,
							json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					XueToast.showToast(mContext, "学制更新失败，请稍后重试");
					return stringByPost = null;
				}
			}

			@Override
			public void doForeground(Object obj) {
				String html;
				// A null response shows nothing.
				if (obj != null) {
					html = (String) obj;
					boolean result;
					String message;
					try {
						JSONObject jobj = new JSONObject(html);
						// "True" in any letter case counts as success. A missing result or msg key
						// throws and shows the failure toast.
						result = jobj.getString("result").equalsIgnoreCase(
								"true");
						message = jobj.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, "学制更新失败，请稍后重试");
						return;
					}
					if (result) {
						XueToast.showToast(mContext, message);
						// 更新本地用户数据
						XueApplication.user.setGradeType(gradeType);
						// Stores the grade type as a string under the user's local _id.
						userDB.updateUserGradeType(gradeType + "",
								user.get_id());
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						XueToast.showToast(mContext, "学制更新失败，请稍后重试");
					}
				}
			}
		});
		action.doWork(mContext, true, "");
	}

	@Override
	public void onClick(View v) {
		// Both rows run the same steps and differ only in the gradeType they set.
		switch (v.getId()) {

		case R.id.layout_six_three:
			gradeType = 0;
			saveUserSchoolLength();
			XueApplication.user.setGradeType(gradeType);

			// The local change is applied right away, without waiting for the server response.
			userDB.updateUserGradeType(gradeType + "", user.get_id());
			_handler.sendEmptyMessageDelayed(1, 500);
			finish();
			break;
		case R.id.layout_five_four:
			gradeType = 1;
			saveUserSchoolLength();

			XueApplication.user.setGradeType(gradeType);

			userDB.updateUserGradeType(gradeType + "", user.get_id());

			_handler.sendEmptyMessageDelayed(1, 500);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller receives the grade type as a string under "gradeType", with result code
			// 3.
			bundle.putString("gradeType", user.getGradeType() + "");
			intent.putExtras(bundle);
			setResult(3, intent);
			finish();

			break;
		}

		return false;
	}

}
