/*
 * Lists the user's message threads, reading them from the local MessageDB and, when online, also
 * requesting them from the server. The network path goes through NetWorkImpAction and
 * GetUserMessageTask, whose success callback rebinds the list. The local path is the
 * AsycnLocalData task, run on creation and again on every onResume, which rebinds only when the
 * database returns rows. Both paths replace the adapter through setMsgAdapter, and tapping a row
 * sends the chosen MsgContent to UserSendMessage.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;

public class UserMyMessage extends BaseActivity implements View.OnClickListener {
	private Context mContext = null;
	private ImageButton titlebar_left;
	private TextView titlebar_mid;
	private ImageButton titlebar_right;
	private ListView listview_message_item;
	private NetWorkImpAction mNetWorkImpAction; // 网络请求
	private String str_getMessageList_url = "";
	private MessageDB mMessageDB = null;
	private UserMsgFirstAdapter mUserMsgFirstAdapter = null;
	private ArrayList<MsgContent> list_message = new ArrayList<MsgContent>();

	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so its value is already in place during the base class's
		// setup.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		mContext = this;
		initView();
		setListener();
		initData();
	}

	private void initView() {
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_mid = (TextView) findViewById(R.id.titlebar_mid);
		titlebar_mid.setText("我的消息");
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.INVISIBLE);
		listview_message_item = (ListView) findViewById(R.id.listview_message_item);
	}

	private void initData() {
		Out.out("initData()-------------");
		mMessageDB = new MessageDB(mContext);
		NetWorkUtil mNetWorkUtil = new NetWorkUtil();
		// The server request starts only when online, while the local read always follows, so
		// offline users still see stored messages.
		if (mNetWorkUtil.isNetworkAvailable(mContext)) {
			getNetData();
		}
		loadAddressData();
	}

	private void loadAddressData() {
		AsycnLocalData asycnLocalData = new AsycnLocalData();
		asycnLocalData.execute("");
	}

	/**
	 * 获取数据
	 */
	private void getNetData() {
		str_getMessageList_url = getString(R.string.user_messagelist);
		// The query is the user_messagelist resource plus "?accessToken=" plus
		// XueApplication.token, which the user-centre fetch refreshes.
		str_getMessageList_url += "?accessToken=" + XueApplication.token;
		GetUserMessageTask.GetUserMessageSuccess mGetUserMessageSuccess = new GetUserMessageTask.GetUserMessageSuccess() {

			@Override
			public void getTestMessageTaskSuccess(
					ArrayList<MsgContent> list_message) {
				setMsgAdapter(list_message);
			}

			@Override
			public String getMessageTaskFail(String resultFail) {
				return resultFail;
			}
		};
		// The action is created once and reused, so later calls keep the first task, its callback
		// and the URL built on that first call.
		if (mNetWorkImpAction == null) {
			mNetWorkImpAction = new NetWorkImpAction(new GetUserMessageTask(
					this.mContext, mGetUserMessageSuccess, mMessageDB,
					str_getMessageList_url));
		}
		mNetWorkImpAction.doWork(mContext, true, "");
	}

	public void setMsgAdapter(ArrayList<MsgContent> list_message) {
		// Both branches build a new adapter around the given list and set it, so every call
		// replaces the whole adapter.
		if (mUserMsgFirstAdapter == null) {
			mUserMsgFirstAdapter = new UserMsgFirstAdapter(mContext,
					list_message);
			listview_message_item.setAdapter(mUserMsgFirstAdapter);
		} else {
			mUserMsgFirstAdapter = new UserMsgFirstAdapter(mContext,
					list_message);
			listview_message_item.setAdapter(mUserMsgFirstAdapter);
		}
	}

	@Override
	public void setListener() {
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		listview_message_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View convertView,
					int position, long arg3) {
				// The item is read from whichever adapter is currently set, so it matches the row
				// shown even after a rebind.
				MsgContent mMsgContent = (MsgContent) listview_message_item
						.getAdapter().getItem(position);
				Intent intent_send = new Intent();
				Bundle mBundle = new Bundle();
				// The message is passed as a Serializable extra under "mMsgContent"; the
				// overridden startActivity adds the slide animation.
				mBundle.putSerializable("mMsgContent", mMsgContent);
				intent_send.putExtras(mBundle);
				intent_send.setClass(mContext, UserSendMessage.class);
				startActivity(intent_send);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left:
			closeActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes this screen; returning false reports the key as not consumed.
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

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the local read runs twice on first launch and once on
		// each later return.
		loadAddressData();
	};

	public class AsycnLocalData extends
			AsyncTask<String, String, ArrayList<MsgContent>> {
		@Override
		protected ArrayList<MsgContent> doInBackground(String... params) {
			mMessageDB = new MessageDB(mContext);
			list_message = new ArrayList<MsgContent>();
			// The field is replaced by whatever queryMsgListFirst returns for
			// XueApplication.studentID.
			list_message = mMessageDB.queryMsgListFirst( XueApplication.studentID);

			return list_message;
		}

		@Override
		protected void onPostExecute(ArrayList<MsgContent> list_message_result) {
			// A null or empty result leaves the current adapter in place, so an empty database
			// does not clear messages already bound from the server.
			if (list_message_result != null
					&& list_message_result.size() != 0) {
				list_message = list_message_result;
				setMsgAdapter(list_message);
			}
		}
	}
}
