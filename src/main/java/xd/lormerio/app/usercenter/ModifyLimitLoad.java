/*
 * Lets the student pick a value of 7, 14 or 30 days and saves it under a per-student key made from
 * studentID plus "limit_load". onCreate binds the three rows, highlights the row matching the
 * saved value, and registers this activity as their click listener. A click saves that row's
 * value, shows an "ok" toast and closes the screen.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;

public class ModifyLimitLoad extends BaseActivity implements View.OnClickListener{
	private RelativeLayout day_seven;
	private RelativeLayout day_fifteen;
	private RelativeLayout month_one;
	Context mContext = this;

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_limit_load);
		initTitleBar();
		// findViews must run before initLoadTime and setOnClickListener, which both use the row
		// fields it sets.
		findViews();
		initLoadTime();
		setOnClickListener();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.day_seven:
			// The key joins studentID and "limit_load", so a studentID of 1001 gives
			// "1001limit_load"; initLoadTime reads the same key.
			sp.edit()
					.putInt(
							XueApplication.studentID + "limit_load",
							7).commit();
			finish();
			ToastUtil.toast(mContext, "ok");
			break;
		case R.id.day_fifteen:
			sp.edit()
			.putInt(
					XueApplication.studentID + "limit_load",
					14).commit();
			ToastUtil.toast(mContext, "ok");
			finish();
			break;
		case R.id.month_one:
			sp.edit()
			.putInt(
					XueApplication.studentID + "limit_load",
					30).commit();
			ToastUtil.toast(mContext, "ok");
			finish();
			break;
		default:
			break;
		}

	}


	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.limitload));
		titlebar_left.setVisibility(View.VISIBLE);
		// 注册侦听事件
		titlebar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();

			}
		});
	}
	

	
	private void initLoadTime() {
		// With nothing saved yet the default of 30 applies, so month_one is highlighted; a stored
		// value other than 7, 14 or 30 highlights no row.
		int limit_load = sp.getInt(XueApplication.studentID+"limit_load",30);
		switch(limit_load){
		case 7:
			day_seven.setBackgroundResource(R.drawable.setting_main_msg_cornor_bottom);
		break;
		case 14:
			day_fifteen.setBackgroundResource(R.drawable.setting_main_msg_cornor_bottom);
		break;
		case 30:
			month_one.setBackgroundResource(R.drawable.setting_main_msg_cornor_bottom);
		break;
		default:
		break;
		}
	}
	
	// 注册监听事件
	private void setOnClickListener() {
		day_seven.setOnClickListener(this);
		day_fifteen.setOnClickListener(this);
		month_one.setOnClickListener(this);
	}
	
	@Override
	public void findViews() {
		day_seven = (RelativeLayout) findViewById(R.id.day_seven);
		day_fifteen = (RelativeLayout) findViewById(R.id.day_fifteen);
		month_one = (RelativeLayout) findViewById(R.id.month_one);
	}
	
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
