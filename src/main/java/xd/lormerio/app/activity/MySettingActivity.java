/*
 * Shows the signed-in user's settings (region, grade, school system, arts/science track, paper
 * query limit) and two on/off toggles for sound and shake, stored per user in the xd_xplan
 * preferences. onCreate only finds views and wires listeners; onResume calls initUserInfo, which
 * rereads XueApplication.user, redraws the toggles and calls initUser to fill the text rows, so
 * values changed in the editor screens appear when the user comes back. The region label is
 * resolved asynchronously: GetProvinceData reads the provincecity.txt asset off the UI thread, and
 * setConferencesMapData matches the stored province and city IDs against that JSON. Each row opens
 * its editor activity, and the exit row returns to LoginSelectActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.ExMediaPlayer;
import xd.lormerio.app.utils.StringUntil;

/**
 *     【个人-设置】
 */
public class MySettingActivity extends BaseActivity  implements View.OnClickListener{
	TextView btnSetiingExit;
	Button ckShock,ckSound;
	private Context mContext;
	RelativeLayout layoutLimit,layoutArea,layoutGrade,layoutSchoolLength,layoutWenLi;
	UserEntity user = new UserEntity();
	private ImageView img_version_new;
	boolean isOpen = true;
	boolean animationIng=false;
	
	private ScrollView scrollview;
	/**
	 * Set to -1 by the scroll view's touch listener when a press starts left of touchingWidth; it
	 * starts at 0.
	 */
	private int touchingAreaLeft = 0;
	private int touchingWidth=800;
	
	
	private String update_str="update_sign_";
	private Boolean Off=false;
    private Boolean On=true;
	
    TextView txtLimit,txtProvinceName,txtUserGrade,txtUserWenliType,txtUserSchoolLength;
    
    private SharedPreferences sp;

