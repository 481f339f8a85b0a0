/*
 * Shows incoming friend-request messages as rows, each with an agree action and a tap-through to
 * the requester's detail screen. Every row reads the friend ID and real name from its message's
 * ExpandInfo JSON through getFriendId. Agreeing opens a confirm popup and then an AgreeReqTask. On
 * success the adapter marks the message read on the server, flags it replied, deletes it from
 * MessageDB, sends an automatic greeting to the new friend and redraws. If the network is up, it
 * also refetches the friend list, sorts it by pinyin and replaces the stored friends in MyFriendDB
 * on a background thread. The popup field is shared by showPop and the agree callbacks, so showPop
 * has to open it before they run.
 */
package xd.lormerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.FriReQuestActivity;
import xd.lormerio.app.activity.MyFriendDetailActivity;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.AgreeReqTask;
import xd.lormerio.app.core.task.MyFriendListTask;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.entity.MessageSetReadTask;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.entity.SendMessageTask;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.sortlistview.CharacterParser;
import xd.lormerio.app.sortlistview.PinyinComparator;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

@SuppressLint({ "ViewHolder", "InflateParams", "CutPasteId", "SimpleDateFormat" })
public class QingQiuAdapter extends BaseAdapter {
	private Context mContext;
	// Owned by the caller. Click listeners capture row positions and index this list later, so
	// reordering it without notifyDataSetChanged would point those listeners at other messages.
	private List<MsgContent> list_message = null;// 好友请求消息
    private NetWorkImpAction mNetWorkImpAction;// 设置消息为已读
    private NetWorkImpAction mNetWorkImpAction_send;// 发送消息
    private LayoutInflater mInflater = null;
    private MessageDB messageDB;
    private MyFriendDB myFriendDB;
    private int come_xiaoxi = 1;// 表示从消息中心
    // Holds the popup most recently opened by showPop; initAgree and both agree callbacks close it
    // through this field.
    private PopupWindow popupWindow;
    // Request code for starting the detail screen for a result on FriReQuestActivity.
    private int REQUESTCODE = 200;
    // Row last opened in the detail screen; setViewHolderData draws that row as agreed. -1 marks
    // no row, as when the detail screen comes back without agreeing (FriReQuestActivity).
    public int position_agree = -1;

