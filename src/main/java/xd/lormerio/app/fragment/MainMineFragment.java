package xd.lormerio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lormerio.core.library.util.SharePlatformUtil;
import com.lormerio.core.library.util.WeiXinShare;
import com.lormerio.zhitongbus.activitycontrol.SameStep;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.AboutActivity;
import xd.lormerio.app.activity.ChangePwdActivity;
import xd.lormerio.app.activity.FeedBackActivity;
import xd.lormerio.app.activity.HistoryMemoryActivity;
import xd.lormerio.app.activity.MyFriendActivity;
import xd.lormerio.app.activity.SetiingPersonInfoActivity;
import xd.lormerio.app.activity.SettingActivity;
import xd.lormerio.app.activity.ShareZXingActivity;
import xd.lormerio.app.activity.UserMyMessageActivity;
import xd.lormerio.app.activity.WrongSubjectActivity;
import xd.lormerio.app.adapter.ShareAdapter_;
import xd.lormerio.app.core.data.DataUtil;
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
import xd.lormerio.app.utils.QrCodeutil;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * User center tab. Messages are fetched once per instance in onCreate, while the profile, unread
 * count and friend list are refreshed on every resume.
 */
public class MainMineFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private NetWorkImpAction mNetWorkImpAction;
	private RelativeLayout RL_usercenter_wrongproblem;
	private RelativeLayout RL_usercenter_myfriend;
	private RelativeLayout RL_usercenter_ewm;
	private RelativeLayout RL_usercenter_Records;
	private RelativeLayout RL_usercenter_Feedback;
	private RelativeLayout RL_usercenter_modify_password;
	private RelativeLayout RL_usercenter_about;
	private RelativeLayout RL_usercenter_invite;
	private RelativeLayout RL_usercenter_message;
	private RelativeLayout RL_usercenter_kebiao;
	private MiaoWuTextView RL_usercenter_mysetting;
	private MiaoWuTextView TV_CenterPersonName;
	private MiaoWuTextView TV_AddressAndGrade;
	private LinearLayout LL_usercenter_head;
	private MiaoWuTextView TV_msg_count;
	private Intent intent;
	private ImageView personCenterImage;
	private String imageUri = "";
	private TextView xue_count_text;
	/**
	 * This default external path is overwritten with an internal files path before any share
	 * writes the image.
	 */
	public String qrCodeFilePath = Environment.getExternalStorageDirectory().getPath()
			+ "/xd/qr_code_image_" + XueApplication.studentID + ".png";
	private QrCodeutil qrCodeutil;
	private IWXAPI api;
	private ImageView personCenter_code;
	private WeiXinShare weiXinShare;
	/**
	 * Static fields are built when the class loads, so they keep the studentID of that moment even
	 * if it changes later.
	 */
	public static String info = "http://download.example/app/share.html?userid="
			+ XueApplication.studentID;
	public static String code_info = "http://download.example/app/share.html?userid="
			+ XueApplication.studentID;
	private String title;
	private String description;
	private int unReadCountAll;
	private MessageDB messageDB;
	PopupWindow popWindow;
	private String AppId = "YOUR_WECHAT_APP_ID";
	private GridView GV_share_pop;
	private List<FriendEntry> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ArrayList<FriendEntry> queryMyFri;
	private MyFriendDB myFriendDB;
	private MiaoWuTextView frg_user_titlebar_mid;
	private ScrollView id_scrollview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		messageDB = new MessageDB(context);
		getNetData();
	}

	/**
	 * 拉取服务器最新数据
	 */
	private void getNetData() {
		String str_getMessageList_url = "https://open.example/msg/getall";
		// A separate instance from the field; it only reads the highest stored message id for this
		// student, sent as maxID.
		MessageDB messageDB = new MessageDB(context);
		int msgId = messageDB.msgId(XueApplication.studentID);
		str_getMessageList_url += "?accessToken=" + XueApplication.getToken()+"&maxID="+msgId;
		GetUserMessageTask.GetUserMessageSuccess mGetUserMessageSuccess = new GetUserMessageTask.GetUserMessageSuccess() {
			@Override
			public void getTestMessageTaskSuccess(
					final ArrayList<MsgContent> list_message) {
				// After new messages arrive, the unread badge is recounted from the database.
				new MsgAsynTask().execute();
			}

			@Override
			public String getMessageTaskFail(String resultFail) {
				return resultFail;
			}
		};
		// The task is built only once, so later calls reuse the URL, token and maxID captured the
		// first time.
		if (mNetWorkImpAction == null) {
				mNetWorkImpAction = new NetWorkImpAction(
						new GetUserMessageTask(context,
								mGetUserMessageSuccess, messageDB,
								str_getMessageList_url));
				// The masking works only while the URL contains exactly "accessToken=" followed by
				// the current token.
				Logger logger = org.apache.log4j.Logger.getLogger(XueApplication.class);
				// 日志中隐藏令牌
				logger.info("拉取我的消息接口get====="+str_getMessageList_url.replace(
						"accessToken=" + XueApplication.getToken(), "accessToken=***"));
		}
		mNetWorkImpAction.doWork(context, false, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center, container,
				false);
		findId(view);
		// The lesson table row shows only for a user with a non-zero tempid.
		if(bindkids()){
			RL_usercenter_kebiao.setVisibility(View.VISIBLE);
		}else{
			RL_usercenter_kebiao.setVisibility(View.GONE);
		}
		// The share object, title and description are set here and are needed before the invite
		// popup can share.
		weiXinShare = new WeiXinShare(context, AppId);
		title = getString(R.string.evenote_title);
		description = getString(R.string.share_content);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views must already exist from onCreateView. The DB, parser and comparator are
		// created before initData because the friend callbacks use them.
		initView();
		new MsgAsynTask().execute();
		myFriendDB = new MyFriendDB(context);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		initData();
	}

	private void initView() {
		// Empty province and grade parts are skipped. "Beijing" and "G3" give "Beijing-G3", only
		// "G3" gives "G3", and both empty give "".
		TV_CenterPersonName
				.setText(XueApplication.user.getRealName() == null ? ""
						: XueApplication.user.getRealName());
		String provincename = XueApplication.user.getProvinceName();
		String gradename = XueApplication.user.getGradeName();
		String province_grade_name = "";
		if (!TextUtils.isEmpty(provincename)) {
			province_grade_name = provincename;
		}
		// 判断省级名称不为空和年级名称不为空，并把两个拼接起来，用中划线分割
		if (!TextUtils.isEmpty(gradename)) {
			if (!TextUtils.isEmpty(province_grade_name)) {
				province_grade_name = province_grade_name + "-" + gradename;
			} else {
				province_grade_name = gradename;
			}
		}
		TV_AddressAndGrade.setText(province_grade_name);
		String uri = XueApplication.user.getImage();
		// The image reloads only when its URI changes. imageUri starts as "", so the first
		// non-null URI always loads, and a null URI keeps the old image.
		if (uri != null && !imageUri.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(),
					personCenterImage, context);
			imageUri = uri;
		}
		// Concatenation forces the String overload of setText rather than the int resource-id one.
		xue_count_text.setText(XueApplication.user.getScore() + "");
	}

	private void findId(View view) {
		RL_usercenter_wrongproblem = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_wrongproblem);
		RL_usercenter_mysetting = (MiaoWuTextView) view.findViewById(R.id.RL_usercenter_mysetting);
		RL_usercenter_about = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_about);
		RL_usercenter_Records = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_Records);
		RL_usercenter_ewm = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_ewm);
		RL_usercenter_invite = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_invite);
		RL_usercenter_Feedback = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_Feedback);
		RL_usercenter_modify_password = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_modify_password);
		RL_usercenter_message = (RelativeLayout) view
				.findViewById(R.id.RL_usercenter_message);
		LL_usercenter_head = (LinearLayout) view
				.findViewById(R.id.RL_usercenter_head);
		TV_CenterPersonName = (MiaoWuTextView) view
				.findViewById(R.id.TV_CenterPersonName);
		TV_AddressAndGrade = (MiaoWuTextView) view
				.findViewById(R.id.TV_AddressAndGrade);
		personCenterImage = (ImageView) view
				.findViewById(R.id.personCenterImage);
		frg_user_titlebar_mid = (MiaoWuTextView) view.findViewById(R.id.frg_user_titlebar_mid);
		RL_usercenter_kebiao = (RelativeLayout) view.findViewById(R.id.RL_usercenter_kebiao);
		RL_usercenter_myfriend = (RelativeLayout) view.findViewById(R.id.RL_usercenter_myfriend);
		TV_msg_count = (MiaoWuTextView) view.findViewById(R.id.TV_msg_count);
		frg_user_titlebar_mid.setText("我的");
		id_scrollview = (ScrollView) view.findViewById(R.id.id_scrollview);
		xue_count_text = (TextView) view.findViewById(R.id.xue_count_text);
		personCenter_code = (ImageView) view.findViewById(R.id.personCenter_code);
		RL_usercenter_wrongproblem.setOnClickListener(this);
		RL_usercenter_mysetting.setOnClickListener(this);
		RL_usercenter_about.setOnClickListener(this);
		RL_usercenter_Records.setOnClickListener(this);
		RL_usercenter_ewm.setOnClickListener(this);
		RL_usercenter_invite.setOnClickListener(this);
		RL_usercenter_Feedback.setOnClickListener(this);
		RL_usercenter_modify_password.setOnClickListener(this);
		RL_usercenter_message.setOnClickListener(this);
		LL_usercenter_head.setOnClickListener(this);
		RL_usercenter_kebiao.setOnClickListener(this);
		RL_usercenter_myfriend.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id belongs to the LinearLayout LL_usercenter_head.
		case R.id.RL_usercenter_head:
			intent = new Intent(context, SetiingPersonInfoActivity.class);
			startActivity(intent);
			// overridePendingTransition must follow startActivity to apply the slide to that
			// transition.
			initAnimation();
			break;
		case R.id.RL_usercenter_mysetting:
			intent = new Intent(context, SettingActivity.class);
			startActivity(intent);
			initAnimation();
			break;
		case R.id.RL_usercenter_Records:
			intent = new Intent(context, HistoryMemoryActivity.class);
			startActivity(intent);
			initAnimation();
			break;
		case R.id.RL_usercenter_kebiao:
			//跳转课表
			SameStep.toIntentLessonTable(context);
			break;
		case R.id.RL_usercenter_wrongproblem:
			intent = new Intent(context, WrongSubjectActivity.class);
			startActivity(intent);
			initAnimation();
			break;
		// This entry opens without the slide animation.
		case R.id.RL_usercenter_myfriend:
				intent = new Intent(context, MyFriendActivity.class);
				startActivity(intent);
			break;
		case R.id.RL_usercenter_ewm:
			intent = new Intent(context, ShareZXingActivity.class);
			startActivity(intent);
			initAnimation();
			break;
		case R.id.RL_usercenter_message:
			intent = new Intent(context, UserMyMessageActivity.class);
			startActivity(intent);
			initAnimation();
			break;
		case R.id.RL_usercenter_invite:
			// The ewm row is used only as the parent for placing the popup at the bottom of the
			// window.
			showPopWindow(getActivity(), RL_usercenter_ewm);
			break;
		case R.id.RL_usercenter_modify_password:
			startActivity(new Intent(context, ChangePwdActivity.class));
			initAnimation();
			break;
		case R.id.RL_usercenter_Feedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			initAnimation();
			break;
		case R.id.RL_usercenter_about:
			startActivity(new Intent(context, AboutActivity.class));
			initAnimation();
			break;
		default:
			break;
		}
	}

	private void showPopWindow(Context context, View parent) {

		View vPopWindow = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share_popwindow, null, false);
		// -1 is MATCH_PARENT for width and height, and true makes the popup focusable.
		popWindow = new PopupWindow(vPopWindow, -1, -1, true);
		TextView TV_share_cancel = (TextView) vPopWindow
				.findViewById(R.id.TV_share_cancel);
		GV_share_pop = (GridView) vPopWindow.findViewById(R.id.GV_share_pop);
		ShareAdapter_ shareAdapter = new ShareAdapter_(getActivity());
		GV_share_pop.setAdapter(shareAdapter);
		GV_share_pop
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// These indexes assume the grid lists WeChat friend, WeChat moments, QQ
						// and QZone in that order. Any other position does nothing.
						if (position == 0) {
							weiXinShare.shareFriend(info, title, description,
									R.drawable.xd_lo);
						} else if (position == 1) {
							weiXinShare.shareFriendQuan(info, description,
									R.drawable.xd_lo);
						} else if (position == 2) {
							showShare(false, QQ.NAME);
						} else if (position == 3) {
							showShare(false, QZone.NAME);
						}
					}
				});
		TV_share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popWindow.setOutsideTouchable(true);
	}

	/**
	 * True only when a user exists and its tempid is non-zero.
	 */
	private boolean bindkids() {
		boolean z = false;
		if(XueApplication.user != null){
			int tempid = XueApplication.user.getTempid();
			if(tempid != 0){
				z = true;
			}else{
				z = false;
			}
		}else{
			z = false;
		}
		return z;
	}

	private void initAnimation() {
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	private void shareZXingCode() {
		try {
			qrCodeFilePath = context.getFilesDir().getPath()
					+ "/xd/qr_code_image_" + XueApplication.studentID + ".png";
			Bitmap bitmap = ShareZXingActivity.createBitmap(context,
					new String(ShareZXingActivity.info
							.getBytes(), "ISO-8859-1"));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(new File(qrCodeFilePath)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			showShare(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带有分享页面的分享方式
	 * 
	 * @param silent
	 * @param platform
	 *            分享平台
	 */
	private void showShare(boolean silent, String platform) {
		// Writes the QR bitmap to the internal files dir, then shares that path. If the file can't
		// be opened the share still runs. Any other exception skips the share.
		try {
			qrCodeFilePath = context.getFilesDir().getPath()
					+ "/xd/qr_code_image_" + XueApplication.studentID + ".png";
			// 二维码图片放在 files/xd 下，目录不存在时先建好
			new File(qrCodeFilePath).getParentFile().mkdirs();
			// Default-charset bytes are read back as ISO-8859-1, one char per byte. ASCII text
			// such as this URL comes out unchanged.
			Bitmap bitmap = ShareZXingActivity.createBitmap(context,
					new String(ShareZXingActivity.info
							.getBytes(), "ISO-8859-1"));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(new File(qrCodeFilePath)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			SharePlatformUtil sharePlatformUtil = new SharePlatformUtil(
					getActivity());
			sharePlatformUtil.share(title, info, description, silent, platform,
					qrCodeFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		NetWorkUtil netWorkUtil = new NetWorkUtil();
		boolean isNetWork = netWorkUtil.isNetworkAvailable(context);
		if (isNetWork) {
			initNetData();
		}
	}

	private void initNetData() {
		MyFriendListTask myFriendListTask = new MyFriendListTask(context,
				new MyFriendListTask.MyFriendListener() {
					@Override
					public void onSuccess(List<FriendEntry> list) {
						// Friends are first sorted by pinyin and then saved locally.
						SourceDateList = filledData(list);
						Collections.sort(SourceDateList, pinyinComparator);
						initLocal();
					}

					@Override
					public void onFailure(String msg) {
						XueToast.showToast(context, msg);
					}
				});
		myFriendListTask.start();
	}

	/**
	 * 将list转换成带排序字母的实体，跳过没有名字的好友
	 * 
	 * @param list
	 * @return
	 */
	private List<FriendEntry> filledData(List<FriendEntry> list) {
		List<FriendEntry> mSortList = new ArrayList<FriendEntry>();

		// Friends with an empty name are dropped. If the first pinyin char of the name,
		// uppercased, is A-Z it becomes the letter ("zhang" gives "Z"), otherwise "#" ("1abc"
		// gives "#").
		for (int i = 0; i < list.size(); i++) {
			FriendEntry sortModel = new FriendEntry();
			sortModel.setRealName(list.get(i).getRealName());
			sortModel.setPicture(list.get(i).getPicture());
			sortModel.setID(list.get(i).getID());
			String realName = list.get(i).getRealName();
			if (!TextUtils.isEmpty(realName)) {
				// 汉字转换成拼音
				String sortString = characterParser.getSelling(realName)
						.substring(0, 1).toUpperCase();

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

	private void initLocal() {
		// Runs the database write off the main thread after the network callback.
		FriendListTask friendListTask = new FriendListTask();
		friendListTask.execute();
	}

	/**
	 * 好友数据放入本地
	 * 
	 */
	class FriendListTask extends AsyncTask<String, String, List<FriendEntry>> {
		@Override
		protected List<FriendEntry> doInBackground(String... params) {
			// 先删除所有再插入
			myFriendDB.deleteMyFriend(XueApplication.studentID);
			// After the delete, an empty list leaves no stored friends for this student.
			if (SourceDateList.size() > 0 && SourceDateList != null) {
				myFriendDB.insertMsgs(SourceDateList);
			}
			return null;
		}
	}

	/**
	 * 查询本地好友
	 * 
	 */
	class AsyncQueryFriList extends AsyncTask<String, String, List<FriendEntry>> {
		@Override
		protected List<FriendEntry> doInBackground(String... params) {
			// The result goes only into the queryMyFri field, and the task returns null.
			MyFriendDB myFriendDB = new MyFriendDB(context);
			// 查找所有好友
			queryMyFri = myFriendDB.queryMyFri(XueApplication.studentID);
			return null;
		}
	}

	/**
	 * 更新未读的新消息数
	 * 
	 */
	class MsgAsynTask extends AsyncTask<String, String, List<MsgContent>> {
		@Override
		protected List<MsgContent> doInBackground(String... params) {
			// Counted off the main thread and shown in onPostExecute on the UI thread.
			unReadCountAll = messageDB.getUnReadCountAll(XueApplication.studentID);
			return null;
		}

		@Override
		protected void onPostExecute(List<MsgContent> result) {
			super.onPostExecute(result);
			if (unReadCountAll > 0) {
				TV_msg_count.setVisibility(View.VISIBLE);
				TV_msg_count.setText(unReadCountAll + "");
			} else {
				// INVISIBLE rather than GONE keeps the badge's space in the layout.
				TV_msg_count.setVisibility(View.INVISIBLE);
			}
		}
	}
}
