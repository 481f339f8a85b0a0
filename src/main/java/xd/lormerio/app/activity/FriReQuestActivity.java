/*
 * Shows the current student's friend-request messages in a list: onCreate sets up the title bar
 * and starts a background task that loads them from MessageDB, and an adapter is attached only if
 * that load finds messages. When a started activity returns, onActivityResult marks the row
 * recorded in the adapter's position_agree as replied if the result code is 10000, then redraws
 * the list.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.QingQiuAdapter;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.entity.MsgContent;

public class FriReQuestActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView LV_fri_request;
	private Context context;
	private List<MsgContent> list_msg;
	private MessageDB messageDB;
	private QingQiuAdapter qingQiuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fri_quest);
		context=this;
		findId();
		initTitle();
		// Non-null placeholder until the task replaces the field.
		list_msg = new ArrayList<MsgContent>();
		messageDB = new MessageDB(context);
		new QingqiuTask().execute();
	}

	private void findId() {
		LV_fri_request = (ListView) findViewById(R.id.LV_fri_request);
	}

	private void initTitle() {
		findViews();
		title_bar_mid.setText("好友请求");
		title_bar_left.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==10000){
			// position_agree indexes list_msg, the same list the adapter shows.
			list_msg.get(qingQiuAdapter.position_agree).setIsReply(true);
		} else {
			// back from the detail screen without agreeing: the row is not drawn as agreed
			qingQiuAdapter.position_agree = -1;
		}
		qingQiuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	class QingqiuTask extends AsyncTask<String, String, ArrayList<MsgContent>> {
		@Override
		protected ArrayList<MsgContent> doInBackground(String... params) {
			// The loaded list goes straight into the field and the task returns null, so
			// onPostExecute reads list_msg, not its result argument.
			list_msg = messageDB.queryFriMsgList(XueApplication.studentID);
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<MsgContent> result) {
			super.onPostExecute(result);
			// With no messages, no adapter is set and the list stays empty.
			if (list_msg != null && list_msg.size() > 0) {
				qingQiuAdapter=new QingQiuAdapter(context, list_msg);
				LV_fri_request.setAdapter(qingQiuAdapter);
			}
		}
	}


}
