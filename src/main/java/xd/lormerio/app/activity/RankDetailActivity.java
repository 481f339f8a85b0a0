/*
 * Shows a ranked user's profile and lets the current user send a friend request. onCreate binds
 * the views, converts the user ID from the intent to a long, and starts MyFriendDetailTask. Its
 * success callback parses the returned JSON into name, question count, location and picture. It
 * hides the add-friend button when the name equals the logged-in user's. Tapping that button runs
 * AddFriendTask with the same ID.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.task.AddFriendTask;
import xd.lormerio.app.core.task.MyFriendDetailTask;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 好友详细资料
 *
 */
public class RankDetailActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private ImageView fri_Image;
	private MiaoWuTextView TV_fri_Name,TV_leiji_count,TV_fri_Address;
	private MiaoWuTextView TV_add_friend;
	/**
	 * Set once in onCreate and shared by the detail request and the add-friend request.
	 */
	private long friend_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendrank_add);
		context=this;
		//获取跳转过来的数据
		findId();
		int rank_userID = getIntent().getExtras().getInt(IntentKey.rank_userID);
		//String.valueOf转为字符串  parseLong转为长整型
		friend_id = Long.parseLong(String.valueOf(rank_userID));
		// findId must run first, because the detail callback writes into the views it binds.
		initDetailTask();
	}
	
	private void findId() {
		super.findViews();
		title_bar_left.setOnClickListener(this);
		title_bar_mid.setText("详细资料"); 
		TV_fri_Name = (MiaoWuTextView) findViewById(R.id.TV_fri_Name);
		TV_leiji_count = (MiaoWuTextView) findViewById(R.id.TV_leiji_count);
		TV_fri_Address = (MiaoWuTextView) findViewById(R.id.TV_fri_Address);
		fri_Image = (ImageView) findViewById(R.id.fri_Image);
		TV_add_friend= (MiaoWuTextView) findViewById(R.id.TV_add_friend);
		
		TV_add_friend.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow in the base title bar closes the screen.
		case R.id.titlebar_left:
			finish();
			break;
			
		case R.id.TV_add_friend:
			//加好友任务
			addFriTask();
			break;
		}
		
	}

	/**
	 * 加好友任务
	 *
	 */
	private void addFriTask() {
		AddFriendTask addFriendTask =new AddFriendTask(mContext, new AddFriendTask.AddFriendListener() {
			
			@Override
			public void onSuccess(String msg) {
				// A success message is shown only when non-empty, while a failure always shows its
				// error text.
				if (!TextUtils.isEmpty(msg)) {
					XueToast.showToast(mContext, msg);
				}
			}
			
			@Override
			public void onFailer(String error) {
				XueToast.showToast(mContext, error);
			}
		});
		addFriendTask.start(friend_id);
	}

	private void initDetailTask() {
		MyFriendDetailTask myfridetail=new MyFriendDetailTask(context, new MyFriendDetailTask.FriendDetailListener() {
			
			@Override
			public void onSuccess(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(msg);
						String RealName = jsonObject.optString("RealName");
						String QuestionCount = jsonObject.optString("QuestionCount");
						String LocationName = jsonObject.optString("LocationName");
						String Picture = jsonObject.optString("Picture");
						
						// The literal text null is handled like an empty value, since optString
						// can return it for a JSON null; each field then falls back to blank text.
						if (!TextUtils.isEmpty(RealName)&&!RealName.equals("null")) {
							TV_fri_Name.setText(RealName);
							// The self-check runs only when a name is present; otherwise the add
							// button keeps its layout visibility.
							judgeNiziji(RealName);
						}else {
							TV_fri_Name.setText("");
						}
						if (!TextUtils.isEmpty(QuestionCount)&&!QuestionCount.equals("null")) {
							TV_leiji_count.setText(QuestionCount);
						}else {
							TV_leiji_count.setText("");
						}
						if (!TextUtils.isEmpty(LocationName)&&!LocationName.equals("null")) {
							TV_fri_Address.setText(LocationName);
						}else {
							TV_fri_Address.setText("");
						}
						// Picasso loads the picture URL and falls back to the default child image
						// if loading fails; the same image is used when there is no URL.
						if (!TextUtils.isEmpty(Picture)&&!Picture.equals("null")) {
							// 照片
							Picasso.with(context).load(Picture)
									.error(R.drawable.child)
									.into(fri_Image);
						}else {
							fri_Image.setImageResource(R.drawable.child);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			}
			
			@Override
			public void onFailure(String msg) {
				XueToast.showToast(context,msg);
				
			}
		});
		
		myfridetail.start(friend_id);
	}

	/**
	 * 判断是否是自己
	 *
	 */
	private void judgeNiziji(String RealName) {
		// Compares by real name only, so any profile with the same name as the logged-in user also
		// hides the add button; XueApplication.user must already be set.
		String realname1 = XueApplication.user.getRealName();
		//如果是自己那么就隐藏加好友
		if (realname1.equals(RealName)) {
			TV_add_friend.setVisibility(View.GONE);
		}else {
			//不是自己那么就显示加好友
			TV_add_friend.setVisibility(View.VISIBLE);
		}
		
	}
	
}
