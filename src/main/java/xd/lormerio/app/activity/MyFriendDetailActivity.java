/*
 * Shows one friend's profile, fetched from the server, and lets the user either delete that friend
 * or answer a friend request, depending on which intent extras opened the screen. findId must run
 * before getintentData, because getintentData switches the ViewFlipper and the request buttons.
 * Agreeing to a request reports a result code to the caller, removes the originating message from
 * MessageDB, hides the buttons and sends a greeting message to the requester. Deleting calls
 * DeleteMyFriendTask, removes the friend from MyFriendDB and then opens either the message list or
 * the friend list with CLEAR_TOP.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.task.AgreeReqTask;
import xd.lormerio.app.core.task.DeleteMyFriendTask;
import xd.lormerio.app.core.task.MyFriendDetailTask;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.entity.SendMessageTask;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

public class MyFriendDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private MiaoWuTextView TV_fri_Name;
	private MiaoWuTextView TV_leiji_count;
	private MiaoWuTextView TV_fri_Address;
	private ImageView fri_Image;

	private Bundle extras;

	private Context context;
	/**
	 * Friend id from the "fri_id_" extra, used by the delete task and the local deletion; it stays
	 * 0 when the screen was opened from the message list.
	 */
	private long dele_fri_id;
	private MiaoWuTextView TV_delete_friend;

	// 1.从好友列表和主页进来隐藏“同意”和“拒绝”
	// 2.从消息列表进入同意列表" //消息处理
	// 3.从消息列表进入删除列表" //消息处理
	private MiaoWuTextView TV_agree_request;
	private MiaoWuTextView TV_agree_cancel;
	private ViewFlipper VF_fri_detail;
	/**
	 * Requester id kept as a String from the message-list path; it is passed to AgreeReqTask and
	 * used as the recipient of the greeting, and is null on the friend-list path.
	 */
	private String qingiu_friendID;
	private NetWorkImpAction mNetWorkImpAction_send;
	private NetWorkImpAction mNetWorkImpAction;
	/**
	 * After a successful delete, the value 10020 routes back to UserMyMessageActivity; any other
	 * value routes to MyFriendActivity.
	 */
	private int to_detail_;
	/**
	 * Passed to setResult only after a successful agree, so the calling screen can tell that the
	 * request was accepted.
	 */
	private int resultCode= 10000;
	/**
	 * Id of the message that opened this screen, 0 when the extra is absent; it is sent with the
	 * agree request and deleted from MessageDB on success.
	 */
	private int msgID;
	private MessageDB messageDB;
	private MyFriendDB myFriendDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frienddetail);
		context = MyFriendDetailActivity.this;
		messageDB = new MessageDB(context);
		myFriendDB = new MyFriendDB(context);

		// Views must be bound first, because getintentData touches VF_fri_detail and the agree
		// buttons.
		findId();
		getintentData();

	}

	private void getintentData() {
		extras = getIntent().getExtras();
		// The friend-list entry shows flipper child 0 and the message entry shows child 1. If
		// neither key is present, no detail request is made and the fields stay empty.
		if (extras.containsKey("fri_id_")) {//从我的好友列表点击过来进行的操作
			dele_fri_id = getIntent().getLongExtra("fri_id_", 0);
			to_detail_ = getIntent().getIntExtra(IntentKey.to_detail_, 0);
			VF_fri_detail.setVisibility(View.VISIBLE);
			VF_fri_detail.setDisplayedChild(0);
			initDetailTask(dele_fri_id);
		} else if(extras.containsKey(IntentKey.to_fri_detail_friID)){//从我的消息列表点击过来进行的操作
			qingiu_friendID = getIntent().getStringExtra(
					IntentKey.to_fri_detail_friID);
			// The id arrives as a String; it is parsed to long only for the detail request, while
			// the String form is kept for the agree and send calls.
			long qingqiu_fri_id = Long.parseLong(qingiu_friendID);
			VF_fri_detail.setVisibility(View.VISIBLE);
			VF_fri_detail.setDisplayedChild(1);
			initDetailTask(qingqiu_fri_id);
		}
		// This check runs after either branch, so an already-replied request hides both buttons
		// even on the message path.
		if (extras.containsKey(IntentKey.to_detail_isReply)) {
			if (getIntent().getBooleanExtra(IntentKey.to_detail_isReply, false) == true) {
				TV_agree_request.setVisibility(View.GONE);
				TV_agree_cancel.setVisibility(View.GONE);
			}
		}
		if(extras.containsKey(IntentKey.to_fri_msgID)){
			msgID = getIntent().getIntExtra(IntentKey.to_fri_msgID, 0);
		}
		
	}

	private void findId() {
		findViews();
		title_bar_left.setOnClickListener(this);
		title_bar_mid.setText("详细资料");

		TV_delete_friend = (MiaoWuTextView) findViewById(R.id.TV_delete_friend);
		TV_delete_friend.setOnClickListener(this);

		VF_fri_detail = (ViewFlipper) findViewById(R.id.VF_fri_detail);

		TV_agree_request = (MiaoWuTextView) findViewById(R.id.TV_agree_request);
		TV_agree_request.setOnClickListener(this);
		TV_agree_cancel = (MiaoWuTextView) findViewById(R.id.TV_agree_cancel);
		TV_agree_cancel.setOnClickListener(this);
		TV_fri_Name = (MiaoWuTextView) findViewById(R.id.TV_fri_Name);
		TV_leiji_count = (MiaoWuTextView) findViewById(R.id.TV_leiji_count);
		TV_fri_Address = (MiaoWuTextView) findViewById(R.id.TV_fri_Address);
		fri_Image = (ImageView) findViewById(R.id.fri_Image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.TV_delete_friend:
			initDeleteTask();
			break;
		case R.id.TV_agree_request:
			initAgree();
			break;
		// Declining makes no server call and simply closes the screen.
		case R.id.TV_agree_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 同意添加我的好友请求
	 */
	private void initAgree() {
		// On success the order is: result code, local message removal, hiding the buttons, then
		// sending the greeting. A failure only shows a toast and leaves the buttons visible.
		AgreeReqTask arAgreeReqTask = new AgreeReqTask(context, new AgreeReqTask.AgreeReqListener() {

			@Override
			public void onSuccess() {
				XueToast.showToast(context, "成功");
				setResult(resultCode);
				messageDB.deleteMsg(msgID);
				TV_agree_request.setVisibility(View.GONE);
				TV_agree_cancel.setVisibility(View.GONE);
				//接口返回成功 之后 执行消息发送1条
				initSendFir();
			}

			@Override
			public void onFailed() {
				XueToast.showToast(context, "失败");
			}

		});
		arAgreeReqTask.start(qingiu_friendID,msgID);

	}

	/**
	 * 发送1条消息
	 */
	private void initSendFir() {
		
		String str_sendMessage_url = "http://open.school.example/msg/send";
		String str_msg_info = "我已同意你的好友请求，现在我们可以开始聊天了!";
		SendMessageTask.SendMessageTaskSuccess sendMessageTaskSuccess = new SendMessageTask.SendMessageTaskSuccess() {

			@Override
			public void getMessageSetReadSuccess(String resultInfo) {
				Logger logger = Logger.getLogger(XueApplication.class);
				logger.info("同意之后发送1条消息成功返回数据====="+resultInfo);
			}

			@Override
			public String getMessageSetReadFail(String resultFail) {
				Logger logger = Logger.getLogger(XueApplication.class);
				logger.info("同意之后发送1条消息失败返回数据====="+resultFail);
				return resultFail;
			}
		};
		MsgContent msg_parent= new MsgContent();
		msg_parent.setFromUser(XueApplication.studentID+"");
		msg_parent.setIsPublic("false");
		msg_parent.setToUser(qingiu_friendID);
		msg_parent.setMsgType(1);
		msg_parent.setMsgContent(str_msg_info);
		// Only the first call builds the action, so a later call reuses the SendMessageTask
		// created then, together with the message it was given.
		if (mNetWorkImpAction_send == null) {
			mNetWorkImpAction_send = new NetWorkImpAction(
					new SendMessageTask(context, sendMessageTaskSuccess,
							msg_parent, str_sendMessage_url, str_msg_info));
			Logger logger = Logger.getLogger(XueApplication.class);
			logger.info("同意之后发送1条消息接口====="+str_sendMessage_url);
		}
		mNetWorkImpAction_send.doWork(context, false, "");

	}

	private void initDetailTask(long friend_id) {

		MyFriendDetailTask myFriendDetailTask = new MyFriendDetailTask(context,
				new MyFriendDetailTask.FriendDetailListener() {
					@Override
					public void onSuccess(String msg) {
						// An empty response leaves every field unchanged.
						boolean empty = TextUtils.isEmpty(msg);
						JSONObject jsonObject;
						try {
							if (!empty) {
								jsonObject = new JSONObject(msg);
								String realName = jsonObject
										.optString("RealName");

								String questionCount = jsonObject
										.optString("QuestionCount");

								String locationName = jsonObject
										.optString("LocationName");

								final String picture = jsonObject
										.optString("Picture");
								// optString yields "" for a missing key and "null" for a JSON
								// null, so both cases blank the field. For example, "RealName":
								// null gives "null", which is caught by endsWith, and the text
								// becomes empty.
								if (!TextUtils.isEmpty(realName)
										&& !realName.endsWith("null")) {
									TV_fri_Name.setText(realName);
								} else {
									TV_fri_Name.setText("");
								}

								if (!TextUtils.isEmpty(questionCount)
										&& !questionCount.endsWith("null")) {
									TV_leiji_count.setText(questionCount);
								} else {
									TV_leiji_count.setText("");
								}

								if (!TextUtils.isEmpty(locationName)
										&& !locationName.endsWith("null")) {
									TV_fri_Address.setText(locationName);
								} else {
									TV_fri_Address.setText("");
								}

								// With no usable picture URL the default drawable is loaded; a URL
								// that fails to load also falls back to it through error().
								if (!TextUtils.isEmpty(picture)
										&& !picture.endsWith("null")) {
									Picasso.with(context).load(picture)
											.error(R.drawable.child)
											.into(fri_Image);
								} else {
									Picasso.with(context).load(R.drawable.child)
											.error(R.drawable.child)
											.into(fri_Image);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String msg) {
						XueToast.showToast(context, msg);
					}

				});
		myFriendDetailTask.start(friend_id);
	}

	private void initDeleteTask() {
		DeleteMyFriendTask deleteMyFriendTask = new DeleteMyFriendTask(context,
				new DeleteMyFriendTask.DeleteFriendListener() {

					@Override
					public void onSuccess(String msg) {
						// An empty success message triggers neither the local deletion nor the
						// navigation.
						if (!TextUtils.isEmpty(msg)) {
							XueToast.showToast(context, msg);
							myFriendDB.deleteUserID(dele_fri_id);
							// Both the extra key and the value 10020 are required. A to_detail_ of
							// 0, the default when the extra is missing, goes to the friend list.
							if (extras.containsKey(IntentKey.to_detail_)
									&& to_detail_ == 10020) {
								Intent intent = new Intent();
								intent.setClass(context,
										UserMyMessageActivity.class);
								// CLEAR_TOP pops every activity above an existing instance of the
								// target, this screen included.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(context,
										MyFriendActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onFailure(String msg) {
						XueToast.showToast(context, msg);
					}

				});
		deleteMyFriendTask.start(dele_fri_id);
	}

}
