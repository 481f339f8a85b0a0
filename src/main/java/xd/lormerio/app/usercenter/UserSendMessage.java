/*
 * Shows one message thread, taken from the launching intent's "mMsgContent" extra, and lets the
 * user reply to it. On creation it reads the thread from the local MessageDB, asks the server to
 * mark it read when rows exist, marks it read locally, and binds the reloaded rows to a
 * SendMsgAdapter. A send first appends a local entry at once, then posts the text through
 * SendMessageTask; on success the JSON reply becomes a MsgContent that is stored in the database,
 * and the list is rebuilt from the database. The adapter holds the list_send_msg instance, so
 * later refreshes change that list in place.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.usercenter.MessageSetReadTask.MessageSetReadSuccess;
import xd.lormerio.app.usercenter.SendMessageTask.SendMessageTaskSuccess;

/**
 * 消息发送页面
 */
public class UserSendMessage extends BaseActivity implements OnClickListener {

	private Context mContext = null;
	private ImageButton titlebar_left, titlebar_right;
	private TextView titlebar_mid;
	private ListView list_message;
	/**
	 * Replaced in initData by the intent extra; every query, server call and send is tied to this
	 * parent message.
	 */
	private MsgContent msg_parent = new MsgContent();
	private MessageDB mMessageDB = null;
	/**
	 * Once the adapter is built it shows this exact instance; after that, updates clear and refill
	 * it rather than assign a new list.
	 */
	private ArrayList<MsgContent> list_send_msg = new ArrayList<MsgContent>();
	private SendMsgAdapter mSendMsgAdapter = null;
	private String str_setRead_url = "";
	private String str_sendMessage_url = "";

	private EditText edit_inputInfo;
	private Button btn_sendmessage;
	/**
	 * The read action is built once and kept; the send action is rebuilt for every send.
	 */
	private NetWorkImpAction mNetWorkImpAction, mNetWorkImpAction_send;
	/**
	 * Input bar, hidden for threads whose message type is 2.
	 */
	private RelativeLayout layout_docotor_bottom = null;

