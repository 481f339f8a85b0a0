/*
 * Lets a visitor choose between two school-grade systems, writes the chosen code onto
 * XueApplication.user and closes. onCreate inflates the layout and then calls initTitleBar, which
 * finds the two rows, before setListener registers this activity as their click listener. The back
 * key and the left title button both leave through closeActivity, which adds a slide animation.
 * Choosing an option stores the code in memory only.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.NetWorkImpAction;

public class VisitorXuezhiActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_six_three, layout_five_four;
	private Context mContext = null;
	UserEntity user;
	UserDB userDB;
	ImageView sixthress_mark, fivefour_mark;
	Handler _handler;
	NetWorkImpAction action;
	/**
	 * The default of 0 is the six-three system, so it stays in effect until onClick stores a
	 * value.
	 */
	private int gradeType = 0; // 0：六三学制  1：五四学制

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schoolchoose);
		mContext = this;
		userDB = new UserDB(mContext);
		user = XueApplication.user;
		_handler = new Handler();
		initTitleBar();
		setListener();
	}

	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText("修改学制");
		title_bar_right.setVisibility(View.INVISIBLE);
		title_bar_right.setBackgroundResource(R.drawable.img_user_edit);
		// The left title button uses closeActivity, so it gets the same slide animation as the
		// back key.
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				closeActivity();
			}
		});
		layout_six_three = (RelativeLayout) findViewById(R.id.layout_six_three);
		layout_five_four = (RelativeLayout) findViewById(R.id.layout_five_four);
		fivefour_mark = (ImageView) findViewById(R.id.fivefour_mark);
		sixthress_mark = (ImageView) findViewById(R.id.sixthress_mark);
	}

	public void setListener() {
		layout_six_three.setOnClickListener(this);
		layout_five_four.setOnClickListener(this);
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/**
	 * Every key returns false, so nothing is reported as handled. The back key still finishes the
	 * screen through closeActivity first.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			closeActivity();
		}
		return false;
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,R.anim.push_point_right_out);
	}

	@Override
	public void onClick(View v) {
		// layout_six_three stores 0 and layout_five_four stores 1. Each case finishes with plain
		// finish(), so no custom animation plays. Unknown ids do nothing.
		switch (v.getId()) {
		case R.id.layout_six_three:
			gradeType = 0;
			XueApplication.user.setGradeType(gradeType);
			finish();
			break;
		case R.id.layout_five_four:
			gradeType = 1;
			XueApplication.user.setGradeType(gradeType);
			finish();
			break;
		default:
			break;
		}
	}

}