	// The context has to be a FriReQuestActivity, because the row tap casts it to start the detail
	// screen for a result.
	public QingQiuAdapter(Context mContext, List<MsgContent> list_message) {
		this.mContext = mContext;
		this.list_message = list_message;
		this.mInflater = LayoutInflater.from(mContext);
		messageDB = new MessageDB(mContext);
		myFriendDB = new MyFriendDB(mContext);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@Override
	public int getCount() {
		return list_message.size();
	}

	@Override
	public MsgContent getItem(int position) {
		return list_message.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and holder instead of reusing convertView; the holder is
		// final so the click listeners below can reach it.
		final ViewHolder mViewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_message_qingqiu, null);
		mViewHolder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
		mViewHolder.msg_info_name = (MiaoWuTextView) convertView.findViewById(R.id.msg_info_name);
		mViewHolder.text_msg_agree = (MiaoWuTextView) convertView.findViewById(R.id.text_msg_agree);
		mViewHolder.LL_msg_qingqiu = (LinearLayout) convertView.findViewById(R.id.LL_msg_qingqiu);

		convertView.setTag(mViewHolder);

		// Runs before the reply check, so a row matching position_agree shows as agreed even when
		// its message is not yet flagged replied.
		setViewHolderData(mViewHolder, position);
		// 获取消息详细信息
		final MsgContent msgContent = list_message.get(position);
		// Replied rows get no listener on the agree label, so tapping it does nothing and the
		// request cannot be agreed twice.
		if (msgContent.getIsReply()) {// 已回复 改同意为已同意
			mViewHolder.text_msg_agree.setText("已同意");
			mViewHolder.text_msg_agree.setBackgroundResource(R.color.white);
		} else {
			mViewHolder.text_msg_agree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPop(v, position, mViewHolder);
				}
			});
		}
		mViewHolder.LL_msg_qingqiu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到好友详细页面
				String expandInfo = list_message.get(position).getExpandInfo();
				String[] friendId = getFriendId(expandInfo);
				// When ExpandInfo fails to parse, the tap does nothing.
				if (friendId == null) {
					return;
				}
				Intent intent = new Intent(mContext, MyFriendDetailActivity.class);
				intent.putExtra(IntentKey.to_fri_detail, come_xiaoxi);
				intent.putExtra(IntentKey.to_fri_detail_friID, friendId[0]);
				intent.putExtra(IntentKey.to_fri_msgID, list_message.get(position).getMsgID());
				boolean isReply = list_message.get(position).getIsReply();
				intent.putExtra(IntentKey.to_detail_isReply, isReply);
				// Recorded before leaving, so this row is drawn as agreed on later redraws, unless
				// the detail screen comes back without agreeing.
				position_agree = position;
				((FriReQuestActivity) mContext).startActivityForResult(intent, REQUESTCODE);
			}
		});
		return convertView;
	}

	private void showPop(View parent, final int position, final ViewHolder mvHolder) {
		// Full-screen focusable popup. Tapping the confirm text sends the agree request; tapping
		// the outer layout only closes the popup.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_agree_req, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		TextView TV_agree_confirm = (TextView) view.findViewById(R.id.TV_agree_confirm);
		TV_agree_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initAgree(position, mvHolder);
			}
		});
		LinearLayout LL_pop_agree = (LinearLayout) view.findViewById(R.id.LL_pop_agree);
		LL_pop_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void initAgree(final int position, final ViewHolder mvHolder) {
		// The callbacks run after the server answers and read list_message by the captured
		// position, so they act on whatever entry holds that position at that moment.
		AgreeReqTask arAgreeReqTask = new AgreeReqTask(mContext, new AgreeReqTask.AgreeReqListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onSuccess() {// replyReq
				XueToast.showToast(mContext, "成功");
				popupWindow.dismiss();
				// 设置消息为已读
				MsgContent msgContent = list_message.get(position);
				// The read mark is sent without waiting; its success callback does nothing.
				changeMsgIsRead(msgContent);
				// 设置这条消息已回复 回复之后
				list_message.get(position).setIsReply(true);
				// 设置消息已回复 且在本地删除这条好友请求消息
				int msgID = list_message.get(position).getMsgID();
				// The message stays in memory flagged as replied, so this session still shows the
				// row as agreed, while the stored copy is removed.
				messageDB.deleteMsg(msgID);
				// 还要发送一条消息给好友 以便自己可以直接发送获取
				initSendFir(position);
				notifyDataSetChanged();
				// 获取好友列表数据
				initData();
			}

			@Override
			public void onFailed() {
				XueToast.showToast(mContext, "失败");
				popupWindow.dismiss();
			}
		});
		// get data from message**
		String expandInfo = list_message.get(position).getExpandInfo();
		String[] friendId = getFriendId(expandInfo);
		// If ExpandInfo does not parse, the popup closes and no request is sent.
		if (friendId == null) {
			popupWindow.dismiss();
			return;
		}
		arAgreeReqTask.start(friendId[0], list_message.get(position).getMsgID());
	}

	private CharacterParser characterParser;
	
	private List<FriendEntry> SourceDateList;
	
	private PinyinComparator pinyinComparator;
	/**
	 * 改变消息为已读
	 * 
	 * @param msgContent
	 *            消息实体
	 */
	private void changeMsgIsRead(MsgContent msgContent) {
		String str_setRead_url = "http://open.api.example/msg/setread";
		MessageSetReadTask.MessageSetReadSuccess mMessageSetReadSuccess = new MessageSetReadTask.MessageSetReadSuccess() {

			@Override
			public void getMessageSetReadSuccess(ArrayList<MsgContent> list_message) {
				
			}

			@Override
			public String getMessageSetReadFail(String resultFail) {
				return resultFail;
			}
		};
		// Each call replaces mNetWorkImpAction with a new action, and doWork gets the same false
		// and empty-string arguments as in initSendFir.
		mNetWorkImpAction = new NetWorkImpAction(new MessageSetReadTask(mContext, mMessageSetReadSuccess, msgContent,
				str_setRead_url));
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("=======设置消息为已读接口========" + str_setRead_url);
		logger.info("=======设置消息为已读实体========" + msgContent);
		mNetWorkImpAction.doWork(mContext, false, "");
	}

	/**
	 * 自动发送一条给好友 我已同意你的好友请求，现在我们可以开始聊天了!
	 * 
	 * @param position
	 */
	private void initSendFir(final int position) {
		String str_sendMessage_url = "http://open.api.example/msg/send";
		final String str_msg_info = "我已同意你的好友请求，现在我们可以开始聊天了!";
		SendMessageTask.SendMessageTaskSuccess sendMessageTaskSuccess = new SendMessageTask.SendMessageTaskSuccess() {

			@Override
			public void getMessageSetReadSuccess(String resultInfo) {
				// Builds a local copy of the sent greeting from the server's reply and stores it
				// already read. A missing FromUser becomes empty; a missing RealName or UserFace
				// falls back to the current user's values.
				try {
					JSONObject jsonob_result = new JSONObject(resultInfo);
					MsgContent mMsgContent = new MsgContent();
					// CreateTime is read with no isNull guard. If the reply lacks it, getString
					// throws, the catch below prints the error, and nothing is inserted. Other
					// absent or JSON-null fields keep MsgContent's defaults.
					mMsgContent.setCreateTime(jsonob_result.getString("CreateTime"));
					if (!jsonob_result.isNull("FromUser")) {
						mMsgContent.setFromUser(String.valueOf(jsonob_result.getString("FromUser")));
					} else {
						mMsgContent.setFromUser("");
					}
					if (!jsonob_result.isNull("ID")) {
						mMsgContent.setMsgID(jsonob_result.getInt("ID"));
					}
					if (!jsonob_result.isNull("IsPublic")) {
						mMsgContent.setIsPublic(jsonob_result.getString("IsPublic"));
					}
					mMsgContent.setIsRead("true");// 直接已读
					if (!jsonob_result.isNull("MsgContent")) {
						mMsgContent.setMsgContent(jsonob_result.getString("MsgContent"));
					}
					if (!jsonob_result.isNull("MsgType")) {
						mMsgContent.setMsgType(jsonob_result.getInt("MsgType"));
					}
					if (!jsonob_result.isNull("RealName")) {
						mMsgContent.setRealName(jsonob_result.getString("RealName"));
					} else {
						mMsgContent.setRealName(XueApplication.user.getRealName());
					}
					if (!jsonob_result.isNull("RefferID")) {
						mMsgContent.setRefferID(jsonob_result.getInt("RefferID"));
					}
					if (!jsonob_result.isNull("ToUser")) {
						mMsgContent.setToUser(jsonob_result.getString("ToUser"));
					}
					if (!jsonob_result.isNull("UserFace")) {
						mMsgContent.setUserFace(jsonob_result.getString("UserFace"));
					} else {
						mMsgContent.setUserFace(XueApplication.user.getImage());
					}

					if (messageDB == null) {
						messageDB = new MessageDB(mContext);
					}
					messageDB.insertMsg(mMsgContent, XueApplication.studentID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger logger = Logger.getLogger(XueApplication.class);
				logger.info("同意之后发送1条消息成功返回数据=====" + resultInfo);
			}

			@Override
			public String getMessageSetReadFail(String resultFail) {
				Logger logger = Logger.getLogger(XueApplication.class);
				logger.info("同意之后发送1条消息失败返回数据=====" + resultFail);
				return resultFail;
			}
		};
		MsgContent msg_parent = new MsgContent();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		@SuppressWarnings("unused")
		String date = sDateFormat.format(new Date());// 发送时间
		// get data from message**
		String expandInfo = list_message.get(position).getExpandInfo();
		String[] friendId = getFriendId(expandInfo);
		// Without a friend ID, no greeting is sent.
		if (friendId == null) {
			return;
		}
		// The greeting goes from the current student to the friend as a non-public type-1 text
		// message. Its text is passed both inside the message and as a separate argument to
		// SendMessageTask.
		msg_parent.setFromUser("" + XueApplication.studentID);
		msg_parent.setIsPublic("false");
		msg_parent.setToUser(friendId[0]);// 消息发给好友
		msg_parent.setMsgType(1);
		msg_parent.setMsgContent(str_msg_info);// 发送文字信息

		mNetWorkImpAction_send = new NetWorkImpAction(new SendMessageTask(mContext, sendMessageTaskSuccess,
				msg_parent, str_sendMessage_url, str_msg_info));
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("同意之后发送1条消息接口=====" + str_sendMessage_url);
		mNetWorkImpAction_send.doWork(mContext, false, "");
	}

	// Only ever turns the agree label to agreed; it never resets it, and because getView inflates
	// new rows, other rows start from the layout's defaults.
	public void setViewHolderData(ViewHolder mViewHolder, int position) {
		String expandInfo = list_message.get(position).getExpandInfo();
		if (position_agree == position) {
			mViewHolder.text_msg_agree.setText("已同意");
			mViewHolder.text_msg_agree.setBackgroundResource(R.color.white);
		}
		if (!TextUtils.isEmpty(expandInfo)) {
			try {
				// For unparsable JSON getFriendId returns null, so indexing it throws. The catch
				// below handles that and leaves the layout's name text in place; a blank RealName
				// also leaves it unchanged.
				String realName = getFriendId(expandInfo)[1];
				if (!TextUtils.isEmpty(realName)) {
					mViewHolder.msg_info_name.setText(realName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param expandInfo
	 * @return 传参 得到好友ID和真实姓名，解析失败时为 null
	 */
	private String[] getFriendId(String expandInfo) {
		// Returns {FriendID, RealName} from the JSON object. optString gives empty strings for
		// missing keys, so {"FriendID":"12","RealName":"Li"} gives ["12","Li"] and {} gives
		// ["",""]. Text that is not a JSON object returns null.
		String[] ss = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(expandInfo);
			String friendID = jsonObject.optString("FriendID");
			String realName = jsonObject.optString("RealName");
			ss = new String[] { friendID, realName };
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ss;
	}
	
	private void initData() {
		// With no network the refresh is skipped silently and the stored friends stay as they
		// were.
		if (new NetWorkUtil().isNetworkAvailable(mContext)) {
			initNetData();
		}
	}

	private void initNetData() {
		MyFriendListTask myFriendListTask = new MyFriendListTask(mContext, new MyFriendListTask.MyFriendListener() {
			@Override
			public void onSuccess(List<FriendEntry> list) {
				// Copies and filters the fetched entries, then sorts them with PinyinComparator
				// before saving.
				SourceDateList = filledData(list);
				Collections.sort(SourceDateList, pinyinComparator);
				// 获取数据成功之后刷新数据
				initLocal();
			}

			@Override
			public void onFailure(String msg) {
				XueToast.showToast(mContext, msg);
			}
		});
		myFriendListTask.start();
	}
	
	// 填充排序数据
	private List<FriendEntry> filledData(List<FriendEntry> list) {
		// Copies the name, picture and ID into new entries and derives a sort letter from the
		// first pinyin character. A pinyin starting "zhang" gives "Z"; one starting "3" gives "#".
		// Entries with an empty name are dropped.
		List<FriendEntry> mSortList = new ArrayList<FriendEntry>();
		for (int i = 0; i < list.size(); i++) {
			FriendEntry sortModel = new FriendEntry();
			sortModel.setRealName(list.get(i).getRealName());
			sortModel.setPicture(list.get(i).getPicture());
			sortModel.setID(list.get(i).getID());
			// 汉字转换成拼音
			String realName = list.get(i).getRealName();
			if (!TextUtils.isEmpty(realName)) {
				String selling = characterParser.getSelling(realName);
				// Expects getSelling to return at least one character for a non-empty name; an
				// empty result would make substring throw.
				String sortString = selling.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}
	// Each call starts a new AsyncTask that uses the SourceDateList set just before.
	private void initLocal() {
		FriendListTask friendListTask = new FriendListTask();
		friendListTask.execute();
	}

	// 在后台用新的好友列表替换本地好友
	class FriendListTask extends AsyncTask<String, String, List<FriendEntry>> {
		@Override
		protected List<FriendEntry> doInBackground(String... params) {
			// Clears this student's stored friends and then inserts the new list, so the list is
			// replaced rather than merged. An empty fetch leaves the student with no stored
			// friends.
			myFriendDB.deleteMyFriend(XueApplication.studentID);
			if (SourceDateList.size() > 0 && SourceDateList != null) {
				myFriendDB.insertMsgs(SourceDateList);
			}
			return null;
		}
	}

	static class ViewHolder {
		ImageView user_image;
		MiaoWuTextView msg_info_name;
		MiaoWuTextView text_msg_agree;
		LinearLayout LL_msg_qingqiu;
	}
}
