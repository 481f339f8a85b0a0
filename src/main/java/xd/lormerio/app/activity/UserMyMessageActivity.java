/*
 * Shows the student's message list, keeping person-to-person messages only when they involve a
 * stored friend. All setup runs in onResume rather than onCreate: it creates the databases and
 * binds the views. initLocal then fetches friends through MyFriendListTask, sorts them by pinyin
 * initial and rewrites the local friend table on a background task. initData reads cached messages
 * from MessageDB and, when a network is available, pulls messages from the server. Both message
 * sources pass through select and then setMsgAdapter, which puts a blank friend-request entry at
 * position 0; index_position remembers the tapped row so its unread count can be cleared on
 * return.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lormerio.core.library.util.CoreTextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.UserMsgFirstAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.MyFriendListTask;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.entity.GetUserMessageTask;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.sortlistview.CharacterParser;
import xd.lormerio.app.sortlistview.PinyinComparator;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/** 消息第一界面 */

public class UserMyMessageActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton titlebar_left, titlebar_right;
	private MiaoWuTextView titlebar_mid;
	private ListView listview_message_item;
	private Context mContext = null;
	private String str_getMessageList_url = "";
	private MessageDB mMessageDB = null;
	private UserMsgFirstAdapter mUserMsgFirstAdapter = null;
	private ArrayList<MsgContent> list_message = new ArrayList<MsgContent>();
	private NetWorkImpAction mNetWorkImpAction;
	private CharacterParser characterParser;
	private List<FriendEntry> SourceDateList;
	private PinyinComparator pinyinComparator;
	private MyFriendDB myFriendDB;
	/**
	 * Value sent under IntentKey.to_detail with every message opened from this list.
	 */
	private int come_MyMsg = 10020;
	/**
	 * Row last tapped; onResume resets that row's unread count. Position 0 is always the
	 * friend-request entry.
	 */
	private int index_position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		// Only the layout is set here; views, listeners and data are all built, and rebuilt, in
		// onResume.
		setContentView(R.layout.activity_user_message);
	}

	private void initView() {
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_mid = (MiaoWuTextView) findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("我的消息");
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.INVISIBLE);
		listview_message_item = (ListView) findViewById(R.id.listview_message_item);
		// Used by filledData and by the sort in initLocal, so initView must run before initLocal.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	private void initLocal() {
		// onSuccess turns the fetched friends into sort entries, orders them by pinyin and then
		// saves them; onFailure only shows the message as a toast.
		final MyFriendListTask myFriendListTask = new MyFriendListTask(mContext, new MyFriendListTask.MyFriendListener() {

			@Override
			public void onSuccess(List<FriendEntry> list) {
				SourceDateList = filledData(list);
				Collections.sort(SourceDateList, pinyinComparator);
				initFriLocal();
			}

			@Override
			public void onFailure(String msg) {
				XueToast.showToast(mContext, msg);
			}
		});
		myFriendListTask.start();
	}

	private void initFriLocal() {
		FriendListTask friendListTask = new FriendListTask();
		friendListTask.execute();
	}

	class FriendListTask extends AsyncTask<String, String, List<FriendEntry>> {

		/**
		 * 后台执行，比较耗时的操作都可以放在这里。注意这里不能直接操作UI。此方法在后台线程执行，完成任务的主要工作，通常需要较长的时间。
		 */
		@Override
		protected List<FriendEntry> doInBackground(String... arg0) {
			// Removes this student's stored friends before inserting the fresh list, so the table
			// matches the latest fetch; an empty list leaves the table empty.
			myFriendDB.deleteMyFriend(XueApplication.studentID);
			if (SourceDateList.size() > 0 && SourceDateList != null) {
				myFriendDB.insertMsgs(SourceDateList);// 插入好友列表
			}
			return null;
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<FriendEntry> filledData(List<FriendEntry> list) {
		List<FriendEntry> mSortList = new ArrayList<FriendEntry>();
		// Copies name, picture and ID into new entries; an entry whose real name is empty gets no
		// index letter and is left out of the result.
		for (int i = 0; i < list.size(); i++) {
			FriendEntry sortModel = new FriendEntry();
			sortModel.setRealName(list.get(i).getRealName());
			sortModel.setPicture(list.get(i).getPicture());
			sortModel.setID(list.get(i).getID());
			// 汉字转换成拼音
			String realName = list.get(i).getRealName();
			if (!TextUtils.isEmpty(realName)) {
				String pinyin = characterParser.getSelling(realName);
				// The index letter is the first pinyin character in upper case: a pinyin starting
				// with "z" gives "Z", and one starting with a digit or symbol fails the [A-Z] test
				// and gives "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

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

	public class AsycnLocalData extends AsyncTask<String, String, ArrayList<MsgContent>> {

		@Override
		protected ArrayList<MsgContent> doInBackground(String... params) {
			mMessageDB = new MessageDB(mContext);
			// Loads the cached messages for the current student off the UI thread and stores them
			// in the same field the network path uses.
			list_message = new ArrayList<MsgContent>();
			list_message = mMessageDB.queryMsgListFirstNew(XueApplication.studentID);
			return list_message;
		}

		@Override
		protected void onPostExecute(ArrayList<MsgContent> list_message_result) {
			// A null or empty cache result leaves the current list and adapter untouched.
			if (list_message_result != null && list_message_result.size() != 0) {

				list_message = list_message_result;
				select();
				setMsgAdapter(list_message);
			}
		}
	}

	/** 判断消息是好友关系的人，是好友就显示，不是就删除 */
	private void select() {
		// Joins every stored friend ID into one string and keeps a type-1 message when its sender
		// or receiver occurs in that string as a substring; messages of any other type are always
		// kept.
		ArrayList<String> mList = myFriendDB.queryUserID();
		CoreTextUtil coreTextUtil = new CoreTextUtil();
		// With no stored friends, or no messages, the list is left unfiltered.
		if (mList != null && mList.size() > 0) {
			if (list_message != null && list_message.size() > 0) {
				String listStringToString = coreTextUtil.listStringToString(mList);
				ArrayList<MsgContent> temp = new ArrayList<MsgContent>();
				int len = list_message.size();
				for (int i = 0; i < len; i++) {
					MsgContent msgContent = list_message.get(i);
					if (msgContent.getMsgType() == 1) {// 是人发来的消息需要进行好友之间的判断
						String fromUser = msgContent.getFromUser();
						String toUser = msgContent.getToUser();
						if ((listStringToString.contains(fromUser) || listStringToString.contains(toUser))) {
							temp.add(msgContent);
						}
					} else {
						temp.add(msgContent);
					}
				}
				list_message = temp;
			}
		}
	}

	private void initData() {
		NetWorkUtil mNetWorkUtil = new NetWorkUtil();
		// The cached load always runs, whether or not the network fetch starts, and each path
		// rebuilds the adapter when it delivers data.
		if (mNetWorkUtil.isNetworkAvailable(mContext)) {
			// 网络数据
			getNetData();
		}
		loadAddressData();
	}

	private void loadAddressData() {
		AsycnLocalData mAsycnLocalData = new AsycnLocalData();
		mAsycnLocalData.execute("");
	}

	private void getNetData() {
		str_getMessageList_url = "http://open.edu-app.example/msg/getall";
		MessageDB messageDB = new MessageDB(mContext);
		// 获取消息最新的消息id
		int msgId = messageDB.msgId(XueApplication.studentID);

		// The newest stored message ID goes into maxID; for example, a stored ID of 57 makes the
		// URL end in "&maxID=57".
		str_getMessageList_url = str_getMessageList_url + "?accessToken=" + XueApplication.getToken() + "&maxID="
				+ msgId;
		GetUserMessageTask.GetUserMessageSuccess mGetUserMessageSuccess = new GetUserMessageTask.GetUserMessageSuccess() {

			// 如果拉取用户的消息列表成功后
			@Override
			public void getTestMessageTaskSuccess(ArrayList<MsgContent> list_message) {
				UserMyMessageActivity.this.list_message = list_message;
				select();
				setMsgAdapter(UserMyMessageActivity.this.list_message);
			}

			// 如果拉取用户的消息列表失败后
			@Override
			public String getMessageTaskFail(String resultFail) {
				return resultFail;
			}
		};
		// Built once per activity instance. Later resumes call doWork on the same object, which
		// keeps the URL and MessageDB it was given the first time.
		if (mNetWorkImpAction == null) {
			mNetWorkImpAction = new NetWorkImpAction(new GetUserMessageTask(mContext, mGetUserMessageSuccess,
					mMessageDB, str_getMessageList_url));
			Logger logger = Logger.getLogger(XueApplication.class);
			// 不把accessToken写进日志
			logger.info("拉取我的消息接口get=====" + str_getMessageList_url.split("\\?")[0]);
		}
		mNetWorkImpAction.doWork(mContext, true, "");
	}

	public void setMsgAdapter(ArrayList<MsgContent> list_message) {
		// Both callers pass the list_message field, so the field itself gains this blank entry at
		// index 0. onItemClick treats that entry as the friend-request row.
		MsgContent msgQingQiu = new MsgContent();
		list_message.add(0, msgQingQiu);
		// A new adapter is created for every delivery instead of updating the previous one.
		mUserMsgFirstAdapter = new UserMsgFirstAdapter(mContext, list_message);
		listview_message_item.setAdapter(mUserMsgFirstAdapter);
	}

	@Override
	public void setListener() {
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		listview_message_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View convertView, int position, long arg3) {
				index_position = position;
				// Row 0 opens the friend-request screen; any other row passes its MsgContent as a
				// serializable extra.
				if (position == 0) {
					Intent intent = new Intent(mContext, FriReQuestActivity.class);
					startActivity(intent);
				} else {
					MsgContent mMsgContent = (MsgContent) listview_message_item.getAdapter().getItem(position);
					Intent intent_send = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mMsgContent", mMsgContent);
					mBundle.putInt(IntentKey.to_detail, come_MyMsg);
					intent_send.putExtras(mBundle);
					intent_send.setClass(mContext, UserSendMessageActivity.class);
					startActivity(intent_send);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left:
			closeActivity();
			break;
		case R.id.titlebar_right:
			break;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}

		return false;
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果从其它界面返回，就刷新该条目
		if (list_message != null && list_message.size() > index_position) {
			MsgContent mMsgContent = list_message.get(index_position);
			mMsgContent.setUnReadCount("0");
			mUserMsgFirstAdapter.notifyDataSetChanged();
		}

		// Everything from here repeats on every resume: the databases, the views, the listeners,
		// the friend refresh and both message loads.
		mContext = this;
		mMessageDB = new MessageDB(mContext);
		myFriendDB = new MyFriendDB(mContext);
		initView();
		setListener();
		initLocal();
		initData();
	}
}
