/*
 * Shows the personal-center screen: it fills the name, a province-grade line, the score and the
 * avatar from the shared XueApplication.user, and on each resume with a network it refreshes that
 * user from the server in a background task. Taps on the rows go through one onClick switch, which
 * mostly opens other screens with a slide animation. The invite row draws a QR bitmap, writes it
 * under the app's files directory and hands that path to SharePlatformUtil. The back key and the
 * title bar's left button both return to MainActivity and finish this screen.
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
 * 
 * 个人中心类
 *
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener  {

	/**
	 * Static, so it is built once when the class is initialised; the studentID read at that moment
	 * stays in the link even if it changes later.
	 */
	public static String info = "http://download.learning.example/app/share.html?userid="
			+ XueApplication.studentID;
	private Context context;
	private RelativeLayout layoutAbout, layoutFeedback, layoutMyCollect,
			layoutMyNote, layoutMySetiing, layoutParents, layoutRecords,
			layout_invite, layout_zxing, modify_password;

	private TextView txtCenterPersonName, txtAddressAndGrade, xue_count_text;
	private LinearLayout layoutPersonCenter;
	private RelativeLayout xue_layout_invite;
	private Button employment_button;
	private UserDB userDB;
	boolean isCheckedUserData = false;
	UserCenterParser parse = new UserCenterParser();
	private HttpClientHelper client = new HttpClientHelper();
	// 显示图像，默认没有设置图像
	private ImageView personCenterImage;

	int imageW = 0;
	int imageH = 0;
	/**
	 * URI of the avatar last shown. It starts empty, so the first non-null URI always triggers a
	 * load, and it also gates the avatar tap in onClick.
	 */
	private String imageUri = "";
	String savedImage = "";
	/**
	 * Default path under external storage; shareZXingCode replaces it with a path under
	 * getFilesDir() before writing the image.
	 */
	public String qrCodeFilePath = Environment
			.getExternalStorageDirectory().getPath()
			+ "/xd/qr_code_image_"
			+ XueApplication.studentID + ".png";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initTitleBar and findViews look up views, and findViews
		// must run before the listener setup, which dereferences the found fields.
		setContentView(R.layout.user_center_activity);
		initTitleBar();
		context = this;// 指向自己的context代理

		findViews();// 实例化

		this.setListener();// 设置监听器

		this.setOnClickListener();

		// Shows whatever avatar the cached user already has, before any network refresh finishes.
		this.setUserImage();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from the profile-editing screen re-reads the user
		// fields and starts another background fetch.
		this.initViews(true, true);
	}

	/**
	 * 获取个人信息
	 * 
	 */
	private void asyncGetUserInfo() {
		// 后台获取个人信息
		AsyncTask<String, Integer, String> async_getHistory = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				client = new HttpClientHelper();
				String detailResult = "";
				userDB = new UserDB(getApplication());
				if (Tools.isNetworkAvailable(getApplicationContext())) {
					String detailUrl = "https://open.learning.example/user/getinfo?accessToken="
							+ XueApplication.user.getToken();
					detailResult = client.getStringByGet(detailUrl, "utf-8");

					parse.userDetail(context, XueApplication.user, detailResult);

					userDB.insertDetailUserNotClose(XueApplication.user);

					XueApplication.gradeID = XueApplication.user.getGradeID();
					XueApplication.token = XueApplication.user.getToken();
					isCheckedUserData = true;
				}
				// The result is not used; onPostExecute reads the shared user instead.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread after the fetch. Only the avatar is refreshed here; the
				// text fields pick up the new data on the next initViews.
				setUserImage();

			}
		};
		// Each call starts a new task, so repeated resumes can have several fetches running at
		// once.
		async_getHistory.execute(new String[0]);
	}

	/**
	 * 初始化标题栏按钮
	 */
	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.GONE);
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	/**
	 * 界面赋值
	 */
	private void initViews(boolean isOncreateInit, boolean isRefreshPic) {

		title_bar_mid.setText("个人中心");

		// 姓名
		txtCenterPersonName
				.setText(XueApplication.user.getRealName() == null ? ""
						: XueApplication.user.getRealName());

		String provincename = XueApplication.user.getProvinceName();

		String gradename = XueApplication.user.getGradeName();

		// Joins the non-empty parts with a dash: province "Hebei" and grade "Grade 3" give
		// "Hebei-Grade 3", grade alone gives "Grade 3", and both empty give "".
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
		// 地址年级
		txtAddressAndGrade.setText(province_grade_name);
		// 校币
		xue_count_text.setText(XueApplication.user.getScore() + "");
		LG.log("XD", XueApplication.user.getIsVisitorLogin()
				+ "XueApplication.user.getIsVisitorLogin()");
		// The employment button is visible only when getIsVisitorLogin() is exactly 1.
		if (XueApplication.user.getIsVisitorLogin() == 1) {
			employment_button.setVisibility(View.VISIBLE);
		} else {

			employment_button.setVisibility(View.GONE);
		}
		// Checked here to avoid starting the task at all; the task checks again in the background.
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			this.asyncGetUserInfo();
		}

	}

	@Override
	public void findViews() {

		// 个人头像
		personCenterImage = (ImageView) findViewById(R.id.personCenterImage);
		// 关于
		layoutAbout = (RelativeLayout) findViewById(R.id.layoutAbout);
		// 意见反馈
		layoutFeedback = (RelativeLayout) findViewById(R.id.layoutFeedback);
		// 我的收藏
		layoutMyCollect = (RelativeLayout) findViewById(R.id.layoutMyCollect);
		// 我的笔记
		layoutMyNote = (RelativeLayout) findViewById(R.id.layoutMyNote);
		// 设置
		layoutMySetiing = (RelativeLayout) findViewById(R.id.layoutMySetiing);
		// 家长控制
		layoutParents = (RelativeLayout) findViewById(R.id.layoutParents);
		// 个人中心
		layoutPersonCenter = (LinearLayout) findViewById(R.id.layoutPersonCenter);
		// 答题记录
		layoutRecords = (RelativeLayout) findViewById(R.id.layoutRecords);

		txtCenterPersonName = (TextView) findViewById(R.id.txtCenterPersonName);// 姓名
		txtAddressAndGrade = (TextView) findViewById(R.id.txtAddressAndGrade);// 省份和年级

		layout_zxing = (RelativeLayout) findViewById(R.id.layout_zxing);
		modify_password = (RelativeLayout) findViewById(R.id.modify_password);
		
		layout_invite = (RelativeLayout) findViewById(R.id.layout_invite);
		employment_button = (Button) findViewById(R.id.employment_button);// 就业按钮

		xue_layout_invite = (RelativeLayout) findViewById(R.id.xue_layout_invite);
		xue_count_text = (TextView) findViewById(R.id.xue_count_text);

	}

	private void setOnClickListener() {
		// Every view is registered against this activity, so all taps land in the single onClick
		// switch below.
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
		Intent intent = null;

		// Each case maps a view id to its action; ids with no case fall through to default and do
		// nothing.
		switch (v.getId()) {
		/** 答题记录 */
		case R.id.layoutRecords:
			startActivity(new Intent(context, HistoryMemoryActivity.class));
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;
		/** 个人中心 */
		case R.id.layoutPersonCenter:
			startActivity(new Intent(context, SetiingPersonInfoActivity.class));
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;
		/** 个人头像 */
		case R.id.personCenterImage:
			// Opens the full-size viewer only once setUserImage has recorded a non-empty URI.
			if (!FormatUtils.isNull(imageUri)) {
				intent = new Intent(context, PhotoScaleActivity.class);
				intent.putExtra("image_path", imageUri);
				startActivity(intent);
			}
			break;
		/** 二维码 */
		case R.id.layout_zxing:
			startActivity(new Intent(context, ShareZXingActivity.class));
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;

		case R.id.layout_invite:
			this.shareZXingCode();
			break;

		/** 设置 */
		case R.id.layoutMySetiing:
			startActivity(new Intent(context, MySettingActivity.class));
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);

			break;
		/** 意见反馈 */
		case R.id.layoutFeedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;
		/** 修改密码 */
		case R.id.modify_password:
			startActivity(new Intent(context, ChangePwdActivity.class));
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;

		/** 关于 */
		case R.id.layoutAbout:

			startActivity(new Intent(context, AboutActivity.class));

			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
			break;

		/** 就业 */
		case R.id.employment_button:

			// 打开就业页面
			intent = new Intent(context, EmploymentActivity.class);

			startActivity(intent);

			break;

		default:
			break;
		}
	}

	private void shareZXingCode() {
		try {
			// The image goes to the app's own files directory, overwriting the path set in the
			// field initialiser.
			this.qrCodeFilePath = this.getFilesDir().getPath()
					+ "/xd/qr_code_image_" + XueApplication.studentID + ".png";

			// Encodes the link with the platform default charset, then turns each byte back into
			// one character, before drawing the QR bitmap.
			String URL = new String(ShareZXingActivity.info.getBytes(),
					"ISO-8859-1");

			Bitmap bitmap = ShareZXingActivity
					.createBitmap(UserCenterActivity.this, URL);
			try {
				// Creates the xd folder if it is missing; without it FileOutputStream throws
				// FileNotFoundException and the method returns without sharing.
				new File(this.qrCodeFilePath).getParentFile().mkdirs();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(new File(this.qrCodeFilePath)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// Reached only after the image file was written, so the share always gets an existing
			// file path.
			this.showShare(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only caller passes false and null, which are handed straight to SharePlatformUtil. The
	 * share text is the share_content string followed by the link.
	 */
	private void showShare(boolean silent, String platform) {

		String title = getString(R.string.evenote_title);
		String url = info;
		String content = getString(R.string.share_content) + info;
		String filePath = this.qrCodeFilePath;

		SharePlatformUtil share = new SharePlatformUtil(context, silent,
				platform);
		share.share(title, url, content, filePath);
	}

	/**
	 * 显示用户头像
	 */
	public void setUserImage() {
		// Reloads only when the URI differs from the one last shown, so a resume with the same
		// avatar does no work; a null URI leaves the current image in place.
		String uri = XueApplication.user.getImage();
		if (uri != null && !imageUri.equals(uri)) {
			DataUtil.displayImageView(XueApplication.user.getImage(),
					personCenterImage, context);
			imageUri = uri;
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
		// Back always goes through closeActivity; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	/**
	 * 关闭当前界面，返回到首界面
	 */
	private void closeActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// If MainActivity is already in the task, the activities above it are removed and it is
		// brought forward; then this screen finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		this.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
}
