/*
 * Settings screen that shows and edits per-user preferences and opens sub-screens for each
 * setting. onCreate binds views and listeners once, while onResume re-reads the current user from
 * XueApplication and the stored values, so changes made in an opened sub-screen show up on return.
 * The sound and shake toggles live in the "xd_xplan" SharedPreferences under keys ending in the
 * user ID, defaulting to true. The task-time and text-type labels come from CoreSPUtil. Clicks on
 * rows and buttons run through one onClick switch, and both the title-bar back button and the back
 * key finish with a slide animation.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormerio.core.library.util.CoreSPUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.ExMediaPlayer;
import xd.lormerio.app.view.MiaoWuTextView;

/**设置列表*/
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	MiaoWuTextView btnSetiingExit;
	Button ckSound,ckShock;
	private Context mContext;
	private UserDB userDB;
	UserEntity user = new UserEntity();
	boolean isOpen = true;
    boolean animationIng = false;

    private SharedPreferences sp;
    /**
     * Boxed flags compared against primitive booleans with ==, which unboxes them, so the
     * comparison is by value.
     */
    private Boolean Off=false,On=true;

	TextView txtProvinceName,txtUserGrade,txtUserSchoolLength,txtUserWenliType;
    
    String savedImage = "";
    int imageW = 0, imageH = 0;
    
    private String currentProvinceName = "";
    private String currentCityName = "";
	//自定义设置
	private MiaoWuTextView TV_set_taskcenter_time,TV_set_taskcenter_type;
	private RelativeLayout RL_set_taskcenter_jiazaiTime,RL_set_taskcenter_wrong;
	private ScrollView id_scrollview;
	private int set_taskTime;
	private String taskTime;
	private RelativeLayout RL_usercenter_textType;
	List<Activity> activityList = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestLoadTitle=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main_activity_new);
		mContext=SettingActivity.this;
		sp =  mContext.getSharedPreferences("xd_xplan", MODE_PRIVATE);
		// The key is formatted with the student ID, so each student keeps a separate task-time
		// value.
		taskTime=String.format(SPKey.task_Time, XueApplication.studentID);
		initTitleBar();
		// Views must be found after setContentView and before setOnClickListener, which uses the
		// fields filled here.
		findId();
		setOnClickListener();
	}

	private void initView() {
		//任务中心设置
		set_taskTime=CoreSPUtil.getInstance(mContext).getInteger_taskTime(taskTime);
		// Only stored values 1, 2 and 3 map to a label; any other value leaves the text as it was.
		if(1==set_taskTime){
			TV_set_taskcenter_time.setText("近一周");
		}else if(2==set_taskTime){
			TV_set_taskcenter_time.setText("近1个月");
		}else if(3==set_taskTime){
			TV_set_taskcenter_time.setText("近3个月");
		}
		// Only 0 and 1 change the label; other values leave it untouched.
		int text_type = CoreSPUtil.getInstance(mContext).getInteger("text_type");
		if(text_type == 0){
			TV_set_taskcenter_type.setText("喵呜字体");
		}else if(text_type == 1){
			TV_set_taskcenter_type.setText("正常字体");
		}
	}

	private void setOnClickListener() {
		btnSetiingExit.setOnClickListener(this);
		ckSound.setOnClickListener(this);
		ckShock.setOnClickListener(this);
		RL_usercenter_textType.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// initUserInfo runs first because it replaces user, whose ID keys the toggle preferences.
		initUserInfo();
		initView();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btnSetiingExit:
				Intent intent1=new Intent(mContext,LoginSelectActivity.class);
				// With CLEAR_TOP, an existing LoginSelectActivity in the task is brought forward
				// and the activities above it are removed; this screen is not finished explicitly.
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				break;
			case R.id.ckSound:
				// Each toggle flips its stored value and swaps the button image in one step.
				setUserSetting(ckSound,mContext.getString(R.string.setting_sound));
				break;
			case R.id.ckShock:
				setUserSetting(ckShock,mContext.getString(R.string.setting_shake));
				break;

			case R.id.RL_usercenter_textType://切换字体
				intent = new Intent(this, TextChangeActivity.class);
				startActivity(intent);
				break;
			case R.id.RL_set_taskcenter_jiazaiTime:
				Intent intent_load=new Intent(mContext,LoadTimeActivity.class);
				startActivity(intent_load);
				break;
			case R.id.RL_set_taskcenter_wrong:
				Intent intent_wrong=new Intent(mContext,WrongSelectActivity.class);
				startActivity(intent_wrong);
				break;
			case R.id.layoutArea:
				//修改地区
				String str_provinceCity = txtProvinceName.getText().toString();
				// Expects "province-city" text split at the first dash, e.g. "A-B" gives index 1,
				// province "A" and city "B"; with no dash, indexOf returns -1 and substring(0, -1)
				// throws StringIndexOutOfBoundsException.
				int address = str_provinceCity.indexOf("-");
				currentProvinceName = str_provinceCity.substring(0,address);
				currentCityName = str_provinceCity.substring(address + 1,str_provinceCity.length());
				Intent intent_grade=new Intent(mContext,ModifyUserProvinceActivity.class);
				intent_grade.putExtra("currentProvinceName",currentProvinceName);
				intent_grade.putExtra("currentCityName",currentCityName);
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
		}
	}

	@SuppressLint("ResourceAsColor")
	protected void alertExit() {
		// Plays sound 33 through the shared player before going to the login screen.
		ExMediaPlayer.getInstance().play(getApplicationContext(), 33, null);
		this.startIntent(LoginActivity.class);
	}
	
	

	
	/**
	 * mContext is this activity, so the cast succeeds and finish closes this screen after the new
	 * one is launched.
	 */
	private void startIntent(@SuppressWarnings("rawtypes") Class clzz){
		Intent intent = new Intent(mContext, clzz);
		startActivity(intent);
		((Activity)mContext).finish();
	}
	
	private void initUserInfo(){
		// The user object created at field setup is replaced on every resume by the
		// application-wide user.
		user = XueApplication.user;
		
		initUserSetting(ckSound, mContext.getString(R.string.setting_sound));
		initUserSetting(ckShock, mContext.getString(R.string.setting_shake));
	}
	
	/**
	 * 初始化用户的各项设置
	 */
	public void initUserSetting(Button cb, String title) {
        // Same preferences file as sp, reopened here so the method only depends on mContext.
        SharedPreferences userSetting = mContext.getSharedPreferences("xd_xplan", MODE_PRIVATE);
        int userID = user.getUserID();
       
        // The setting is chosen by comparing title with the resource strings, ignoring case; a
        // title matching neither leaves the button unchanged.
        if(title.equalsIgnoreCase(getString(R.string.setting_sound))){
            // Default true means a user with no stored value is shown as on.
            boolean isSound = userSetting.getBoolean("sound_"+userID, true);            
            if(isSound==On){     
            	cb.setBackgroundResource(R.drawable.on);
            } else {          	
            	cb.setBackgroundResource(R.drawable.off);
            } 
        } else if(title.equalsIgnoreCase(getString(R.string.setting_shake))){
            boolean isShock = userSetting.getBoolean("shock_"+userID, true);
            if(isShock==On){
            	cb.setBackgroundResource(R.drawable.on);
            } else {
            	cb.setBackgroundResource(R.drawable.off);
            }
        } 
    }
	
	   
    /**
     * Reads the current value (default true), commits the opposite, then updates the image; e.g.
     * for user 7 with no "sound_7" stored it reads true, writes false and shows the off image.
     */
    public void setUserSetting(Button cb, String title) {
        SharedPreferences userSetting =mContext.getSharedPreferences("xd_xplan", MODE_PRIVATE);
        int userID = user.getUserID();
        if(title.equalsIgnoreCase(getString(R.string.setting_sound))){
            boolean isSound = userSetting.getBoolean("sound_"+userID, true); 
            if(isSound==On){
            	// commit writes synchronously, so the new value is stored before the image
            	// changes.
            	userSetting.edit().putBoolean("sound_"+userID, Off).commit();
            	cb.setBackgroundResource(R.drawable.off);
            } else {
            	userSetting.edit().putBoolean("sound_"+userID, On).commit();
            	cb.setBackgroundResource(R.drawable.on);
            }
        } else if(title.equalsIgnoreCase(getString(R.string.setting_shake))){
            boolean isShock = userSetting.getBoolean("shock_"+userID, true);           
            if(isShock==On){
            	userSetting.edit().putBoolean("shock_"+userID, Off).commit();
            	cb.setBackgroundResource(R.drawable.off);
            } else {
            	userSetting.edit().putBoolean("shock_"+userID, On).commit();
            	cb.setBackgroundResource(R.drawable.on);
            }
        }

    }
    
    public void findId() {
    	btnSetiingExit = (MiaoWuTextView) findViewById(R.id.btnSetiingExit);
        txtProvinceName = (TextView) findViewById(R.id.txtAreaName);
        txtUserGrade = (TextView) findViewById(R.id.txtUserGrade);
        txtUserSchoolLength = (TextView) findViewById(R.id.txtUserSchoolLength);
        txtUserWenliType = (TextView) findViewById(R.id.txtUserWenliType);
        ckSound = (Button) findViewById(R.id.ckSound);
        ckShock = (Button) findViewById(R.id.ckShock);

		//任务中心设置
		TV_set_taskcenter_time=(MiaoWuTextView) findViewById(R.id.TV_set_taskcenter_time);
		TV_set_taskcenter_type=(MiaoWuTextView) findViewById(R.id.TV_set_taskcenter_type);
		RL_set_taskcenter_jiazaiTime=(RelativeLayout)findViewById(R.id.RL_set_taskcenter_jiazaiTime);
		RL_set_taskcenter_wrong = (RelativeLayout) findViewById(R.id.RL_set_taskcenter_wrong);
		id_scrollview = (ScrollView)findViewById(R.id.id_scrollview);
		RL_usercenter_textType = (RelativeLayout) findViewById(R.id.RL_usercenter_textType);
		// Resets the scroll position to the top when the views are first bound.
		id_scrollview.smoothScrollTo(0, 0);
		// These two rows get their listeners here rather than in setOnClickListener, so findId
		// must run before any click on them.
		RL_set_taskcenter_jiazaiTime.setOnClickListener(this);
		RL_set_taskcenter_wrong.setOnClickListener(this);
    }
    

	private void initTitleBar(){
		ImageButton titlebar_left=(ImageButton)findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.shezhi));
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title-bar back button shares closeActivity with the back key, so both leave
				// with the same animation.
				closeActivity();
			}
		});
	}

	private void closeActivity(){
		finish();
		// Called right after finish so the right-slide animations replace the default exit
		// transition.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeActivity();
				break;
			default:
				break;
		}
		// Returns false even after handling back, so the key event is reported as not consumed for
		// every key code.
		return false;
	}
}
