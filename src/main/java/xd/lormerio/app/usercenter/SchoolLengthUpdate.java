/*
 * Screen for choosing the school-length type: the six-three row sets gradeType 0 and the five-four
 * row sets 1. Each tap starts saveUserSchoolLength, which posts UserID, GradeType and accessToken
 * to the updateStudentInfo URL. Right after starting it, the tap writes the value to
 * XueApplication.user and UserDB, queues message 1 on _handler and finishes. handleMessage puts
 * the stored gradeType into a string extra and sets result code 3.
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
 * 学制修改
 */

public class SchoolLengthUpdate extends BaseActivity implements View.OnClickListener,Handler.Callback {

	private RelativeLayout layout_six_three;
	private RelativeLayout layout_five_four;
	ImageView fivefour_mark;
	ImageView sixthress_mark;
	private Context mContext = null;
	/**
	 * 0 for six-three, 1 for five-four; set by the tap before the request starts, and read by
	 * doBackgroud when it builds the body.
	 */
	private int gradeType=0;
	NetWorkImpAction action;
	/**
	 * Uses this activity as its Handler.Callback, so message 1 is handled by handleMessage.
	 */
	Handler _handler;
	UserDB userDB;
	UserEntity user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schoolchoose); 
		mContext = this;
		userDB=new UserDB(mContext);
		user=XueApplication.user;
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
			public void onClick(View arg0) {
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
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide animation; returning false reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}
	
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
	
	private void saveUserSchoolLength() {
		
		// doWork is called last, once the callbacks are registered.
		action=new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			
			@Override
			public void doNothing() {
				
			}
			@Override
			public void doForeground(Object data) {
				//data结果可以是null
				String html;
				// Null data shows nothing; only unparsable JSON or a result other than "true"
				// produces the failure toast.
				if(data != null){
					html = (String)data;
					boolean result;
					String Msg;
					try{
						JSONObject jobj = new JSONObject(html);			
						String result_code = jobj.getString("result");
						result = result_code.equalsIgnoreCase("true");
						Msg = jobj.getString("msg").trim();
					}catch (JSONException e)
					{
						ToastUtil.toast(mContext, "学制更新失败，请稍后重试");
						return;
					}			
					// On success the server msg is shown as sent, and the same gradeType is
					// written to the user and UserDB again.
					if(result){
						ToastUtil.toast(mContext, Msg);
						XueApplication.user.setGradeType(gradeType);
						userDB.updateUserGradeType(gradeType+"",user.get_id());
						_handler.sendEmptyMessageDelayed(1, 500);
					} else {
						ToastUtil.toast(mContext, "学制更新失败，请稍后重试");
					}
				}
				
			}
			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String url;
				String resultXml=null;
				String stringBody;
				try
				{
					JSONObject json=new JSONObject();
		    		json.put("UserID", user.getUserID());
					// GradeType goes out as a string, e.g. "1" for five-four.
					json.put("GradeType", new StringBuilder(String.valueOf(gradeType)).toString());
					json.put("accessToken", user.getToken());
	    		
					url=getString(R.string.updateStudentInfo);
					stringBody =json.toString();					
					resultXml=client.getStringByPost(url, stringBody, "utf-8");
					Out.out("ModifyUserGradeType RequestParams:"+json.toString()+" return:"+resultXml);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ToastUtil.toast(mContext, "学制更新失败，请稍后重试");
				}
				
				// Stays null when the request failed, which doForeground passes over without a
				// message.
				return resultXml;				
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
		action.doWork(mContext, true, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_six_three:
			// The local save, the queued message and finish follow the request start directly,
			// without waiting for the server reply.
			gradeType=0;
			saveUserSchoolLength();		
			XueApplication.user.setGradeType(gradeType);
			userDB.updateUserGradeType(gradeType+"",user.get_id());
			_handler.sendEmptyMessageDelayed(1, 500);
			finish();
			break;
		case R.id.layout_five_four:
			// Same sequence as the six-three row, with gradeType 1.
			gradeType=1;
			saveUserSchoolLength();
			XueApplication.user.setGradeType(gradeType);
			userDB.updateUserGradeType(gradeType+"",user.get_id());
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
			// The extra holds the user's current gradeType as text, e.g. "0" after choosing
			// six-three, returned with result code 3.
			Intent intent = new Intent();   
			Bundle bundle = new Bundle();
			bundle.putString("gradeType", new StringBuilder(String.valueOf(user.getGradeType())).toString());  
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
