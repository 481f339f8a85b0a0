/*
 * Shows the signed-in user's personal center: name, province-grade line, score and avatar are read
 * from the shared XueApplication.user object, and each row opens another screen through onClick.
 * onCreate binds the views once, and findViews must run before setOnClickListener and setUserImage
 * because both use the bound fields. onResume redraws the text every time and, when a network is
 * available, starts asyncGetUserInfo, which refreshes the user record from the server, stores it
 * through UserDB and then reloads the avatar. The invite row renders a QR code to a file and hands
 * that file path, the title and the share link to SharePlatformUtil.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.parse.UserCenterParser;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.SharePlatformUtil;
import xd.lormerio.app.utils.Tools;

/**
 * 我的个人中心"我"
 */
public class UserCenterActivityTemp extends BaseActivity implements View.OnClickListener {
	/**
	 * Built once, when the class is initialised, from the student ID at that moment, so a later
	 * change to XueApplication.studentID does not change this link.
	 */
	public static String info = "http://download.edu-app.example/app/index.html?userid=" + XueApplication.studentID;
	private Context context;
	private ImageView personCenterImage;// 头像
	private RelativeLayout layoutAbout;// 关于
	private RelativeLayout layoutFeedback;// 意见反馈
	private RelativeLayout layoutMyCollect;// 信息
	private RelativeLayout layoutMyNote;// 笔记
	private RelativeLayout layoutMySetiing;// 设置
	private RelativeLayout layoutParents;// 家长

	private LinearLayout layoutPersonCenter;// 修改个人信息
	private RelativeLayout layoutRecords;// 历史记录
	private TextView txtCenterPersonName; // 个人信息名字
	private TextView txtAddressAndGrade;// 个人地址与年级

	private UserDB userDB;

	private RelativeLayout layout_zxing;// 二维码layout
	private RelativeLayout modify_password;// 修改密码layout

