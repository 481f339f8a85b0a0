/*
 * Lets the user pick one of three rows, mapped to type 3 (layout_all), 1 (layout_wenke) and 2
 * (layout_like), and saves the choice to the server. A click stores the type in wenliType and
 * calls saveUserWenli. Its background step posts the user ID, type and token as JSON. Its
 * foreground step reads "result" and "msg" and, on success, updates XueApplication.user and
 * UserDB, then sends message 1 after 500 ms. handleMessage then returns the type to the caller and
 * closes the screen.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import xd.lormerio.app.net.NetWorkImpAction.NetWorkActionInterface;

public class WenLiActivity extends BaseActivity implements OnClickListener, Callback
{
	private Context mContext = null;
	/**
	 * Set by onClick just before saveUserWenli, then read by both the background post and the
	 * success handler.
	 */
	private int wenliType = 0;
	private RelativeLayout layout_all;
	private RelativeLayout layout_wenke;
	private RelativeLayout layout_like;
	UserDB userDB;
	/**
	 * Holds the reference taken from XueApplication.user in onCreate; while both name the same
	 * object, the type set through XueApplication.user is what user reports in doForeground and
	 * handleMessage.
	 */
	UserEntity user;
	ImageView all_mark;
	ImageView wen_mark;
	ImageView li_mark;
	/**
	 * Created on the main thread with this activity as its callback, so the delayed message 1
	 * reaches handleMessage.
	 */
	Handler _handler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenli);
		mContext = this;
		userDB = new UserDB(mContext);
		user = XueApplication.user;
		_handler = new Handler(this);
		initTitleBar();
		setListener();
	}

	private void initTitleBar()
	{
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText("修改学制");
		title_bar_right.setVisibility(View.INVISIBLE);
		title_bar_right.setBackgroundResource(R.drawable.img_user_edit);
		title_bar_left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				closeActivity();
			}
		});

		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_wenke = (RelativeLayout) findViewById(R.id.layout_wenke);
		layout_like = (RelativeLayout) findViewById(R.id.layout_like);

		all_mark = (ImageView) findViewById(R.id.all_mark);
		wen_mark = (ImageView) findViewById(R.id.wen_mark);
		li_mark = (ImageView) findViewById(R.id.li_mark);

		// Row backgrounds follow the saved type: 3 gives all three the bottom style, 1 gives all
		// and wenke the top style, and 2 gives only all the top style. Any other value keeps the
		// layout's own backgrounds.
		if (XueApplication.user.getWenliType() == 3)
		{
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);

		} else if (XueApplication.user.getWenliType() == 1)
		{
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);

		} else if (XueApplication.user.getWenliType() == 2)
		{
			layout_all.setBackgroundResource(R.drawable.setting_main_msg_top_bg);
			layout_wenke.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
			layout_like.setBackgroundResource(R.drawable.setting_main_msg_bottom_bg);
		}

	}

	@Override
	public void setListener()
	{
		layout_all.setOnClickListener(this);
		layout_wenke.setOnClickListener(this);
		layout_like.setOnClickListener(this);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
		}
		return false;

	}

	private void closeActivity()
	{
		finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);

	}

	NetWorkImpAction action;

	private void saveUserWenli()
	{
		// Built with a null task, then given its callbacks through setNetWorkAction; both
		// validation hooks return true.
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkActionInterface()
		{
			@Override
			public boolean requestValidateNet()
			{
				return true;
			}

			@Override
			public boolean requestValedateUser()
			{
				return true;
			}

			@Override
			public void doNothing()
			{

			}

			@Override
			public void doForeground(Object object)
			{

				// A null reply is ignored with no message. The empty string from a failed post
				// fails JSON parsing and shows the failure toast.
				if (object != null)
				{

					boolean result;
					String message;
					String html = (String) object;
					JSONObject jobj;
					try
					{
						jobj = new JSONObject(html);
						// Any casing of "true" counts as success. A missing "result" or "msg" key
						// throws JSONException and shows the failure toast.
						result = jobj.getString("result").equalsIgnoreCase("true");
						message = jobj.getString("msg").trim();
					} catch (JSONException e)
					{
						ToastUtil.toast(mContext, "文理更新失败，请稍后重试");
						return;
					}

					if (result)
					{
						ToastUtil.toast(mContext, message);
						XueApplication.user.setWenliType(wenliType);
						// The type is written to memory first and then to UserDB, as a string
						// keyed by the user's _id.
						userDB.updateWenliType(user.getWenliType() + "", XueApplication.user.get_id());
						// The close waits 500 ms after the success toast is shown.
						_handler.sendEmptyMessageDelayed(1, 500);
					} else
					{
						ToastUtil.toast(mContext, "文理更新失败，请稍后重试");
					}
				}

			}

			@Override
			public Object doBackgroud()
			{
				HttpClientHelper client = new HttpClientHelper();
				String stringByPost = null;
				try
				{
					JSONObject json = new JSONObject();
					// The body looks like {"UserID":…,"WenLiType":"1","accessToken":…}, with the
					// type sent as a string.
					json.put("UserID", user.getUserID());
					json.put("WenLiType", wenliType + "");
					json.put("accessToken", user.getToken());

					String url = getString(R.string.updateStudentInfo);
					stringByPost = client.getStringByPost(url, json.toString(), "utf-8");
					Out.out("ModifyUserWenliType WenLiType:" + wenliType + " return:" + stringByPost);
				} catch (Exception e)
				{
					e.printStackTrace();
					// not shown from this worker thread: doForeground shows the failure for a reply it can't read
					stringByPost = "";
				}
				return stringByPost;
			}
		});
		action.doWork(mContext, true, "");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R. id.layout_all:
			{
				// Local state is updated, and the screen closes, when the server has taken the
				// choice (doForeground).
				wenliType = 3;
				// A second click before the reply starts another request and overwrites wenliType,
				// and the reply reads whatever value is current.
				saveUserWenli();
				break;
			}
			case R. id.layout_wenke:
			{
				wenliType = 1;
				saveUserWenli();
				break;
			}
			case R. id.layout_like:
			{
				wenliType = 2;
				saveUserWenli();
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The type goes back as a string extra, for example "2" for layout_like, with
				// result code 3. Unlike closeActivity, this finish adds no slide animation.
				bundle.putString("WenliType", user.getWenliType() + "");
				intent.putExtras(bundle);
				setResult(3, intent);
				finish();
				break;

			default:
				break;
		}

		return false;
	}
}
