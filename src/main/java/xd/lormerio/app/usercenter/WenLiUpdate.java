/*
 * Lets the user pick a subject stream (wenliType 1, 2 or 3), sends it to the server, and saves it
 * locally before closing. onCreate takes the shared XueApplication.user, sets up the title bar and
 * the three option rows, then hooks the rows to onClick. A click sets wenliType and calls
 * saveUserWenli. Its NetWorkImpAction posts UserID, WenLiType and accessToken in doBackgroud and
 * reads the JSON reply in doForeground. Only when the reply's "result" is "true", in any letter
 * case, does it update the shared user and UserDB and post message 1; handleMessage turns that
 * message into result code 3 and finish.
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

/**
 * 选择文理科类
 */
public class WenLiUpdate extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private Context mContext = null;
	private RelativeLayout layout_like,layout_all, layout_wenke;
	ImageView li_mark, wen_mark, all_mark;
	// 0=无文理科类型 1=文科 2=理科 3=文理兼修
	private int wenliType = 0; 
	/**
	 * Set in onCreate to the object XueApplication.user held then; the request reads its ID and
	 * token from it, and handleMessage reads the saved type back from it.
	 */
	UserEntity user;
	UserDB userDB;
	NetWorkImpAction action;
	/**
	 * Built in onCreate with this activity as its callback, so message 1, posted after a save, is
	 * handled in handleMessage on the main thread.
	 */
	Handler _handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wenli);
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
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_wenke = (RelativeLayout) findViewById(R.id.layout_wenke);
		layout_like = (RelativeLayout) findViewById(R.id.layout_like);
		all_mark = (ImageView) findViewById(R.id.all_mark);
		wen_mark = (ImageView) findViewById(R.id.wen_mark);
		li_mark = (ImageView) findViewById(R.id.li_mark);
		// 按用户已保存的文理类型设置各选项的背景
		if (XueApplication.user.getWenliType() == 3) {
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		}else if (XueApplication.user.getWenliType() ==1) {
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		}else if (XueApplication.user.getWenliType() ==2) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide animation as the title-bar button; false is returned for
		// every key, so no key is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}

		return false;
	}

	private void closeActivity() {
		this.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/**
	 * 将文理类型提交到服务器
	 */
	private void saveUserWenli() {
		// A new action is built on each click, so every tap sends its own request.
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
					// The type is sent as a string; for example, wenliType 2 gives
					// "WenLiType":"2".
					json.put("WenLiType", wenliType+"");
					json.put("accessToken", user.getToken());
					String url = getString(R.string.updateStudentInfo);
					strJson = client.getStringByPost(url, json.toString(), "utf-8");
					Out.out("ModifyUserWenliType UserID:" + user.getUserID() + " WenLiType:" + wenliType +" return:"+strJson);
					obj = strJson;
				} catch (Exception e) {
					e.printStackTrace();
					// not shown from this worker thread: doForeground shows the failure for a reply it can't read
					obj = "";
				}
				return obj;
			}

			@Override
			public void doForeground(Object obj) {
				// A request that threw gives "", which fails as JSON below and shows the failure
				// toast.
				if (obj != null) {
					String html = (String) obj;
					String result = "";
					boolean isOk = false;
					JSONObject jobj;
					try {
						jobj = new JSONObject(html);
						// getString throws JSONException when "result" or "msg" is missing, which
						// leads to the failure toast; a reply of {"result":"TRUE","msg":" saved "}
						// gives isOk true and result "saved".
						isOk = jobj.getString("result").equalsIgnoreCase("true");
						result = jobj.getString("msg").trim();
					} catch (JSONException e) {
						ToastUtil.toast(mContext, "文理更新失败，请稍后重试");
						return;
					}
					if (isOk) {
						ToastUtil.toast(mContext, result);
						// Local state changes only after the server accepts: first the shared
						// user, then UserDB from that value, keyed by the user's _id; message 1
						// closes the screen 500 ms later.
						XueApplication.user.setWenliType(wenliType);
						userDB.updateWenliType(user.getWenliType()+"", XueApplication.user.get_id());
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						ToastUtil.toast(mContext, "文理更新失败，请稍后重试");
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
		case R.id.layout_wenke:
			// This is set before saveUserWenli because the request reads the field. The in-memory
			// user and UserDB are written, and the activity finishes, when the server has taken the
			// choice (doForeground).
			wenliType = 1;
			this.saveUserWenli();
			break;
		case R.id.layout_like:
			wenliType = 2;
			this.saveUserWenli();
			break;
		case R.id.layout_all:
			wenliType = 3;
			this.saveUserWenli();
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
			bundle.putString("WenliType",user.getWenliType()+"");
			intent.putExtras(bundle);
			// Result code 3 carries the saved type as the string extra "WenliType"; it is read
			// from user after doForeground set it.
			this.setResult(3,intent);
			this.finish();
			break;

		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
