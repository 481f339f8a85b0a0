/*
 * Lists the user's friends, sorted by the pinyin initial of their names, so that a question, paper
 * or video chosen by the caller can be shared with one of them through SortShareAdapter. Each
 * onResume loads the list stored in MyFriendDB on a background task and, when the network is
 * available, also fetches it from the server. A server result is converted, sorted, shown and then
 * written back to the database, replacing the stored rows for the current student. Flipper child 0
 * is shown for an empty server result and child 1 for a list; whichever load finishes last
 * supplies the adapter.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.MyFriendListTask;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.sortlistview.CharacterParser;
import xd.lormerio.app.sortlistview.PinyinComparator;
import xd.lormerio.app.sortlistview.SideBar;
import xd.lormerio.app.sortlistview.SortShareAdapter;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

public class MyFriendShareActivity extends Activity implements View.OnClickListener {
	private ImageButton titlebar_left;
	private ImageButton titlebar_right;
	private MiaoWuTextView titlebar_mid;
	private Context context;
	private Intent intent;
	private ListView LV_myfriend_country_lvcountry;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private List<FriendEntry> list;
	private List<FriendEntry> SourceDateList;
	private SortShareAdapter adapter;
	private TextView TV_myfriend_dialog;
	private SideBar sideBar;
	private ViewFlipper viewFlipper;
	private ImageView iV_add_friend;
	private MyFriendDB myFriendDB;

	private int paper_id;
	private int subject_id;
	/** 1：试题；2：试卷；3：视频 */
	private int resourceType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_share);
		context = MyFriendShareActivity.this;
		myFriendDB = new MyFriendDB(context);
		findId();

		Bundle extras = getIntent().getExtras();

		// The keys are checked independently, so if several are present the last match sets
		// resourceType. With none present, resourceType, paper_id and subject_id all stay 0.
		if (extras.containsKey(IntentKey.share_shiti)) {// 分享试题
			paper_id = getIntent().getExtras().getInt(IntentKey.paper_id);
			subject_id = getIntent().getExtras().getInt(IntentKey.subject_id);
			resourceType = 1;
		}
		if (extras.containsKey(IntentKey.share_shijuan)) {// 分享试卷
			paper_id = getIntent().getExtras().getInt(IntentKey.paper_id);
			subject_id = getIntent().getExtras().getInt(IntentKey.subject_id);
			resourceType = 2;
		}
		if (extras.containsKey(IntentKey.share_shipin)) {// 分享视频
			paper_id = getIntent().getExtras().getInt(IntentKey.paper_id);
			subject_id = getIntent().getExtras().getInt(IntentKey.subject_id);
			resourceType = 3;
		}
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		// The local load runs in every case, and both loads may finish in either order. Each one
		// calls setAdapter, so the later result replaces what is on screen.
		if (new NetWorkUtil().isNetworkAvailable(context)) {
			initNetData();
		}
		loadAddressData();
	}

	private void loadAddressData() {
		new AsycnLocalData().execute("");
	}

	private void findId() {
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_mid = (MiaoWuTextView) findViewById(R.id.titlebar_mid);
		titlebar_left.setOnClickListener(this);
		titlebar_mid.setText("我的好友");
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_right.setBackgroundResource(R.drawable.nav_add);
		titlebar_right.setOnClickListener(this);
		LV_myfriend_country_lvcountry = (ListView) findViewById(R.id.LV_myfriend_country_lvcountry);

		viewFlipper = (ViewFlipper) findViewById(R.id.VF_fri_share);
		iV_add_friend = (ImageView) findViewById(R.id.iV_add_friend);
		iV_add_friend.setOnClickListener(this);
	}

	/**
	 * Builds fresh entries holding only name, picture and ID, plus a sort letter taken from the
	 * first pinyin letter. A name whose pinyin starts "zhang" gets "Z", and one whose pinyin
	 * starts with "3" gets "#". Entries with an empty name are dropped.
	 */
	private List<FriendEntry> filledData(List<FriendEntry> list) {
		List<FriendEntry> mSortList = new ArrayList<FriendEntry>();
		for (int i = 0; i < list.size(); i++) {
			FriendEntry sortModel = new FriendEntry();
			sortModel.setRealName(list.get(i).getRealName());
			sortModel.setPicture(list.get(i).getPicture());
			sortModel.setID(list.get(i).getID());
			String realName = list.get(i).getRealName();
			if (!TextUtils.isEmpty(realName)) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(realName);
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

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TV_myfriend_dialog = (TextView) findViewById(R.id.TV_myfriend_dialog);
		sideBar.setTextView(TV_myfriend_dialog);

	}

	private void initNetData() {
		MyFriendListTask myFriendListTask = new MyFriendListTask(context,
				new MyFriendListTask.MyFriendListener() {

					@Override
					public void onSuccess(List<FriendEntry> list) {
						// An empty or null list switches to child 0 but leaves the stored database
						// rows untouched.
						if (list != null && list.size() != 0) {
							viewFlipper.setDisplayedChild(1);
							SourceDateList = filledData(list);
							// 根据a-z进行排序源数据
							Collections.sort(SourceDateList, pinyinComparator);
							setAdapter();

							// Must follow the assignment of SourceDateList, because FriendListTask
							// reads it to rewrite the database.
							initLocal();
						} else {
							viewFlipper.setDisplayedChild(0);
						}

					}

					@Override
					public void onFailure(String msg) {
						XueToast.showToast(context, msg);
					}

				});
		myFriendListTask.start();
	}

	/**
	 * Both branches build a new adapter from the current SourceDateList and share parameters, so
	 * every call replaces the one shown.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new SortShareAdapter(context, SourceDateList, paper_id,
					subject_id, resourceType);
			LV_myfriend_country_lvcountry.setAdapter(adapter);
		} else {
			adapter = new SortShareAdapter(context, SourceDateList, paper_id,
					subject_id, resourceType);
			LV_myfriend_country_lvcountry.setAdapter(adapter);
		}
	}

	private void initLocal() {
		FriendListTask friendListTask = new FriendListTask();
		friendListTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			intent = new Intent(context, AddFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.iV_add_friend:
			intent = new Intent(context, AddFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class FriendListTask extends AsyncTask<String, String, List<FriendEntry>> {

		@Override
		protected List<FriendEntry> doInBackground(String... params) {
			// Deletes the current student's stored friends before inserting, so the table mirrors
			// the latest server list rather than accumulating duplicates.
			myFriendDB.deleteMyFriend(XueApplication.studentID);
			if (SourceDateList.size() > 0 && SourceDateList != null) {
				myFriendDB.insertMsgs(SourceDateList);
			}
			return null;
		}

	}

	public class AsycnLocalData extends
			AsyncTask<String, String, ArrayList<FriendEntry>> {

		@Override
		protected ArrayList<FriendEntry> doInBackground(String... params) {
			// Replaces the field with a new MyFriendDB instance on each run.
			myFriendDB = new MyFriendDB(context);
			ArrayList<FriendEntry> queryMyFri = myFriendDB
					.queryMyFri(XueApplication.studentID);
			return queryMyFri;
		}

		@Override
		protected void onPostExecute(ArrayList<FriendEntry> list_fri_result) {
			// An empty local result leaves the display as it is, so a list already shown from the
			// server is kept.
			if (list_fri_result != null && list_fri_result.size() != 0) {
				SourceDateList = list_fri_result;
				if (SourceDateList != null && SourceDateList.size() != 0) {
					viewFlipper.setDisplayedChild(1);
					setAdapter();
				} else {
					viewFlipper.setDisplayedChild(0);
				}
			}

		}

	}

}
