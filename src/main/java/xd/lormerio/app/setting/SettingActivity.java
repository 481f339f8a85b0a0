/*
 * Settings screen that shows the current user's area, grade, school-length system, arts/science
 * track and download time limit, and turns sound and vibration flags on or off. These flags are
 * stored per user in the "xd_xplan" preferences. onCreate binds the views and listeners once.
 * onResume re-reads XueApplication.user and the stored settings each time the screen returns, so
 * changes made in the sub-screens that onClick launches show up on return. The area label is
 * filled asynchronously: GetProvinceData reads an assets file off the main thread and matches the
 * stored province and city IDs against the parsed JSON.
 */
package xd.lormerio.app.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.login.YULoginActivity;
import xd.lormerio.app.string.StringUntil;
import xd.lormerio.app.usercenter.ModifyLimitLoad;
import xd.lormerio.app.usercenter.ModifyUserGrade;
import xd.lormerio.app.usercenter.ModifyUserProvince;
import xd.lormerio.app.usercenter.UserEntity;
import xd.lormerio.app.usercenter.WenLiActivity;
import xd.lormerio.app.usercenter.XuezhiActivity;
import xd.lormerio.utils.ExMediaPlayer;

/**
 * 设置中心
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	TextView btnSetiingExit;
	private ScrollView scrollview;
	RelativeLayout layoutGrade, layoutLimit, layoutSchoolLength, layoutWenLi,
			layoutArea;
	TextView txtProvinceName, txtLimit, txtUserGrade, txtUserSchoolLength,
			txtUserWenliType;

	Button ckSound, ckShock;

	UserEntity user = new UserEntity();
	private Context mContext;
	boolean isOpen = true;
	boolean animationIng = false;
	/**
	 * Set to -1 on a touch-down whose X is left of touchingWidth; x holds the raw X on touch-down
	 * and the horizontal displacement after touch-up.
	 */
	private int touchingAreaLeft = 0;
	private int touchingWidth = 800;
	private String update_str = "update_sign_";
	/**
	 * Boxed flags; comparing a primitive boolean with them unboxes, so values are compared, not
	 * references.
	 */
	private Boolean Off = false;
	private Boolean On = true;
	String savedImage = "";
	int imageW = 0;
	int imageH = 0;
	int x = 0;

	private SharedPreferences sp;
	private UserDB userDB;

	/**
	 * IDs come from UserDB as strings; names start from the user object and are overwritten by
	 * GetProvinceData when an ID matches.
	 */
	private int currentProvinceId;
	private int currentCityId;
	private String currentProvinceName = "";
	private String currentCityName = "";
	private String str_filename = "provincecity.txt";
	private ImageView img_version_new;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main_activity);
		mContext = this;
		sp = mContext.getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
		initTitleBar();
		// findViews must run before setOnClickListener, which attaches listeners to the views it
		// finds.
		findViews();
		setOnClickListener();
	}

	/**
	 * Reached through onResume, so it runs on every return to this screen; nothing is filled when
	 * XueApplication.user is null.
	 */
	private void initUser() {
		userDB = new UserDB(getBaseContext());
		user = XueApplication.user;
		if (user != null) {
			this.currentProvinceName = user.getProvinceName();
			this.currentCityName=user.getCityName();
			// Stored IDs are parsed as integers; a non-numeric stored value throws
			// NumberFormatException here.
			this.currentProvinceId=Integer.parseInt(new UserDB(mContext).queryUserProvince(XueApplication.studentID));
			this.currentCityId=Integer.parseInt(new UserDB(mContext).queryUserCity(XueApplication.studentID));
			// ID 0 means no province is stored: the label shows " - " and the asset lookup is
			// skipped.
			if(currentProvinceId==0){
				txtProvinceName.setText(" - ");
			}else{
				new GetProvinceData().execute(str_filename);
			}

			// With gradeType 1, gradeIDs 6–9 map to junior grades one to four; otherwise 6 is
			// primary grade six and 7–9 are junior grades one to three. For example, gradeID 7
			// shows 初中二年级 in the first case and 初中一年级 in the second. Other IDs fall back to
			// gradeName, or to an empty string when it is null.
			if (user.getGradeType() == 1) {
				if (XueApplication.gradeID == 6) {
					txtUserGrade.setText("初中一年级");
				} else if (XueApplication.gradeID == 7) {
					txtUserGrade.setText("初中二年级");
				} else if (XueApplication.gradeID == 8) {
					txtUserGrade.setText("初中三年级");
				} else if (XueApplication.gradeID == 9) {
					txtUserGrade.setText("初中四年级");
				} else
					txtUserGrade.setText(user.getGradeName() == null ? ""
							: user.getGradeName());
			} else {
				if (XueApplication.gradeID == 6) {
					txtUserGrade.setText("小学六年级");
				} else if (XueApplication.gradeID == 7) {
					txtUserGrade.setText("初中一年级");
				} else if (XueApplication.gradeID == 8) {
					txtUserGrade.setText("初中二年级");
				} else if (XueApplication.gradeID == 9) {
					txtUserGrade.setText("初中三年级");
				} else
					txtUserGrade.setText(user.getGradeName() == null ? ""
							: user.getGradeName());
			}
			// Both rows are hidden first, then re-shown: school length below gradeID 10,
			// arts/science above 10. A gradeID of exactly 10 shows neither row.
			layoutSchoolLength.setVisibility(View.GONE);
			layoutWenLi.setVisibility(View.GONE);
			if (XueApplication.gradeID < 10) {
				layoutSchoolLength.setVisibility(View.VISIBLE);
			}
			if (XueApplication.gradeID > 10) {
				layoutWenLi.setVisibility(View.VISIBLE);
			}
			// gradeType 0 shows 6-3; any other value shows 5-4.
			if (user.getGradeType() == 0) {
				txtUserSchoolLength.setText("6-3学制");
			} else {
				txtUserSchoolLength.setText("5-4学制");
			}
			// Values other than 1, 2 and 3 leave the label's previous text unchanged.
			if (user.getWenliType() == 3) {
				txtUserWenliType.setText("全部");
			} else if (user.getWenliType() == 1) {
				txtUserWenliType.setText("文科");
			} else if (user.getWenliType() == 2) {
				txtUserWenliType.setText("理科");
			}
			initLoadTime();
		}
	}

	private void initLoadTime() {
		// The key is the student ID followed by "limit_load", defaulting to 30 days. Only 7, 14
		// and 30 update the label; any other stored value leaves the layout's text as it is.
		int days = sp.getInt(XueApplication.studentID + "limit_load", 30);
		switch (days) {
		case 7:
			txtLimit.setText(days + "天");
			break;
		case 14:
			txtLimit.setText(days + "天");
			break;
		case 30:
			txtLimit.setText(days + "天");
			break;

		default:
			break;
		}

	}

	private void setOnClickListener() {
		layoutLimit.setOnClickListener(this);
		layoutArea.setOnClickListener(this);
		layoutSchoolLength.setOnClickListener(this);
		layoutWenLi.setOnClickListener(this);
		layoutGrade.setOnClickListener(this);
		btnSetiingExit.setOnClickListener(this);
		ckSound.setOnClickListener(this);
		ckShock.setOnClickListener(this);
		// The listener always returns false, so the ScrollView still receives and handles every
		// touch.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer-index bits so multi-touch actions compare
				// correctly.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (event.getX() < touchingWidth) {
						touchingAreaLeft = -1;
					}
					x = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					// Turns the stored start X into a displacement, e.g. down at 300 and up at 120
					// gives -180.
					x = (int) event.getRawX() - x;
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		initUserInfo();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckSound:
			setUserSetting(ckSound, mContext.getString(R.string.setting_sound));
			break;
		case R.id.ckShock:
			setUserSetting(ckShock, mContext.getString(R.string.setting_shake));
			break;
		case R.id.layoutLimit:
			startActivity(new Intent(mContext, ModifyLimitLoad.class));
			break;
		case R.id.layoutArea:
			// The label is split at its first "-": "A-B" sends province "A" and city "B" as extras
			// to ModifyUserProvince.
			String str_provinceCity = txtProvinceName.getText().toString();
			int address = str_provinceCity.indexOf("-");
			currentProvinceName = str_provinceCity.substring(0, address);
			currentCityName = str_provinceCity.substring(address + 1, str_provinceCity.length());
			Intent intent_grade = new Intent(mContext,
					ModifyUserProvince.class);
			intent_grade.putExtra("currentProvinceName", currentProvinceName);
			intent_grade.putExtra("currentCityName", currentCityName);
			startActivity(intent_grade);
			break;
		case R.id.layoutGrade:
			startActivity(new Intent(mContext, ModifyUserGrade.class));
			break;
		case R.id.layoutSchoolLength:
			startActivity(new Intent(mContext, XuezhiActivity.class));
			break;
		case R.id.layoutWenLi:
			startActivity(new Intent(mContext, WenLiActivity.class));
			break;
		case R.id.btnSetiingExit:
			alertExit();
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	protected void alertExit() {
		// Plays a sound, opens the login screen and finishes this activity, so Back does not
		// return to settings; the cast holds because mContext is this activity.
		ExMediaPlayer.getInstance().play(getApplicationContext(),
				33, null);
		Intent intent = new Intent(mContext, YULoginActivity.class);
		startActivity(intent);
		((Activity) mContext).finish();
	}

	private void initUserInfo() {
		// The user is refreshed first because initUserSetting reads its user ID.
		user = XueApplication.user;
		initUserSetting(ckSound, mContext.getString(R.string.setting_sound));
		initUserSetting(ckShock, mContext.getString(R.string.setting_shake));
		initUser();
	}

	/**
	 * Picks the preference key by comparing the title with the localized string resources; a title
	 * matching neither does nothing. Missing keys default to true, so a new user sees both
	 * switches on.
	 */
	public void initUserSetting(Button cb, String title) {
		SharedPreferences userSetting = mContext.getSharedPreferences(
				"xd_xplan", Context.MODE_PRIVATE);
		int userID = user.getUserID();
		if (title.equalsIgnoreCase(mContext.getString(R.string.setting_sound))) {
			boolean isSound = userSetting.getBoolean("sound_" + userID,
					true);
			if (isSound == this.On) {
				cb.setBackgroundResource(R.drawable.on);
			} else {
				cb.setBackgroundResource(R.drawable.off);
			}
		} else if (title.equalsIgnoreCase(mContext
				.getString(R.string.setting_shake))) {
			boolean isShock = userSetting.getBoolean("shock_" + userID,
					true);
			if (isShock == this.On) {
				cb.setBackgroundResource(R.drawable.on);
			} else {
				cb.setBackgroundResource(R.drawable.off);
			}
		}
	}

	// 设置
	public void setUserSetting(Button cb, String title) {
		// Reads the current flag, writes its opposite with a synchronous commit and swaps the
		// background to match. For example, with no stored key it reads true, stores false and
		// shows the off drawable.
		SharedPreferences userSetting = mContext.getSharedPreferences(
				"xd_xplan", Context.MODE_PRIVATE);
		int userID = user.getUserID();
		if (title.equalsIgnoreCase(mContext.getString(R.string.setting_sound))) {
			boolean isSound = userSetting.getBoolean("sound_" + userID,
					true);
			if (isSound == this.On) {
				userSetting.edit()
						.putBoolean("sound_" + userID, this.Off)
						.commit();
				cb.setBackgroundResource(R.drawable.off);
			} else {
				userSetting.edit()
						.putBoolean("sound_" + userID, this.On).commit();
				cb.setBackgroundResource(R.drawable.on);
			}
		} else if (title.equalsIgnoreCase(mContext
				.getString(R.string.setting_shake))) {
			boolean isShock = userSetting.getBoolean("shock_" + userID,
					true);
			if (isShock == this.On) {
				userSetting.edit()
						.putBoolean("shock_" + userID, this.Off)
						.commit();
				cb.setBackgroundResource(R.drawable.off);
			} else {
				userSetting.edit()
						.putBoolean("shock_" + userID, this.On).commit();
				cb.setBackgroundResource(R.drawable.on);
			}
		}
	}

	@Override
	public void findViews() {
		btnSetiingExit = (TextView) findViewById(R.id.btnSetiingExit);
		scrollview = (ScrollView) findViewById(R.id.id_scrollview);
		layoutGrade = (RelativeLayout) findViewById(R.id.layoutGrade);
		layoutLimit = (RelativeLayout) findViewById(R.id.layoutLimit);
		layoutSchoolLength = (RelativeLayout) findViewById(R.id.layoutSchoolLength);
		layoutWenLi = (RelativeLayout) findViewById(R.id.layoutWenLi);
		layoutArea = (RelativeLayout) findViewById(R.id.layoutArea);
		txtProvinceName = (TextView) findViewById(R.id.txtAreaName);
		txtLimit = (TextView) findViewById(R.id.txtLimit);
		txtUserGrade = (TextView) findViewById(R.id.txtUserGrade);
		txtUserSchoolLength = (TextView) findViewById(R.id.txtUserSchoolLength);
		txtUserWenliType = (TextView) findViewById(R.id.txtUserWenliType);
		ckSound = (Button) findViewById(R.id.ckSound);
		ckShock = (Button) findViewById(R.id.ckShock);
	}

	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.shezhi));
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

	}

	/**
	 * The transition is overridden right after finish so the close uses the slide-right animation
	 * instead of the default.
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/**
	 * Back closes with the same animation as the title-bar button; false is returned for every
	 * key, including Back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * doInBackground reads the asset off the main thread; onPostExecute runs on the main thread,
	 * so it may update txtProvinceName.
	 */
	public class GetProvinceData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return StringUntil.getAssetsString(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setConferencesMapData(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 解析省市数据，找出当前省份和城市的名称
		 */
		private void setConferencesMapData(String data) {
			// Parsing is skipped when StringUntil reports the text as null or as an error; the
			// label then keeps its current text.
			if (!StringUntil.isNull(data) && !StringUntil.checkError(data)) {
				try {
					// Expected shape: an array of provinces, each with ProvinceName, ID and a city
					// array whose entries carry CityName and ID.
					JSONArray jsonArray_province = new JSONArray(data);
					for (int i = 0; i < jsonArray_province.length(); i++) {
						JSONObject jsonObject = jsonArray_province
								.getJSONObject(i);
						String ProvinceName = "";
						if (!jsonObject.isNull("ProvinceName")) {
							ProvinceName = jsonObject.getString("ProvinceName");
						}
						// 获取到了当前的省份Id
						if (!jsonObject.isNull("ID")) {
							int ID = jsonObject.getInt("ID");
							// A matching province updates both this screen's name and the shared
							// XueApplication.user.
							if(ID==currentProvinceId){
								currentProvinceName=ProvinceName;
								XueApplication.user.setProvinceName(currentProvinceName);
							}
						}
						if (!jsonObject.isNull("city")) {
							// The city field is read as a string and re-parsed into its own
							// JSONArray.
							JSONArray _cityjsonArray = new JSONArray(
									jsonObject.getString("city"));

							for (int j = 0; j < _cityjsonArray.length(); j++) {
								JSONObject _cityjsonObject = (JSONObject) _cityjsonArray
										.opt(j);
								String CityName = "";
								if (!_cityjsonObject.isNull("CityName")) {
									CityName = _cityjsonObject
											.getString("CityName");

								}
								//获取到了当前的城市Id
								if (!_cityjsonObject.isNull("ID")) {
									int CityId = _cityjsonObject
											.getInt("ID");
									// Cities under every province are checked, not only those
									// under the matched one. The label joins currentProvinceName
									// as it stands at that moment with the matched city name.
									if(CityId==currentCityId){
										currentCityName=CityName;
										XueApplication.user.setCityName(currentCityName);
										txtProvinceName.setText(currentProvinceName+"-"+currentCityName);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// A malformed entry stops the loop; matches found before it keep their
					// updates.
					e.printStackTrace();
				}
			}
		}
	}
}
