/*
 * Shows the last registration step: the user's area, grade, school-length system and arts/science
 * choice, and each row opens its own Modify* activity to edit that value. The shared
 * XueApplication.user object is where those activities store the choices and also what this screen
 * reads. onCreate resets grade type to 0 and wenli type to 3, and onResume redraws every label
 * from the user object, so the screen refreshes when the user comes back from an editor. The
 * submit button goes on only when no label still holds a "选择" prompt, and then it passes the
 * user's name and password to LoginActivity.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;

public class FinalRegisterSetting extends BaseActivity implements android.view.View.OnClickListener{


	private RelativeLayout		splash_layoutArea, 
								splash_layoutGrade,
								splash_layoutSchoolLength, splash_layoutWenLi;
	private Button				visitor_login_button;

	private TextView			splash_txtAreaName, 
								splash_txtUserGrade, 
								splash_txtUserSchoolLength, 
								splash_txtUserWenliType;
	
	private String				currentProvinceName = "", 
								currentCityName = "";
	
	private String				currentProvinceId, 
								currentCityId;
	
	private Context				mContext;
	
	/**
	 * Same object as XueApplication.user, so edits that the Modify* activities make to that shared
	 * object show up here without any result being passed back.
	 */
	UserEntity user=null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_to_setting);
		mContext = this;
		findTitleViews(mContext);
		findViews();
		setListener();
		// XueApplication.user must already be set here, or the two setters below throw on null.
		// They reset the choices on every creation: grade type 0 is drawn as 6-3 and wenli type 3
		// as "全部".
		user=XueApplication.user;
		user.setGradeType(0);
		user.setWenliType(3);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only on creation, so values picked in the Modify* screens
		// appear when the user returns.
		initUserInfo();
	}
	
	@Override
	public void findViews() {
		super.findViews();
		
		splash_layoutArea				=			(RelativeLayout)			findViewById(R.id.splash_layoutArea);
		splash_layoutGrade				=			(RelativeLayout)			findViewById(R.id.splash_layoutGrade);
		splash_layoutSchoolLength		=			(RelativeLayout)			findViewById(R.id.splash_layoutSchoolLength);
		splash_layoutWenLi				=			(RelativeLayout)			findViewById(R.id.splash_layoutWenLi);
		splash_txtAreaName				=			(TextView)					findViewById(R.id.splash_txtAreaName);
		splash_txtUserGrade				=			(TextView)					findViewById(R.id.splash_txtUserGrade);
		splash_txtUserSchoolLength		=			(TextView)					findViewById(R.id.splash_txtUserSchoolLength);
		splash_txtUserWenliType			=			(TextView)					findViewById(R.id.splash_txtUserWenliType);
		visitor_login_button			=			(Button)					findViewById(R.id.visitor_login_button);
		
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText("注册");
	}
	
	@Override
	public void setListener() {
		super.setListener();
		
		splash_layoutArea.setOnClickListener(this);
		splash_layoutGrade.setOnClickListener(this);
		splash_layoutSchoolLength.setOnClickListener(this);
		splash_layoutWenLi.setOnClickListener(this);
		visitor_login_button.setOnClickListener(this);
		title_bar_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title bar back arrow does the same as the back key: it opens LoginSelectActivity and
		// closes this screen.
		case R.id.titlebar_left:
			Intent intent =new Intent(mContext,LoginSelectActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.splash_layoutArea:
			startActivity(new Intent(mContext, ModifyUserProvinceActivity.class));
			break;
		case R.id.splash_layoutGrade:
			startActivity(new Intent(mContext, ModifyUserGradeActivity.class));
			break;
		case R.id.splash_layoutSchoolLength:
			startActivity(new Intent(mContext, ModifySchoolLengthActivity.class));
			break;
		case R.id.splash_layoutWenLi:
			startActivity(new Intent(mContext, ModifyUserWenLiActivity.class));
			break;
		case R.id.visitor_login_button:
			checkVisitorData();
			break;
		}
	}
	
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(mContext, LoginSelectActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 检查游客注册的数据
	 */
	private void checkVisitorData() {
		// Each check reads the label text, not the user object. A label that still shows a prompt
		// containing "选择" means the value was never picked. The checks run in row order, and only
		// the first missing item gets a toast.
		if(splash_txtAreaName.getText().toString().contains("选择")){
			XueToast.showToast(mContext, "请选择地区");
		} else if(splash_txtUserGrade.getText().toString().contains("选择")){
			XueToast.showToast(mContext, "请选择年级");
		} else if(splash_txtUserSchoolLength.getText().toString().contains("选择")){
			XueToast.showToast(mContext, "请选择学制");
		} else if(splash_txtUserWenliType.getText().toString().contains("选择")){
			XueToast.showToast(mContext, "请选择文理");
		} else{//游客注册
			// All four labels are filled, so the stored user name and password go to LoginActivity
			// as regist_name and regist_pwd.
			Intent intent_regist_login =new Intent();
			intent_regist_login.setClass(mContext, LoginActivity.class);
			intent_regist_login.putExtra("regist_name", user.getUserName());
			intent_regist_login.putExtra("regist_pwd", user.getPassword());
			startActivity(intent_regist_login);
			finish();
		}
		
	}
	
	/**
	 * 从用户信息中取出设置中的用户信息，并显示
	 */
	private void initUserInfo() {
		if(user!=null){
			String temp = "";
			currentProvinceName = user.getProvinceName();
			currentCityName = user.getCityName();
			currentProvinceId = user.getProvince();
			currentCityId = user.getCity();
			// If both names are null the layout's own text stays, and checkVisitorData then checks
			// that text for "选择".
			if(currentProvinceName!=null || currentCityName!=null){
				splash_txtAreaName.setText(currentProvinceName+"-"+ currentCityName);
			}
			
			// The grade text depends on the school system and the global XueApplication.gradeID.
			// With gradeType 1 (5-4), ids 6 to 9 are junior grades one to four. Otherwise id 6 is
			// primary grade six and ids 7 to 9 are junior one to three. For example, gradeID 7
			// shows "初中二年级" under 5-4 and "初中一年级" under 6-3. Any other id falls back to the user's
			// grade name, or to the prompt when that name is null.
			if(user.getGradeType() == 1){
				//5-4学制
				if(XueApplication.gradeID == 6){
					temp = "初中一年级";
					splash_txtUserGrade.setText(temp);
				}else if(XueApplication.gradeID == 7){
					temp = "初中二年级";
					splash_txtUserGrade.setText(temp);
				}else if(XueApplication.gradeID == 8){
					temp = "初中三年级";
					splash_txtUserGrade.setText(temp);
				}else if(XueApplication.gradeID == 9){
					temp = "初中四年级";
					splash_txtUserGrade.setText(temp);
				}else{
					splash_txtUserGrade.setText(user.getGradeName()==null ? "请选择年级" : user.getGradeName());
				}
			}else{
				//6-3学制
				if(XueApplication.gradeID == 6){
					temp = "小学六年级";
					splash_txtUserGrade.setText(temp);
				}else if(XueApplication.gradeID == 7){
					temp = "初中一年级";
					splash_txtUserGrade.setText(temp);
				}else if(XueApplication.gradeID == 8){
					temp = "初中二年级";
					splash_txtUserGrade.setText(temp);
				}else if(XueApplication.gradeID == 9){
					temp = "初中三年级";
					splash_txtUserGrade.setText(temp);
				}else{
					splash_txtUserGrade.setText(user.getGradeName()==null ? "请选择年级" : user.getGradeName());
				}
			}
			
			LG.log("XD", "user.getGradeType()"+ user.getGradeType());
			
			
			// Only 0 is shown as 6-3; every other grade type shows 5-4.
			if(user.getGradeType() == 0){
				splash_txtUserSchoolLength.setText("6-3学制");
			}else{
				splash_txtUserSchoolLength.setText("5-4学制");
			}
			
			
			// Types other than 1, 2 and 3 leave the label as it was.
			if(user.getWenliType() == 3){
				splash_txtUserWenliType.setText("全部");
			}else if(user.getWenliType() == 1){
				splash_txtUserWenliType.setText("文科");
			}else if(user.getWenliType() ==2){
				splash_txtUserWenliType.setText("理科");
			}
		}
	}

}
