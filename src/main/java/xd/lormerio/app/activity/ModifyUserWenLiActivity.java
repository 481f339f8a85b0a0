/*
 * Lets the user choose one of three WenliType values (3 for layout_all, 1 for layout_wenke, 2 for
 * layout_like) and saves it to the server. onCreate caches the shared user and a UserDB,
 * initTitleBar sets the row backgrounds from the current value, and setListener wires the rows to
 * onClick. A tap sets wenliType and calls saveUserWenli, whose NetWorkImpAction posts it; on a
 * positive reply doForeground stores it and schedules message 1, which handleMessage turns into
 * result code 3 carrying the value before finishing.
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

public class ModifyUserWenLiActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private Context mContext = null; // 上下文
	Handler _handler; // 处理器
	NetWorkImpAction action;
	UserEntity user;
	UserDB userDB;
	/**
	 * Set by onClick just before saveUserWenli; both the posted value and the one stored on
	 * success come from it.
	 */
	private int wenliType = 0;
	private RelativeLayout layout_all, layout_wenke, layout_like;
	ImageView all_mark, wen_mark, li_mark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenli);
		mContext = this;
		userDB = new UserDB(mContext);
		user = XueApplication.user;
		// Built with this activity as its Callback, so messages sent to _handler reach
		// handleMessage.
		_handler = new Handler(this);
		initTitleBar();
		setListener();
	}

	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText("修改文理");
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
		// The stored type picks the row backgrounds: 3 gives all three the bottom style, 1 gives
		// the first two the top style, 2 only the first; any other value keeps the layout's
		// defaults.
		if (XueApplication.user.getWenliType() == 3) {
		
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);

		} else if (XueApplication.user.getWenliType() == 1) {
			
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		} else if (XueApplication.user.getWenliType() == 2) {
			
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);

		}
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
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/**
	 * Back closes with the same animation as the left title button; false is returned for every
	 * key, so none is marked as consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	/**
	 * 关闭当前Activity
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
	
	/**
	 * Sends UserID, WenLiType as a string and accessToken as one JSON body; each tap builds a new
	 * NetWorkImpAction.
	 */
	private void saveUserWenli(){
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String result = null;
				try {
					JSONObject json = new JSONObject();
					json.put("UserID", user.getUserID());
					json.put("WenLiType", wenliType + "");
					json.put("accessToken", user.getToken());
					String url = "https://open.exampleapp.example/user/updatestudent";
					result = client.getStringByPost(url, json.toString(), "utf-8");

				} catch (Exception e) {
					e.printStackTrace();
					// not shown from this worker thread: doForeground shows the failure for a reply it can't read
					result = "";
				}
				return result;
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
			public void doNothing() {

			}

			@Override
			public void doForeground(Object object) {
				// An empty reply fails JSON parsing and shows the failure toast; a null reply
				// shows no message at all.
				if (object != null) {
					String html = (String) object;
					boolean result = true;
					String message = "";
					try {
						JSONObject jobj = new JSONObject(html);
						// result is true only when the field reads true in any letter case; a
						// missing result or msg field goes to the catch.
						result = jobj.getString("result").equalsIgnoreCase(
								"true");
						message = jobj.getString("msg").trim();

					} catch (JSONException e) {
						XueToast.showToast(mContext,"文理更新失败，请稍后重试" );
						return;
					}
					// On success, the server's message is shown and the type is written to the
					// user and the database.
					if (result == true) {
						XueToast.showToast(mContext,message);
						XueApplication.user.setWenliType(wenliType);
						// The type is stored as a string, keyed by the user's UserID.
						userDB.updateWenliType(user.getWenliType() + "", user.getUserID());
						// After 500 ms, message 1 makes handleMessage return the result and close
						// the screen.
						_handler.sendEmptyMessageDelayed(1,500);
					} else {
						XueToast.showToast(mContext,"文理更新失败，请稍后重试" );
					}
				}
			}

		});
		action.doWork(mContext, true,"" );
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// The local user and the database are updated, and the screen closes, when the server
			// has taken the choice (doForeground).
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
		default:
			break;
		}
	}

	/**
	 * Message 1 returns result code 3 with WenliType as a string, read from the user just updated
	 * in doForeground; other messages are ignored.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("WenliType",user.getWenliType() + "");
			intent.putExtras(bundle);
			setResult(3, intent);
			finish();
			break;

		}
		return false;
	}

}