	private RelativeLayout layout_invite;
	private RelativeLayout xue_layout_invite;
	private Button employment_button;
	private TextView xue_count_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity_temp);
		initTitleBar();
		context = this;
		findViews();
		setListener();
		setOnClickListener();
		setUserImage();
	}

	// 界面重载之后调用
	@Override
	protected void onResume() {
		super.onResume();

		initViews(true, true);
	}

	/**
	 * Set to true only after asyncGetUserInfo has fetched, parsed and stored the user detail.
	 */
	boolean isCheckedUserData = false;
	UserCenterParser parse = new UserCenterParser();
	private HttpClientHelper client = new HttpClientHelper();

	/** 异步从服务器上获取用户年级/地址信息 */
	private void asyncGetUserInfo() {
		// The network work runs in doInBackground on a worker thread, while the avatar refresh
		// waits for onPostExecute on the UI thread because it touches an ImageView. Each call
		// creates and starts a new task.
		AsyncTask<String, Integer, String> async_getHistory = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// 从服务器上获取详细信息
				client = new HttpClientHelper();
				userDB = new UserDB(getApplication());
				boolean isNetwork = Tools.isNetworkAvailable(getApplicationContext());
				// Checked again on the worker thread; without a network the task returns null and
				// onPostExecute still runs setUserImage with the cached user data.
				if (isNetwork) {
					String detailUrl = "http://open.edu-app.example/user/getinfo?accessToken=" + XueApplication.user.getToken();
					String detailResult = client.getStringByGet(detailUrl, "utf-8");

					// 解析用户详细资料
					parse.userDetail(context, XueApplication.user,
							detailResult);
					// 保存用户资料
					userDB.insertDetailUserNotClose(XueApplication.user);
					// userDetail is given XueApplication.user itself, and that same object is
					// stored; its grade ID is then copied into the application-wide field so other
					// screens read the refreshed grade.
					XueApplication.gradeID = XueApplication.user.getGradeID();
					XueApplication.getToken();
					XueApplication.user.getToken();

					isCheckedUserData = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				setUserImage();
			}
		};
		async_getHistory.execute();
	}

	private void initTitleBar() {

		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.GONE);

		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeActivity();
			}
		});

	}

	/**
	 * all viewS init
	 */
	private void initViews(boolean isOncreateInit, boolean isRefreshPic) {
		// Rebuilds the header from XueApplication.user on every onResume, so edits made on other
		// screens show when the user returns.
		title_bar_mid.setText("个人中心");

		txtCenterPersonName.setText(XueApplication.user.getRealName() == null ? "" : XueApplication.user.getRealName());
		String provincename = XueApplication.user.getProvinceName();
		String gradename = XueApplication.user.getGradeName();
		// Joins province and grade with a hyphen and drops whichever part is empty: province A
		// with grade B gives "A-B", grade B alone gives "B", and both empty leaves the line blank.
		String province_grade_name = "";
		if (!TextUtils.isEmpty(provincename)) {
			province_grade_name = provincename;
		}
		if (!TextUtils.isEmpty(gradename)) {

			if (!TextUtils.isEmpty(province_grade_name)) {
				province_grade_name = province_grade_name + "-" + gradename;
			} else {
				province_grade_name = gradename;
			}

		}
		txtAddressAndGrade.setText(province_grade_name);
		// Concatenating with an empty string gives a String, so the CharSequence overload of
		// setText is used rather than the resource-ID one.
		xue_count_text.setText(XueApplication.user.getScore() + "");
		LG.log("XD", XueApplication.user.getIsVisitorLogin() + "XueApplication.user.getIsVisitorLogin()");
		// The employment button is shown only when getIsVisitorLogin returns 1; any other value
		// hides it.
		if (XueApplication.user.getIsVisitorLogin() == 1) {
			employment_button.setVisibility(View.VISIBLE);
		} else {
			employment_button.setVisibility(View.GONE);
		}
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			asyncGetUserInfo();
		}
	}

	@Override
	public void findViews() {
		personCenterImage = (ImageView) this.findViewById(R.id.personCenterImage);
		layoutAbout = (RelativeLayout) this.findViewById(R.id.layoutAbout);
		layoutFeedback = (RelativeLayout) this.findViewById(R.id.layoutFeedback);
		layoutMyCollect = (RelativeLayout) this.findViewById(R.id.layoutMyCollect);
		layoutMyNote = (RelativeLayout) this.findViewById(R.id.layoutMyNote);
		layoutMySetiing = (RelativeLayout) this.findViewById(R.id.layoutMySetiing);
		layoutParents = (RelativeLayout) this.findViewById(R.id.layoutParents);
		layoutPersonCenter = (LinearLayout) this.findViewById(R.id.layoutPersonCenter);
		layoutRecords = (RelativeLayout) this.findViewById(R.id.layoutRecords);
		txtCenterPersonName = (TextView) this.findViewById(R.id.txtCenterPersonName);
		txtAddressAndGrade = (TextView) this.findViewById(R.id.txtAddressAndGrade);

		layout_zxing = (RelativeLayout) this.findViewById(R.id.layout_zxing);
		modify_password = (RelativeLayout) this.findViewById(R.id.modify_password);
		layout_invite = (RelativeLayout) this.findViewById(R.id.layout_invite);
		employment_button = (Button) this.findViewById(R.id.employment_button);
		xue_layout_invite = (RelativeLayout) this.findViewById(R.id.xue_layout_invite);
		xue_count_text = (TextView) this.findViewById(R.id.xue_count_text);
	}

	private void setOnClickListener() {
		// This activity is the single listener for every row. Rows that have no case in onClick,
		// such as layoutMyCollect, layoutMyNote, layoutParents and xue_layout_invite, reach the
		// default branch and do nothing.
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
		layout_invite.setOnClickListener(this);
		employment_button.setOnClickListener(this);
		xue_layout_invite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personCenterImage:
			// Opens the full-size view with the URI that setUserImage last recorded, unless
			// FormatUtils.isNull rejects it.
			if (!FormatUtils.isNull(imageUri)) {
				Intent intent = new Intent(context, PhotoScaleActivity.class);
				intent.putExtra("image_path", imageUri);
				startActivity(intent);
			}
			break;
		case R.id.layoutRecords:
			startActivity(new Intent(context, HistoryMemoryActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutPersonCenter:
			startActivity(new Intent(context, SetiingPersonInfoActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;

		case R.id.layout_zxing:
			startActivity(new Intent(context, ShareZXingActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layout_invite:
			shareZXingCode();
			break;
		case R.id.layoutMySetiing:
			startActivity(new Intent(context, SettingActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutFeedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.modify_password:
			startActivity(new Intent(context, ChangePwdActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.layoutAbout:
			startActivity(new Intent(context, AboutActivity.class));
			overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
			break;
		case R.id.employment_button:
			Intent intent = new Intent(context, EmploymentActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	private void shareZXingCode() {
		try {
			// Writes the QR image under the app's private files directory, replacing the
			// external-storage path the field started with; showShare later reads this field.
			qrCodeFilePath = this.getFilesDir().getPath() + "/xd/qr_code_image_" + XueApplication.studentID + ".png";
			// Converting with ISO-8859-1 maps each byte of the default-charset encoding of
			// ShareZXingActivity.info to one char before the bitmap is built.
			Bitmap bitmap = ShareZXingActivity.createBitmap(this,
					new String(ShareZXingActivity.info.getBytes(), "ISO-8859-1"));
			try {
				// Parent directories are created first because FileOutputStream fails when they
				// are missing; if the file still cannot be opened, the method returns without
				// sharing.
				new File(qrCodeFilePath).getParentFile().mkdirs();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(qrCodeFilePath)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			showShare(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the static info link both as the URL and as the tail of the text. silent and platform
	 * go to SharePlatformUtil unchanged, and shareZXingCode always passes false and null.
	 */
	private void showShare(boolean silent, String platform) {
		String title = getString(R.string.evenote_title);
		String url = info;
		String content = getString(R.string.share_content) + info;
		String filePath = qrCodeFilePath;
		SharePlatformUtil sharePlatformUtil = new SharePlatformUtil(context, silent, platform);
		sharePlatformUtil.share(title, url, content, filePath);
	}

	public String qrCodeFilePath = Environment.getExternalStorageDirectory().getPath() + "/xd/qr_code_image_"
			+ XueApplication.studentID + ".png";

	int imageW = 0;
	int imageH = 0;
	private String imageUri="";

	String savedImage = "";

	// 设置个人头像
	public void setUserImage() {
		// imageUri remembers the last URI shown, so the calls from onCreate and from each refresh
		// task reload the picture only when the URI has changed. A null URI leaves the current
		// picture in place.
		String uri = XueApplication.user.getImage();
		if (uri != null && !imageUri.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(), personCenterImage, context);
			imageUri = uri;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every launch from this screen, including those in onClick and closeActivity, gets the
		// right-push transition here.
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity. super.onKeyDown is never called, so every key returns
		// false without the Activity's default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}

		return false;
	}

	private void closeActivity() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the
		// activities above it in the task, so leaving this screen always lands on the main screen.
		Intent intent = new Intent(UserCenterActivityTemp.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

}
