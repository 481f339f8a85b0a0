/*
 * Blackboard screen that puts a new PaintView into a container made one and a half times the
 * screen height and lets drawing drag that container through the extra height. The steps in
 * onCreate run in order because the drag range uses the heights set just before it.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormerio.core.library.util.ApplicationUtil;

import xd.lormerio.app.R;
import xd.lormerio.app.paintview.PaintView;
import xd.lormerio.app.paintview.PaintViewCallBack;

public class BlackBoardActivity extends BaseActivity{

	private int screenHeight;
	private int layoutHeight;
	private PaintView mPaintView = null;
	private Context mContext;
	private RelativeLayout blackboard_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackboard);
		
		mContext = this;
		
		// Repeats the lookup that BaseActivity.setContentView already did.
		findTitleViews(mContext);
		
		//初始化控件
		findWeigets();
		
		//初始化画板
		initPaintView();
		
		//设置画板高度
		setBlackBoardHeight();
		
		//设置画板移动
		setPaintViewMoive();
		
		//画板状态回调
		initCallBack();
	}



	private void findWeigets() {
		blackboard_layout = (RelativeLayout) findViewById(R.id.blackboard_layout);
		title_bar_mid.setText("黑板");
	}

	/**
	 * 初始化画板
	 */
	private void initPaintView() {
		mPaintView = new PaintView(mContext);
		// Clears the container so the PaintView is its only child.
		blackboard_layout.removeAllViews();
		blackboard_layout.addView(mPaintView);
	}

	/**
	 * 设置画板高度
	 */
	private void setBlackBoardHeight() {
		screenHeight = ApplicationUtil.getScreenWH((Activity) mContext)[1];
		// For example, a 1920 px screen gives a 2880 px container.
		layoutHeight = screenHeight + screenHeight/2;
		// The container's parent must be a LinearLayout for these params and the top margin to
		// apply.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
		layoutParams.topMargin = 50;
		blackboard_layout.setLayoutParams(layoutParams);
	}


	/**
	 * 设置画板移动
	 */
	private void setPaintViewMoive() {
		// The 50 matches the top margin. With a 1920 px screen this is 2880 - 1870 = 1010 px of
		// drag range.
		int differenceHeight = layoutHeight - (screenHeight - 50);
		mPaintView.setDrag(true);
		mPaintView.setMoveView(blackboard_layout,differenceHeight);
	}
	
	
	/**
	 * 画板状态回调
	 */
	private void initCallBack() {
		// Both callbacks are empty, so drawing state changes trigger nothing here.
		mPaintView.setCallBack(new PaintViewCallBack() {
			@Override public void onTouchDown() {
			}
			@Override public void onHasDraw() {
			}
		});
		
	}
	
	
	

}
