/*
 * Lets the user choose between two school-length systems, gradeType 0 or 1, and stores the choice
 * on the server, in the shared user and in UserDB. A click on either row sets gradeType and starts
 * saveUserSchoolLength. It then at once writes the shared user and UserDB and posts message 1.
 * handleMessage acts on that message 500 ms later, returning result code 3 with the "gradeType"
 * extra and finishing, whatever the request does. saveUserSchoolLength posts UserID, GradeType and
 * accessToken through NetWorkImpAction. On an accepted reply, its doForeground writes the same
 * value again and posts another message 1.
 */
package xd.lormerio.app.usercenter;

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

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class XuezhiActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private Context mContext = null;
	private RelativeLayout layout_six_three, layout_five_four;
	ImageView fivefour_mark, sixthress_mark;
	// 0 = 六三制 1 = 五四制
	private int gradeType = 0;
	/**
	 * Set in onCreate to the object XueApplication.user held then; the request and handleMessage
	 * both read from it.
	 */
	UserEntity user;
	UserDB userDB;
	NetWorkImpAction action;
	Handler _handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_schoolchoose);
		mContext = this;
		userDB = new UserDB(mContext);
		this.user = XueApplication.user;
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
			public void onClick(View v) {
				closeActivity();
			}
		});
		layout_six_three = (RelativeLayout) findViewById(R.id.layout_six_three);
		layout_five_four = (RelativeLayout) findViewById(R.id.layout_five_four);
		fivefour_mark = (ImageView) findViewById(R.id.fivefour_mark);
		sixthress_mark = (ImageView) findViewById(R.id.sixthress_mark);
		XueApplication.user.getGradeType();

	}

	@Override
	public void setListener() {
		layout_six_three.setOnClickListener(this);
		layout_five_four.setOnClickListener(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}

		// Back closes with the slide animation; false is returned for every key, so no key is
		// reported as consumed.
		return false;
	}

	private void closeActivity() {
		this.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	private void saveUserSchoolLength() {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				Object obj = null;
				HttpClientHelper client = new HttpClientHelper();
				String strJson = "";
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					// gradeType goes out as a string; for example, 1 gives "GradeType":"1".
					json.put("GradeType", gradeType + "");
					json.put("accessToken", user.getToken());
					String url = getString(R.string.updateStudentInfo);
					strJson = client.getStringByPost(url, json.toString(),
							"utf-8");
					Out.out("ModifyUserGradeType UserID:" + user.getUserID()
							+ " GradeType:" + gradeType + " return:" + strJson);
					obj = strJson;
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.toast(mContext, "学制更新失败，请稍后重试");
					// A request that throws returns null, and doForeground does nothing for null,
					// so no reply toast follows in that case.
					obj = null;
				}
				return obj;
			}

			@Override
			public void doForeground(Object obj) {
				if (obj != null) {
					String html = (String) obj;
					String result = "";
					boolean isOk = false;
					JSONObject jobj;
					try {
						jobj = new JSONObject(html);
						// "result" is matched ignoring case, so "True" counts as accepted; a
						// missing "result" or "msg" throws JSONException and shows the failure
						// toast.
						isOk = jobj.getString("result").equalsIgnoreCase("true");
						result = jobj.getString("msg").trim();
					} catch (JSONException e) {
						ToastUtil.toast(mContext, "学制更新失败，请稍后重试");
						return;
					}
					if (isOk) {
						ToastUtil.toast(mContext, result);
						// On acceptance, the shared user and UserDB receive gradeType again, since
						// onClick already wrote them, and a second message 1 is queued.
						XueApplication.user.setGradeType(gradeType);
						userDB.updateUserGradeType(gradeType + "",
								user.get_id());
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						ToastUtil.toast(mContext, "学制更新失败，请稍后重试");
					}
				}
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public void doNothing() {
			}
		});
		action.doWork(mContext, true, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_six_three:
			// gradeType is set before the request starts because doBackgroud reads the field; the
			// local save and the delayed close follow straight after, without waiting for the
			// reply.
			gradeType = 0;
			this.saveUserSchoolLength();
			XueApplication.user.setGradeType(gradeType);
			userDB.updateUserGradeType(gradeType + "", user.get_id());
			_handler.sendEmptyMessageDelayed(1, 500);
			break;
		case R.id.layout_five_four:
			// Same steps as the six-three row, with value 1.
			gradeType = 1;
			this.saveUserSchoolLength();
			XueApplication.user.setGradeType(gradeType);
			userDB.updateUserGradeType(gradeType + "", user.get_id());
			_handler.sendEmptyMessageDelayed(1, 500);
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
			// Result code 3 carries the type as the string extra "gradeType", read back from user
			// after onClick set it.
			bundle.putString("gradeType", user.getGradeType() + "");
			intent.putExtras(bundle);
			this.setResult(3, intent);
			this.finish();
			break;

		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