    String savedImage = "";
    int imageW = 0;
    int imageH = 0;
    /**
     * Holds the raw X of the last press at ACTION_DOWN, then is replaced with the horizontal swipe
     * distance at ACTION_UP.
     */
    int x = 0;
    List<Activity> activityList = new ArrayList<Activity>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestLoadTitle=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main_activity);
		mContext=this;
		// Only comparisons with the boxed On/Off Booleans below unbox them, so == compares values
		// rather than identities.
		sp=mContext.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);

		initTitleBar();
		findViews();
		setOnClickListener();
	}
	
	private UserDB userDB;
	
	@SuppressWarnings("static-access")
	private void initUser(){
		userDB=new UserDB(getBaseContext());
		user=XueApplication.user;
		if(user!=null){
			currentProvinceName = user.getProvinceName();
			currentCityName = user.getCityName();
			currentProvinceId=Integer.parseInt(new UserDB(mContext).queryUserProvince(xd.lormerio.app.XueApplication.studentID));
			currentCityId=Integer.parseInt(new UserDB(mContext).queryUserCity(xd.lormerio.app.XueApplication.studentID));
			// Province ID 0 shows a placeholder; any other ID starts the asset lookup, and the
			// label is only filled once a matching city is found.
			if(currentProvinceId==0){
				txtProvinceName.setText(" - ");
			}else{
				new GetProvinceData().execute(str_filename);
			}
			


			// The same gradeID maps to different labels depending on gradeType: for gradeID 7,
			// type 1 shows junior year two and other types show junior year one; IDs outside 6–9
			// fall back to the stored grade name, or an empty string when it is null.
			if(user.getGradeType()==1) {
				if(XueApplication.gradeID==6) {
					txtUserGrade.setText("初中一年级");
				} else if(XueApplication.gradeID==7) {
					txtUserGrade.setText("初中二年级");
				} else if(XueApplication.gradeID==8) {
					txtUserGrade.setText("初中三年级");
				} else if(XueApplication.gradeID==9) {
					txtUserGrade.setText("初中四年级");
				} else {
					txtUserGrade.setText(user.getGradeName()==null?"":user.getGradeName());
				}
			} else {
				if(XueApplication.gradeID==6) {
					txtUserGrade.setText("小学六年级");
				} else if(XueApplication.gradeID==7) {
					txtUserGrade.setText("初中一年级");
				} else if(XueApplication.gradeID==8) {
					txtUserGrade.setText("初中二年级");
				} else if(XueApplication.gradeID==9) {
					txtUserGrade.setText("初中三年级");
				} else {
					txtUserGrade.setText(user.getGradeName()==null?"":user.getGradeName());
				}
			}

			// Both rows are hidden first and then shown by range: gradeID below 10 shows school
			// length, above 10 shows arts/science, and exactly 10 shows neither.
			layoutSchoolLength.setVisibility(View.GONE);
			layoutWenLi.setVisibility(View.GONE);
			if(XueApplication.gradeID<10) {
				layoutSchoolLength.setVisibility(View.VISIBLE);
			}
			if(XueApplication.gradeID>10) {
				layoutWenLi.setVisibility(View.VISIBLE);
			}
			
			// gradeType 0 is labelled the 6-3 system and every other value the 5-4 system.
			if(user.getGradeType()==0) {
				txtUserSchoolLength.setText("6-3学制");
			} else {
				txtUserSchoolLength.setText("5-4学制");
			}

			// A wenliType other than 1, 2 or 3 leaves the label's previous text unchanged.
			if(user.getWenliType()==3) {
				txtUserWenliType.setText("全部");
			} else if(user.getWenliType()==1) {
				txtUserWenliType.setText("文科");
			} else if(user.getWenliType()==2) {
				txtUserWenliType.setText("理科");
			}

			
			initLoadTime();
		}
	}
	
	private void initLoadTime(){
		int days= SaveData.getspInstance(MySettingActivity.this).getPaperQueryLimitTime();
		// Only 7, 15 and 30 days update the label; any other stored value leaves txtLimit
		// unchanged.
		switch (days) {
		case 7:
			txtLimit.setText(days+"天");
		break;
		case 15:
			txtLimit.setText(days+"天");
		break;
		case 30:
			txtLimit.setText(days+"天");
			break;
		default:
			break;
		}
	}
	
	private void setOnClickListener(){
		layoutLimit.setOnClickListener(this);
		layoutArea.setOnClickListener(this);
		layoutSchoolLength.setOnClickListener(this);
		layoutWenLi.setOnClickListener(this);
		layoutGrade.setOnClickListener(this);
		btnSetiingExit.setOnClickListener(this);
		ckSound.setOnClickListener(this);
		ckShock.setOnClickListener(this);
		
		
		
		scrollview.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking with ACTION_MASK drops the pointer index bits, so multi-touch events
				// still match DOWN and UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (event.getX() < touchingWidth) {
						touchingAreaLeft = -1;
					}
					x = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					x = (int) event.getRawX() - x;// 负值为向左滑动，正值为向右滑动
					break;
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so changes saved by the editor activities are
		// shown.
		initUserInfo();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckSound:
			setUserSetting(ckSound,mContext.getString(R.string.setting_sound));
			break;
		case R.id.ckShock:
			setUserSetting(ckShock,mContext.getString(R.string.setting_shake));
			break;
		case R.id.layoutLimit:
			startActivity(new Intent(mContext,ModifyLimitLoadActivity.class));
			break;
		case R.id.layoutArea:
			String str_provinceCity=txtProvinceName.getText().toString();
			int address=str_provinceCity.indexOf("-");
			// Splits at the first '-', so "A-B" gives "A" and "B".
			currentProvinceName=str_provinceCity.substring(0, address);
			currentCityName=str_provinceCity.substring(address + 1, str_provinceCity.length());
			Intent intent_grade=new Intent(mContext,ModifyUserProvinceActivity.class);
			intent_grade.putExtra("currentProvinceName", currentProvinceName);
			intent_grade.putExtra("currentCityName", currentCityName);
			startActivity(intent_grade);
			break;
		case R.id.layoutGrade:
			startActivity(new Intent(mContext,ModifyUserGradeActivity.class));
			break;
		case R.id.layoutSchoolLength:
			startActivity(new Intent(mContext,ModifySchoolLengthActivity.class));
			break;
		case R.id.layoutWenLi:
			startActivity(new Intent(mContext,ModifyUserWenLiActivity.class));
			break;
		case R.id.btnSetiingExit:
			Intent intent = new Intent(mContext,LoginSelectActivity.class);
			// If LoginSelectActivity is already in the task, the activities above it, including
			// this one, are finished instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	protected void alertExit() {
		ExMediaPlayer.getInstance().play(
				getApplicationContext(), 33,null);
		startIntent(LoginActivity.class);
	}

	/**
	 * mContext is this activity, so the cast succeeds and the screen closes right after launching
	 * the target.
	 */
	private void startIntent(Class clzz) {
		Intent intent = new Intent(mContext, clzz);
		startActivity(intent);
		((Activity)mContext).finish();
	}

	private void initUserInfo() {
		user = XueApplication.user;
		initUserSetting(ckSound,mContext.getString(R.string.setting_sound));
		initUserSetting(ckShock,mContext.getString(R.string.setting_shake));
		initUser();
	}

	/**
	 * 设置按钮状态
	 */
	public void initUserSetting(Button cb,String t){
		SharedPreferences userSetting = mContext.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		// The preference key includes the user ID (userID 12 gives "sound_12"), so each user keeps
		// separate toggles; the default true means a new user sees both switched on.
		int userID=user.getUserID();
		// The setting is chosen by comparing t, ignoring case, with the string resources, so a t
		// matching neither leaves the button untouched.
		if(t.equalsIgnoreCase(mContext.getString(R.string.setting_sound))){
			boolean isSound = userSetting.getBoolean("sound_"+userID,true);
			if(isSound==On){
				cb.setBackgroundResource(R.drawable.on);
			}else{
				cb.setBackgroundResource(R.drawable.off);
			}
		}else if(t.equalsIgnoreCase(mContext.getString(R.string.setting_shake))){
			boolean isShock = userSetting.getBoolean("shock_"+userID,true);
			if(isShock==On){
				cb.setBackgroundResource(R.drawable.on);
			}else{
				cb.setBackgroundResource(R.drawable.off);
			}
		}
	}
	
	/**
	 * 切换按钮状态并保存
	 */
	public void setUserSetting(Button cb,String t){
		SharedPreferences userSetting = mContext.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		int userID=user.getUserID();
	    if(t.equalsIgnoreCase(mContext.getString(R.string.setting_sound))){
			// Reads the current value with the same default as initUserSetting, so a first tap on
			// an unset key stores false; commit writes before the icon changes.
			boolean isSound = userSetting.getBoolean("sound_"+userID,true);
			if(isSound==On){
				userSetting.edit().putBoolean("sound_"+userID,Off).commit();
				cb.setBackgroundResource(R.drawable.off);
			}else{
				userSetting.edit().putBoolean("sound_"+userID,On).commit();
				cb.setBackgroundResource(R.drawable.on);
			}
	    }else if(t.equalsIgnoreCase(mContext.getString(R.string.setting_shake))){
			boolean isShock = userSetting.getBoolean("shock_"+userID,true);
			if(isShock==On){
				userSetting.edit().putBoolean("shock_"+userID,Off).commit();
				cb.setBackgroundResource(R.drawable.off);
			}else{
				userSetting.edit().putBoolean("shock_"+userID,On).commit();
				cb.setBackgroundResource(R.drawable.on);
			}
	      }
	}


	@Override
	public void findViews() {
		btnSetiingExit=(TextView)findViewById(R.id.btnSetiingExit);
		scrollview=(ScrollView) findViewById(R.id.id_scrollview);
		layoutGrade=(RelativeLayout) findViewById(R.id.layoutGrade);
		layoutLimit=(RelativeLayout) findViewById(R.id.layoutLimit);
		layoutSchoolLength=(RelativeLayout) findViewById(R.id.layoutSchoolLength);
		layoutWenLi=(RelativeLayout) findViewById(R.id.layoutWenLi);
		layoutArea=(RelativeLayout) findViewById(R.id.layoutArea);
		
		txtProvinceName=(TextView)findViewById(R.id.txtAreaName);
		txtLimit=(TextView)findViewById(R.id.txtLimit);
		txtUserGrade=(TextView)findViewById(R.id.txtUserGrade);
		txtUserSchoolLength=(TextView)findViewById(R.id.txtUserSchoolLength);
		txtUserWenliType=(TextView)findViewById(R.id.txtUserWenliType);
		
		ckSound=(Button)findViewById(R.id.ckSound);
		ckShock=(Button)findViewById(R.id.ckShock);
	}

	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = ((TextView) findViewById(R.id.titlebar_mid));
		mid.setText(getString(R.string.shezhi));
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shares closeActivity with the back key, so both exits use the same slide-out
				// animation.
				closeActivity();
			}
		});
	}
	
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		// Returns false for every key, so the event is not marked handled even after back has
		// closed the screen.
		return false;
	}
	/**********************************省市获取**********************************************************/
	private int currentProvinceId,currentCityId;
	  private String currentProvinceName = "",currentCityName = "";
	  private String str_filename="provincecity.txt";

	  /**
	   * doInBackground reads the asset off the UI thread, and onPostExecute runs on the UI thread,
	   * where changing the label is allowed.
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
		}

		
		private void setConferencesMapData(String	result) {
			// Parsing only happens when StringUntil.isNull and StringUntil.checkError both return
			// false for the text read from the asset.
			if(!StringUntil.isNull(result)){
				 if (StringUntil.checkError(result)) {
				}else{
					try {
						  // Each province object may carry ProvinceName, ID and city; city is read
						  // as a string and parsed again as its own array of objects with CityName
						  // and ID.
						  JSONArray jsonArray_province=new JSONArray(result);
						  for (int i = 0; i < jsonArray_province.length(); i++) {
							JSONObject jsonObject=jsonArray_province.getJSONObject(i);
							String ProvinceName="";
							if(!jsonObject.isNull("ProvinceName")){
								ProvinceName=jsonObject.getString("ProvinceName");
							}
							if(!jsonObject.isNull("ID")){
								int ID=jsonObject.getInt("ID");
								// A match also writes the name into XueApplication.user, so other
								// screens see the resolved name.
								if(ID == currentProvinceId){
									currentProvinceName = ProvinceName;
									XueApplication.user.setProvinceName(currentProvinceName);
								}
							}
							if(!jsonObject.isNull("city")){
								JSONArray _cityjsonArray = new JSONArray(jsonObject.getString("city"));
								for (int j = 0; j < _cityjsonArray.length(); j++) {
									JSONObject _cityjsonObject = (JSONObject) _cityjsonArray.opt(j);
									String CityName="";
									if(!_cityjsonObject.isNull("CityName")){
										CityName=_cityjsonObject.getString("CityName");
									}
									if(!_cityjsonObject.isNull("ID")){
										int CityId=_cityjsonObject.getInt("ID");
										// City IDs are checked under every province, and the label
										// joins whichever province name has matched so far, e.g.
										// "P" and "C" give "P-C".
										if(CityId == currentCityId){
											currentCityName = CityName;
											XueApplication.user.setCityName(currentCityName);
											txtProvinceName.setText(currentProvinceName+"-"+currentCityName);
										}
									}
								}
							}

						}
					} catch (JSONException e) {
						// A malformed entry stops the loop here; names matched before the error
						// stay applied.
						e.printStackTrace();
					}
					
				}
			}
			
		}
		
	
	

}
