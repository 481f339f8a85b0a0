/*
 * Lets the signed-in student pick one of three subject-stream codes (3, 1 or 2) and saves the
 * choice on the server. A tap on a row stores the code in wenliType and starts saveUserWenli,
 * whose background step posts it as JSON while its foreground step reads the reply. On success the
 * code goes into the shared XueApplication.user and into UserDB, and a delayed handler message
 * closes the screen with result code 3 carrying the new code. onCreate must run initTitleBar
 * before setListener, because the row views are only looked up there.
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

public class WenLiUpdate extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private Context mContext = null;
	Handler _handler;
	private RelativeLayout layout_all, layout_wenke, layout_like;

	/**
	 * Holds the code of the last tapped row, and is 0 until a tap. Both the background request and
	 * the success handler read this field when they run, not when the tap happened.
	 */
	private int wenliType = 0;
	ImageView all_mark, wen_mark, li_mark;
	NetWorkImpAction action;
	UserEntity user;
	UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenli);
		mContext = WenLiUpdate.this;
		userDB = new UserDB(mContext);
		user = XueApplication.user;
		// The handler is created on the thread running onCreate, so handleMessage runs on that
		// thread too.
		_handler = new Handler(this);
		initTitleBar();
		setListener();
	}

	@Override
	public void setListener() {
		layout_all.setOnClickListener(this);
		layout_wenke.setOnClickListener(this);
		layout_like.setOnClickListener(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every screen opened from here slides in with the same animation used when this one
		// closes.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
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
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_wenke = (RelativeLayout) findViewById(R.id.layout_wenke);
		layout_like = (RelativeLayout) findViewById(R.id.layout_like);

		all_mark = (ImageView) findViewById(R.id.all_mark);
		wen_mark = (ImageView) findViewById(R.id.wen_mark);
		li_mark = (ImageView) findViewById(R.id.li_mark);

		// Row backgrounds follow the saved code: 3 gives all three rows the bottom style, 1 gives
		// the first two rows the top style, and 2 gives only the first row the top style. Any
		// other code leaves the backgrounds set by the layout.
		if (XueApplication.user.getWenliType() == 3) {// 都有
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		} else if (XueApplication.user.getWenliType() == 1) {// 文科
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		} else if (XueApplication.user.getWenliType() == 2) {// 理科
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the slide animation, and false is returned for this
		// key and every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	private void saveUserWenli() {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public void doNothing() {
			}

			@Override
			public void doForeground(Object result) {
				// A null result is dropped without any message.
				if (result != null) {
					String html = (String) result;
					boolean bResult;
					String msg;
					try {
						JSONObject jobj = new JSONObject(html);
						// A missing "result" or "msg" key throws and counts as a failure. "result"
						// matches "true" in any letter case, so "TRUE" also succeeds.
						bResult = jobj.getString("result").equalsIgnoreCase("true");
						msg = jobj.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, "文理更新失败，请稍后重试");
						return;
					}

					if (bResult) {
						XueToast.showToast(mContext, msg);
						XueApplication.user.setWenliType(wenliType);
						// user is the object that XueApplication.user held in onCreate, so it
						// reads back the code just set, for example "2" for the science row. That
						// code is stored against the user's _id.
						userDB.updateWenliType(user.getWenliType() + "", XueApplication.user.get_id());
						// Closing is put off by 500 ms and done in handleMessage case 1.
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						XueToast.showToast(mContext, "文理更新失败，请稍后重试");
					}
				}
			}

			@Override
			public Object doBackgroud() {
				String html = null;
				HttpClientHelper client = new HttpClientHelper();
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					// The code is sent as a string, for example "1", together with the user's ID
					// and access token.
					json.put("WenLiType", wenliType + "");
					json.put("accessToken", user.getToken());
					String uri = "https://open.xueda.com/user/updatestudent";
					html = client.getStringByPost(uri, json.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					// not shown from this worker thread: doForeground shows the failure for a reply it can't read
					return "";
				}
				return html;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}
		});

		action.doWork(mContext, true, "");
	}

	@Override
	public void onClick(View v) {
		// the student changes, and the screen closes, when the server has taken the choice (doForeground)
		switch (v.getId()) {
		case R.id.layout_all:
			wenliType = 3;
			saveUserWenli();
			break;
		case R.id.layout_wenke:
			wenliType = 1;
			saveUserWenli();
			break;

		case R.id.layout_like:
			wenliType = 2;
			saveUserWenli();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller receives the saved code as a string extra under "WenliType", with result
			// code 3. Any other message code is ignored.
			bundle.putString("WenliType", user.getWenliType() + "");
			intent.putExtras(bundle);
			this.setResult(3, intent);
			finish();
			break;
		}
		return false;
	}
}
