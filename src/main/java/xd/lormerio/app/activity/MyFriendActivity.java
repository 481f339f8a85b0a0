/*
 * Shows the student's friends sorted by the pinyin initial of their names, with a side bar for
 * jumping between letters. On every resume, initData fetches from the server when online and
 * always reads the cached copy from MyFriendDB. The server result is converted into sort letters,
 * sorted, shown, and then written back to the cache by FriendListTask. Both paths assign
 * SourceDateList and rebuild the adapter, so whichever finishes last is what the list shows. The
 * title bar's right button opens AddFriendActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.MyFriendListTask;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.sortlistview.CharacterParser;
import xd.lormerio.app.sortlistview.PinyinComparator;
import xd.lormerio.app.sortlistview.SideBar;
import xd.lormerio.app.sortlistview.SortAdapter;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

public class MyFriendActivity extends Activity implements View.OnClickListener
{
	private Context context;
	/**
	 * 中间标题栏
	 */
	private MiaoWuTextView titlebar_mid;
	/**
	 * 左边按钮
	 */
	private ImageButton titlebar_left;
	/**
	 * 右边按钮
	 */
	private ImageButton titlebar_right;
	/**
	 * 数据库信息查询对象
	 */
	private MyFriendDB myFriendDB;

	private ListView LV_myfriend_country_lvcountry;
	private SideBar sideBar;
	private TextView TV_myfriend_dialog;
	private SortAdapter adapter;
	// 汉字转拼音
	private CharacterParser characterParser;
	private List<FriendEntry> list;
	private List<FriendEntry> SourceDateList;
	// 排序对象
	private PinyinComparator pinyinComparator;
	private Intent intent;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myfriend);
		context = this;
		myFriendDB = new MyFriendDB(context);

		findId();

		// 初始化汉字转拼音类
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loading in onResume refreshes the list after returning from AddFriendActivity.
		initData();
	}

	private void initData()
	{
		NetWorkUtil netWorkUtil = new NetWorkUtil();
		if (netWorkUtil.isNetworkAvailable(context))
		{
			// The network fetch is only started here; loadAddressData below always runs as well,
			// so cached friends can appear before the server reply.
			initNetData();
		}

		loadAddressData();
	}

	private void loadAddressData()
	{
		new AsycnLocalData().execute("");
	}

	private void findId()
	{
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_mid = (MiaoWuTextView) findViewById(R.id.titlebar_mid);
		titlebar_left.setOnClickListener(this);
		titlebar_mid.setText("我的好友");
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_right.setBackgroundResource(R.drawable.nav_add);
		titlebar_right.setOnClickListener(this);

		LV_myfriend_country_lvcountry = (ListView) findViewById(R.id.LV_myfriend_country_lvcountry);
	}

	/**
	 * 为ListView填充数据
	 * @param list
	 */
	private List<FriendEntry> filledData( List<FriendEntry> list )
	{
		// Builds new entries holding only the real name, picture and ID, plus a sort letter;
		// entries with an empty name are dropped, so the result can be shorter than the input.
		List<FriendEntry> mSortList = new ArrayList<FriendEntry>();

		for (int i = 0; i < list.size(); i++)
		{
			FriendEntry sortModel = new FriendEntry();
			sortModel.setRealName(list.get(i).getRealName());
			sortModel.setPicture(list.get(i).getPicture());
			sortModel.setID(list.get(i).getID());
			// 汉字转换成拼音
			String realName = list.get(i).getRealName();
			if (!TextUtils.isEmpty(realName))
			{
				String pinyin = characterParser.getSelling(realName);
				// Uses the first pinyin character in upper case. For example, pinyin "zhangsan"
				// gives "Z"; a first character outside A-Z falls back to "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]"))
				{
					sortModel.setSortLetters(sortString.toUpperCase());
				}
				else
				{
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}

		}

		return mSortList;

	}

	private void initViews()
	{
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		// 根据拼音来排列ListView里面的数据类
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TV_myfriend_dialog = (TextView) findViewById(R.id.TV_myfriend_dialog);
		// The side bar shows the selected letter in TV_myfriend_dialog.
		sideBar.setTextView(TV_myfriend_dialog);
	}

	/**
	 * 异步请求数据接接口
	 */
	private void initNetData()
	{
		MyFriendListTask myFriendListTask = new MyFriendListTask(context, new MyFriendListTask.MyFriendListener() {
			@Override
			public void onSuccess( List<FriendEntry> list )
			{
				// The order is convert, then sort, then show, then cache, so the database receives
				// the same sorted list that is displayed.
				SourceDateList = filledData(list);

				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				setAdapter();
				initLocal();
			}

			@Override
			public void onFailure( String msg )
			{
				XueToast.showToast(context, msg);
			}
		});
		myFriendListTask.start();
	}

	/**
	 * 数据填充到Adapter
	 */
	private void setAdapter()
	{
		// Both branches build a new SortAdapter over SourceDateList, so the adapter is replaced on
		// every call.
		if (adapter == null)
		{
			// 设置适配器
			adapter = new SortAdapter(context, SourceDateList);
			LV_myfriend_country_lvcountry.setAdapter(adapter);

		}
		else
		{
			// 设置适配器
			adapter = new SortAdapter(context, SourceDateList);
			LV_myfriend_country_lvcountry.setAdapter(adapter);
		}
	}

	/**
	 * 把数据存入数据库
	 */
	private void initLocal()
	{
		FriendListTask friendListTask = new FriendListTask();
		friendListTask.execute();
	}

	class FriendListTask extends AsyncTask<String, String, List<FriendEntry>>
	{
		@Override
		protected List<FriendEntry> doInBackground( String... params )
		{
			// The student's cached rows are deleted before inserting, so the cache mirrors the
			// latest server list rather than accumulating duplicates.
			myFriendDB.deleteMyFriend(XueApplication.studentID);
			if (SourceDateList.size() > 0 && SourceDateList != null)
			{
				myFriendDB.insertMsgs(SourceDateList);
			}
			return null;
		}
	}

	@Override
	public void onClick( View v )
	{
		switch (v.getId())
		{
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// 进入好友添加界面
			intent = new Intent(context, AddFriendActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public class AsycnLocalData extends AsyncTask<String, String, ArrayList<FriendEntry>>
	{
		@Override
		protected ArrayList<FriendEntry> doInBackground( String... params )
		{
			// A new MyFriendDB is created on the background thread and replaces the field used
			// elsewhere.
			myFriendDB = new MyFriendDB(context);
			ArrayList<FriendEntry> queryMyFri = myFriendDB.queryMyFri(XueApplication.studentID);
			return queryMyFri;

		}

		@Override
		protected void onPostExecute( ArrayList<FriendEntry> list_fri_result )
		{
			// A null or empty cache leaves whatever is currently displayed unchanged.
			if (list_fri_result != null && list_fri_result.size() != 0)
			{
				SourceDateList = list_fri_result;
				setAdapter();
			}
		}
	}
}
