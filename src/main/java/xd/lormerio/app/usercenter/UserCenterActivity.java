/*
 * Shows the signed-in user's profile summary and serves as a menu that launches other screens.
 * Each onResume first fills the name and province–grade text from the cached XueApplication.user.
 * When the network is up, it then fetches fresh details in an AsyncTask that rewrites that same
 * shared user object, stores it through UserDB and copies its grade ID and token into
 * XueApplication statics. The avatar is drawn by setUserImage, which runs once in onCreate and
 * again after each fetch, and skips the load when the URI is unchanged. Back and the title-bar
 * left button both return to MainActivity rather than simply finishing.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.PhotoScaleActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.json.UserCenterParser;
import xd.lormerio.app.main.MainActivity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.setting.AboutActivity;
import xd.lormerio.app.setting.ChangePwdActivity;
import xd.lormerio.app.setting.FeedBackActivity;
import xd.lormerio.app.setting.SettingActivity;

/**
 * 个人中心Activity.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	/** 当前Activity对象 */
	private Context context;

	/** 历史记录 */
	private RelativeLayout layoutRecords;
	/**
	 * Parent section row; it is registered for clicks, but onClick has no case for its id, so taps
	 * reach the default branch.
	 */
	private RelativeLayout layoutParents;
	/** 个人信息 */
	private LinearLayout layoutPersonCenter;
	/** 我的收藏 */
	private RelativeLayout layoutMyCollect;
	/** 我的笔记 */
	private RelativeLayout layoutMyNote;
	/** 意见反馈 */
	private RelativeLayout layoutFeedback;
	/** 关于我们 */
	private RelativeLayout layoutAbout;
	/** 二维码 */
	private RelativeLayout layout_zxing;
	/** 我的设置 */
	private RelativeLayout layoutMySetiing;
	/** 个人中心的名字 */
	private TextView txtCenterPersonName;
	/** 个人中心的地址和年级 */
	private TextView txtAddressAndGrade;
	/** 个人中心的头像 */
	private ImageView personCenterImage;
	/** 修改密码 */
	private RelativeLayout modify_password;

	/**
	 * Becomes true only inside the background fetch, after the user details were parsed and
	 * stored.
	 */
	boolean isCheckedUserData = false;
	UserCenterParser parse = new UserCenterParser();
	/**
	 * Replaced with a fresh helper at the start of each background fetch.
	 */
	private HttpClientHelper client = new HttpClientHelper();
	private UserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		initTitleBar();
		// context must be assigned before setUserImage runs, because the image loader receives it.
		context = this;
		// Views must be looked up before listeners are attached and before setUserImage, since
		// both dereference these fields.
		findViews();
		setListener();
		setOnClickListener();
		setUserImage();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the profile text is redrawn each time and, when
		// online, a new server fetch is started each time.
		super.onResume();
		/**
		 * 初始化页面数据
		 */
		initViews(true, true);
	}

	int imageW = 0;
	int imageH = 0;

	/**
	 * 从服务器获取个人信息
	 */
	private void asyncGetUserInfo() {
		// The task takes no arguments and returns null; its only effects are on the shared user
		// object, the database and the XueApplication statics.
		AsyncTask<String, Integer, String> async_getHistory = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				client = new HttpClientHelper();
				userDB = new UserDB(getApplication());
				// Checked again on the worker thread; when offline nothing is fetched, but
				// onPostExecute still calls setUserImage.
				if (Tools.isNetworkAvailable(getApplicationContext())) {
					// The URL is the get_userinfo string resource followed by "=" and the current
					// token, so the resource text must end with the parameter name.
					String detailUrl = getString(R.string.get_userinfo) + "=" + XueApplication.user.getToken();
					String detailResult = client.getStringByGet(detailUrl, "utf-8");
					parse.userDetail(context, XueApplication.user, detailResult);
					userDB.insertDetailUserNotClose(XueApplication.user);

					// Copying the grade ID and token into the statics lets other screens use the
					// refreshed values; for example, the message list appends XueApplication.token
					// to its request.
					XueApplication.gradeID = XueApplication.user.getGradeID();
					XueApplication.token = XueApplication.user.getToken();
					isCheckedUserData = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread, where the avatar view may be touched; the name and grade
				// text are not redrawn here and show new values only on the next initViews call.
				setUserImage();
			}
		};
		async_getHistory.execute();
	}

	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.GONE);
		// The left title-bar button behaves exactly like the Back key.
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeActivity();
			}
		});
	}

	private void initViews(boolean isOncreateInit, boolean isRefreshPic) {
		title_bar_mid.setText("个人中心");

		// A null real name shows as empty text; the second line reads "province - grade" only when
		// both are non-null, otherwise it is blank.
		txtCenterPersonName.setText(XueApplication.user.getRealName() == null ? "" : XueApplication.user.getRealName());
		txtAddressAndGrade
				.setText(XueApplication.user.getProvinceName() != null && XueApplication.user.getGradeName() != null ? XueApplication.user
						.getProvinceName() + " - " + XueApplication.user.getGradeName()
						: "");

		// When offline, the screen keeps the cached values and no task is started.
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			asyncGetUserInfo();
		}
	}

	@Override
	public void findViews() {
		personCenterImage = (ImageView) findViewById(R.id.personCenterImage);
		layoutAbout = (RelativeLayout) findViewById(R.id.layoutAbout);
		layoutFeedback = (RelativeLayout) findViewById(R.id.layoutFeedback);
		layoutMyCollect = (RelativeLayout) findViewById(R.id.layoutMyCollect);
		layoutMyNote = (RelativeLayout) findViewById(R.id.layoutMyNote);
		layoutMySetiing = (RelativeLayout) findViewById(R.id.layoutMySetiing);
		layoutParents = (RelativeLayout) findViewById(R.id.layoutParents);
		layoutPersonCenter = (LinearLayout) findViewById(R.id.layoutPersonCenter);
		layoutRecords = (RelativeLayout) findViewById(R.id.layoutRecords);
		txtCenterPersonName = (TextView) findViewById(R.id.txtCenterPersonName);
		txtAddressAndGrade = (TextView) findViewById(R.id.txtAddressAndGrade);
		layout_zxing = (RelativeLayout) findViewById(R.id.layout_zxing);
		modify_password = (RelativeLayout) findViewById(R.id.modify_password);
	}

	private void setOnClickListener() {
		personCenterImage.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutMyCollect.setOnClickListener(this);
		layoutMyNote.setOnClickListener(this);
		layoutMySetiing.setOnClickListener(this);
		layoutParents.setOnClickListener(this);
		layoutPersonCenter.setOnClickListener(this);
		layoutRecords.setOnClickListener(this);
		layout_zxing.setOnClickListener(this);
		modify_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row opens its screen with a right-slide transition; layoutParents, layoutMyCollect
		// and layoutMyNote have no case here and do nothing.
		switch (v.getId()) {
		case R.id.layoutRecords: // 历史记录
			startActivity(new Intent(context, HistoryMemory.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutPersonCenter: // 个人信息
			startActivity(new Intent(context, SetiingPersonInfo.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.personCenterImage: // 查看个人头像
			// The full-size view opens only after setUserImage has recorded a URI, so a tap before
			// the first image load does nothing; the recorded URI is passed as "image_path".
			if (!FormatUtils.isNull(imageUri)) {
				intent = new Intent(context, PhotoScaleActivity.class);
				intent.putExtra("image_path", imageUri);
				startActivity(intent);
			}
			break;
		case R.id.layout_zxing: // 二维码
			startActivity(new Intent(context, ShareZXingActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutMySetiing: // 我的设置
			startActivity(new Intent(context, SettingActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutFeedback: // 意见反馈
			startActivity(new Intent(context, FeedBackActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.modify_password: // 修改密码
			startActivity(new Intent(context, ChangePwdActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutAbout: // 关于我们
			startActivity(new Intent(context, AboutActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * URI of the avatar last handed to the image loader; it starts empty, so the first non-null
	 * URI from the user is always loaded.
	 */
	private String imageUri = "";
	String savedImage = "";

	/**
	 * 设置用户头像
	 */
	public void setUserImage() {
		String uri = XueApplication.user.getImage();
		// Skips the load when the user's URI is null or equals the one already shown; e.g. a fetch
		// that returns the same URI leaves the view untouched.
		if (uri != null && !imageUri.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(), personCenterImage, context);
			imageUri = uri;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every launch from this activity, including closeActivity's, gets the right-slide
		// animation here.
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled by closeActivity; returning false reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	private void closeActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
		// removes the activities above it; this one then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
}