	public void onCreate(Bundle savedInstanceState) {
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_send);
		mContext = UserSendMessage.this;
		// initView must run first because initData and setListener use the views it finds.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("消息");
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.INVISIBLE);
		list_message = (ListView) findViewById(R.id.list_message);
		layout_docotor_bottom = (RelativeLayout) findViewById(R.id.layout_docotor_bottom);

		edit_inputInfo = (EditText) findViewById(R.id.edit_inputInfo);
		edit_inputInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// By the time the user can click, initData has built the adapter, so
				// mSendMsgAdapter is not null here. After 100 ms the list refreshes and jumps to
				// position size(), one past the last index, to aim at the bottom row.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mSendMsgAdapter.notifyDataSetChanged();
						list_message.setSelection(list_send_msg.size());
					}

				}, 100);
			}
		});
		edit_inputInfo.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on gaining and on losing focus, with the same delayed refresh and scroll to
				// the bottom.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mSendMsgAdapter.notifyDataSetChanged();
						list_message.setSelection(list_send_msg.size());
					}

				}, 100);
			}
		});
		btn_sendmessage = (Button) findViewById(R.id.btn_sendmessage);

		list_message.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Hides the soft keyboard 100 ms after any touch on the list.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						/** 隐藏软键盘 **/
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit_inputInfo.getWindowToken(), 0);
					}

				}, 100);

				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles its own clicks.
				return false;
			}
		});
	}

	private void initData() {
		mMessageDB = new MessageDB(mContext);
		// Needs extras holding a MsgContent under "mMsgContent"; with no extras getExtras()
		// returns null and this line throws.
		msg_parent = (MsgContent) this.getIntent().getExtras().get("mMsgContent");
		if (msg_parent.getMsgType() == 2) {
			layout_docotor_bottom.setVisibility(View.GONE);
		}

		// This first query only decides whether the server read call is made: it is skipped when
		// the thread has no local rows.
		list_send_msg = mMessageDB.queryMsgListSend(XueApplication.studentID, msg_parent);
		if (list_send_msg.size() > 0) {
			str_setRead_url = getString(R.string.user_msg_setread);
			MessageSetReadSuccess mMessageSetReadSuccess = new MessageSetReadSuccess() {

				// Success and failure results are not used, so a failed server read call does not
				// change the screen.
				@Override
				public void getMessageSetReadSuccess(ArrayList<MsgContent> list_message) {

				}

				@Override
				public String getMessageSetReadFail(String resultFail) {
					return (resultFail);
				}
			};
			if (mNetWorkImpAction == null) {
				mNetWorkImpAction = new NetWorkImpAction(new MessageSetReadTask(mContext, mMessageSetReadSuccess,
						msg_parent, str_setRead_url));
			}
			mNetWorkImpAction.doWork(mContext, false, "");
		}
		// The local read flag is set right away, without waiting for the server call.
		mMessageDB.updateMsgisRead(XueApplication.studentID, msg_parent.getMsgID());

		list_send_msg.clear();
		// Re-queried after the update so the rows reflect the new read state.
		list_send_msg = mMessageDB.queryMsgListSend(XueApplication.studentID, msg_parent);

		if (mSendMsgAdapter == null) {
			mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
			list_message.setAdapter(mSendMsgAdapter);
		} else {
			mSendMsgAdapter.notifyDataSetChanged();
		}
		list_message.setSelection(list_send_msg.size());
	}

	@Override
	public void setListener() {
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		btn_sendmessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// titlebar_right has a listener but no case here, so its clicks fall to default and do
		// nothing.
		switch (view.getId()) {
			case R. id.titlebar_left:
				closeActivity();
			break;
			case R. id.btn_sendmessage: {

				// Only an exactly empty field is refused; text of spaces is sent.
				if (edit_inputInfo.getText().toString().equals("")) {
					edit_inputInfo.setError("请输入消息内容");
					break;
				}

				str_sendMessage_url = getString(R.string.user_msg_send);

				// Captured before the field is cleared below, so the request keeps the typed text.
				final String str_msg_info = edit_inputInfo.getText().toString();

				// Local entry shown before the server replies, stamped with device time in
				// "yyyy-MM-dd HH:mm:ss" form and without a message ID.
				MsgContent _mMsgContent = new MsgContent();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

				_mMsgContent.setCreateTime(df.format(new Date()));
				_mMsgContent.setMsgContent(str_msg_info);
				_mMsgContent.setRealName(XueApplication.user.getRealName());
				_mMsgContent.setFromUser(XueApplication.studentID + "");
				list_send_msg.add(_mMsgContent);

				if (mSendMsgAdapter == null) {
					mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
					list_message.setAdapter(mSendMsgAdapter);
				} else {
					mSendMsgAdapter.notifyDataSetChanged();
				}
				list_message.setSelection(list_send_msg.size());

				SendMessageTaskSuccess mSendMessageTaskSuccess = new SendMessageTaskSuccess() {

					@Override
					public void getMessageSetReadSuccess(String resultInfo) {

						try {
							// "CreateTime" is read with getString, so a reply without it throws to
							// the catch and nothing is stored. A missing FromUser becomes "", and
							// a missing RealName or UserFace falls back to the current user.
							// IsRead is always set to "true".
							JSONObject jsonob_result = new JSONObject(resultInfo);

							MsgContent mMsgContent = new MsgContent();

							mMsgContent.setCreateTime(jsonob_result.getString("CreateTime"));

							if (jsonob_result.isNull("FromUser") == false) {
								mMsgContent.setFromUser(jsonob_result.getString("FromUser"));
							} else {
								mMsgContent.setFromUser("");
							}
							if (jsonob_result.isNull("ID") == false) {
								mMsgContent.setMsgID(jsonob_result.getInt("ID"));
							}
							if (jsonob_result.isNull("IsPublic") == false) {
								mMsgContent.setIsPublic(jsonob_result.getString("IsPublic"));
							}
							mMsgContent.setIsRead("true");

							if (jsonob_result.isNull("MsgContent") == false) {
								mMsgContent.setMsgContent(jsonob_result.getString("MsgContent"));
							}
							if (jsonob_result.isNull("MsgType") == false) {
								mMsgContent.setMsgType(jsonob_result.getInt("MsgType"));
							}

							if (jsonob_result.isNull("RealName") == false) {
								mMsgContent.setRealName(jsonob_result.getString("RealName"));
							} else {
								mMsgContent.setRealName(XueApplication.user.getRealName());
							}
							if (jsonob_result.isNull("RefferID") == false) {
								mMsgContent.setRefferID(jsonob_result.getInt("RefferID"));
							}

							if (jsonob_result.isNull("ToUser") == false) {
								mMsgContent.setToUser(jsonob_result.getString("ToUser"));
							}

							if (jsonob_result.isNull("UserFace") == false) {
								mMsgContent.setUserFace(jsonob_result.getString("UserFace"));
							} else {
								mMsgContent.setUserFace(XueApplication.user.getImage());
							}

							if (mMessageDB == null) {
								mMessageDB = new MessageDB(mContext);
							}
							mMessageDB.insertMsg(mMsgContent, XueApplication.studentID);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// clear plus addAll keeps the instance the adapter holds, so
						// notifyDataSetChanged sees the new rows.
						list_send_msg.clear();
						list_send_msg.addAll(mMessageDB.queryMsgListSend(XueApplication.studentID, msg_parent));
						if (mSendMsgAdapter == null) {
							mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
							list_message.setAdapter(mSendMsgAdapter);
						} else {
							mSendMsgAdapter.notifyDataSetChanged();
						}
						list_message.setSelection(list_send_msg.size());
					}

					@Override
					public String getMessageSetReadFail(String resultFail) {

						return (resultFail);
					}
				};
				mNetWorkImpAction_send = new NetWorkImpAction(new SendMessageTask(mContext, mSendMessageTaskSuccess,
						msg_parent, str_sendMessage_url, str_msg_info));
				mNetWorkImpAction_send.doWork(mContext, false, "");
				// Cleared as soon as the request starts, not on success, so a failed send does not
				// restore the text.
				edit_inputInfo.setText("");
				break;
			}
			default:
			break;
		}
	}

	/**
	 * Adds the slide animation to every activity this screen starts.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		// Returns false for every key, including Back after closeActivity has run.
		return false;

	}

	private void closeActivity() {
		finish();
		// Called after finish so the slide animation applies to this screen's exit.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);

	}
}
