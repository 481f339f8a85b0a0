/*
 * Lets the user choose how many days of papers to load: 7, 15 or 30. When the screen opens, the
 * value stored in SaveData decides which of the three rows gets the highlighted background.
 * Tapping a row saves its day count, shows a toast and closes the screen. findViews must run
 * before initLoadTime and setOnClickListener, because both use the three row fields.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.utils.XueToast;

public class ModifyLimitLoadActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout day_seven;
	private RelativeLayout day_fifteen;
	private RelativeLayout month_one;

	Context	mContext = ModifyLimitLoadActivity.this;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_limit_load);
		
		initTitleBar();
		// This activity's findViews does not call super.findViews; it only fills the three row
		// fields.
		findViews();
		initLoadTime();
		setOnClickListener();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.day_seven:
			// Each row saves its own fixed count (7, 15 or 30) through setPaperQueryLimitTime.
			// That is the same value initLoadTime reads back to pick the highlighted row.
			SaveData.getspInstance(this).setPaperQueryLimitTime(7);
			finish();
			XueToast.showToast(mContext, "ok");
			break;
		case R.id.day_fifteen:
			SaveData.getspInstance(this).setPaperQueryLimitTime(15);
			XueToast.showToast(mContext, "ok");
			finish();
			break;
		case R.id.month_one:
			SaveData.getspInstance(this).setPaperQueryLimitTime(30);
			XueToast.showToast(mContext, "ok");
			finish();
			break;
		}
	}

	private void initTitleBar() {
		final ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.limitload));
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeActivity();
			}
		});
	}
	/**
	 * 获取默认加载时间设置
	 */
	private void initLoadTime() {
		int days = SaveData.getspInstance(this).getPaperQueryLimitTime();
		// A stored value other than 7, 15 or 30 leaves every row with its layout background, so no
		// row appears selected.
		switch (days) {
		case 7:
			day_seven.setBackgroundResource(R.drawable.setting_main_msg_cornor_bottom);
			break;
		case 15:
			day_fifteen.setBackgroundResource(R.drawable.setting_main_msg_cornor_bottom);
			break;
		case 30:
			month_one.setBackgroundResource(R.drawable.setting_main_msg_cornor_bottom);
			break;
		}
	}
	/**
	 * 设置监听
	 */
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
		// Only the title bar's back button calls this, so leaving by a row tap uses the default
		// transition instead of this right-push pair.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);

	}
}
