/*
 * Abstract base for screens with a title bar whose left button closes the screen. After
 * setContentView it stores the title bar views in its own fields, which getLeftBtn, getRightBtn
 * and getTitleText return. Subclasses supply findViews, setListener and setTitleBarText.
 */
package xd.lormerio.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import xd.lormerio.app.view.XdOnlongClickListener;

/**
 * 带有标题栏左右按钮的界面基类
 */
public abstract class LeftBaseActivity extends XdOnlongClickListener {
	private ImageButton btn_left, btn_right;
	private TextView text_title;

	public LeftBaseActivity(int res) {
		super(res);
	}

	@Override
	public abstract void findViews();

	@Override
	public abstract void setListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs on every setContentView call, so each layout set here must contain titlebar_left,
		// because its click listener is set without a null check.
		findTitleViews();
	}

	public void findTitleViews() {
		btn_left = (ImageButton) this.findViewById(R.id.titlebar_left);
		btn_right = (ImageButton) this.findViewById(R.id.titlebar_right);
		text_title = (TextView) this.findViewById(R.id.titlebar_mid);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public abstract void setTitleBarText(TextView titleText);

	@Override
	public ImageButton getLeftBtn() {
		return btn_left;
	}

	protected TextView getTitleText() {
		return text_title;
	}

	@Override
	public ImageButton getRightBtn() {
		return btn_right;
	}
}
