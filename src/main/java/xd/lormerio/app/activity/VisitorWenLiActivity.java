/*
 * Lets a visitor choose one of three subject-track options and stores the chosen code on the
 * app-wide user object, then closes. onCreate inflates the layout and then calls initTitleBar,
 * which looks up the rows and marks, before setListener. That order matters because setListener
 * dereferences the rows found earlier. The choice is only set on XueApplication.user; nothing here
 * writes it to UserDB.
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

public class VisitorWenLiActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_all, layout_wenke, layout_like;
	private Context mContext = null;
	UserEntity user;
	UserDB userDB;
	ImageView all_mark, wen_mark, li_mark;
	Handler _handler;
	NetWorkImpAction action;
	/**
	 * The field starts at 0 and onClick replaces it with 3, 1 or 2 just before storing it, so 0 is
	 * never written by this screen.
	 */
	private int wenliType = 0; // 0未设置 1文科    2理科  3文理

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenli);
		mContext = this;
		userDB = new UserDB(mContext);
		// This holds the same reference as XueApplication.user, but onClick writes through the
		// static field directly.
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
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_wenke = (RelativeLayout) findViewById(R.id.layout_wenke);
		layout_like = (RelativeLayout) findViewById(R.id.layout_like);
		all_mark = (ImageView) findViewById(R.id.all_mark);
		wen_mark = (ImageView) findViewById(R.id.wen_mark);
		li_mark = (ImageView) findViewById(R.id.li_mark);
	}

	public void setListener() {
		layout_all.setOnClickListener(this);
		layout_wenke.setOnClickListener(this);
		layout_like.setOnClickListener(this);
	}

	/**
	 * Every startActivity call made from this screen plays the right-push enter and exit animation
	 * pair.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	/**
	 * The back key closes the screen through closeActivity so the push animation plays. The method
	 * returns false for every key, back included, so this override reports no key as handled.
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
		// Rows map to codes as follows: layout_all gives 3, layout_wenke gives 1 and layout_like
		// gives 2. Each case stores its code and calls finish() directly, so the animation used by
		// closeActivity does not play. Views with other ids fall to default and change nothing.
		switch (v.getId()) {
		case R.id.layout_all:
			wenliType = 3;
			XueApplication.user.setWenliType(wenliType);

			finish();
			break;
		case R.id.layout_wenke:
			wenliType = 1;
			XueApplication.user.setWenliType(wenliType);

			finish();
			break;
		case R.id.layout_like:
			wenliType = 2;
			XueApplication.user.setWenliType(wenliType);
			finish();
			break;
		default:
			break;
		}
	}

}
