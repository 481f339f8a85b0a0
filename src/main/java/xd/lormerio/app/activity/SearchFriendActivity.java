/*
 * Searches for friends by account: pressing Enter hides the keyboard, reads the trimmed text and,
 * if it is not empty, runs SearchFriendListTask behind a progress dialog and shows the returned
 * entries in the list. The cancel text clears the input, opens AddFriendActivity and finishes this
 * screen. et_id carries the query from the key handler to search_friend.
 */
package xd.lormerio.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.adapter.SearchFriendAdapter;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.SearchFriendListTask;
import xd.lormerio.app.utils.XueToast;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private TextView TV_search_fri_cancel;
	private EditText ET_search_friend;

	private Context context;
	private SearchFriendAdapter adapter;
	private String et_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		context = this;
		findId();
	}

	private void findId() {
		ET_search_friend = (EditText) findViewById(R.id.ET_search_friend);
		TV_search_fri_cancel = (TextView) findViewById(R.id.TV_search_fri_cancel);
		listView = (ListView) findViewById(R.id.LV_search_fri);
		
		TV_search_fri_cancel.setOnClickListener(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is caught here for the whole window rather than on the EditText; every other key
		// goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// 当输入的键值为回车键的时候执行搜索
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before searching so the results list can be seen.
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
			}
			et_id = ET_search_friend.getText().toString().trim();
			// Empty or all-space input shows a toast and starts no search; returning false leaves
			// the event unconsumed.
			if(TextUtils.isEmpty(et_id)){
				XueToast.showToast(context, "请输入好友乐知帐号");
				return false;
			}else{
			    search_friend();
			    return true;
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void search_friend() {

		// The dialog is dismissed in both callbacks, so it does not stay up after a failure.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载中");
		progressDialog.show();
		new SearchFriendListTask(context, new SearchFriendListTask.SearchFriendListener() {

			@Override
			public void onSuccess(List<FriendEntry> list) {
				// Each success builds a new adapter that replaces the earlier results; on failure
				// the earlier list stays shown.
				adapter = new SearchFriendAdapter(context, list);
				listView.setAdapter(adapter);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
			}
		}).start(et_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TV_search_fri_cancel:
			ET_search_friend.setText(null);
			Intent intent = new Intent(context,AddFriendActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so going back from AddFriendActivity does not return
			// here.
			finish();
			break;
		default:
			break;
		}
	}

}
