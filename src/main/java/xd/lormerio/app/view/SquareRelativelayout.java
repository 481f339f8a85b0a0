/*
 * Builds a home-screen grid of eight image buttons sized from the display width, then starts their
 * entrance animations as soon as it is constructed. Every constructor stores the context and calls
 * createView. createView computes the cell size and adds each button at a fixed cell offset,
 * wrapping two of them in sub-layouts that carry a count badge, and then calls animStat. Callers
 * reach the buttons through the public fields and call updateCountView later to show or hide the
 * two badges.
 */
package xd.lormerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.R;

public class SquareRelativelayout extends RelativeLayout{

	/**
	 * Public so the hosting screen can attach click listeners; createView creates each one, so
	 * none is null once a constructor returns.
	 */
	public Button btn_setting,btn_wrongexam,btn_test,btn_homework,btn_uncomplete,btn_shake,btn_testreport,btn_usercenter;
	
	private Context context;
	/**
	 * Wrappers that let a badge TextView sit over the homework and unfinished buttons; these
	 * wrappers, not the buttons, are what get positioned and animated.
	 */
	private RelativeLayout homework_layout,uncomplete_layout;
	
	private TextView homework_count,uncomplete_count;
	/**
	 * These starting values are placeholders; createView overwrites all three from the screen
	 * width before any child view uses them.
	 */
	private int width = 100,textMargin = 35,circleMargin = 20;
	/**
	 * Duration in milliseconds shared by every slide animation; the fade lasts half of it and
	 * waits one full duration before it starts.
	 */
	int time = 800;
	/**
	 * Tension for each OvershootInterpolator, which sets how far an icon passes its target before
	 * settling back.
	 */
	float interpolatorFloat = 1f;
	
	public SquareRelativelayout(Context context) {
		super(context);
		this.context = context;
		createView();
	}


	public SquareRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		createView();
	}


	@SuppressLint("NewApi") 
	public SquareRelativelayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		createView();
	}
	
	@SuppressLint("NewApi") 
	private void createView(){
		DisplayMetrics dm = new DisplayMetrics();
		// The DisplayMetrics created above is replaced here; the resources' metrics supply the
		// real pixel width.
		dm = getResources().getDisplayMetrics();  //获取设备分辨率对象
		width = dm.widthPixels;
		
		// Cell side is screen width times sqrt(2)/4, so a 2x2 block of cells has a diagonal equal
		// to the screen width, before the 5% shrink. For a 1080 px screen: 1527.3/4 gives 381,
		// times 0.95 gives 361, so circleMargin is 60 and textMargin is 40.
		width = (int)((Math.sqrt(2)*width)/4);
		width = (int)(width*0.95);
		circleMargin = width/6;
		textMargin = circleMargin*2/3;
		
		//测试
		btn_test = new Button(context);
		// Cells are placed only by margins in multiples of width, giving (column, row): test
		// (2,0), wrong-book (1,1), unfinished (2,1), homework (3,1), user center (0,2), shake
		// (1,2), report (2,2), setting (1,3).
		RelativeLayout.LayoutParams oneLP = new RelativeLayout.LayoutParams(width, width);
		oneLP.leftMargin = width*2;
		btn_test.setBackgroundResource(R.drawable.main_test);
		this.addView(btn_test,oneLP);
		
		//作业
		homework_layout = new RelativeLayout(context);
		btn_homework = new Button(context);
		RelativeLayout.LayoutParams twoLP = new RelativeLayout.LayoutParams(width, width);
		twoLP.leftMargin = width*3;
		twoLP.topMargin = width*1;
		btn_homework.setBackgroundResource(R.drawable.main_homework);
		
		// The button fills its wrapper, so the badge added next overlays the button's top-right
		// area.
		homework_layout.addView(btn_homework, new RelativeLayout.LayoutParams(width, width));
		
		// 自定义的作业消息数量
		homework_count = new TextView(context);
		homework_count.setVisibility(View.GONE);
		homework_count.setTextColor(getResources().getColor(R.color.white));
		// Badge text is drawn rotated 45 degrees inside its square; it stays hidden until
		// updateCountView gets a positive count.
		homework_count.setRotation(45f);
		homework_count.setGravity(Gravity.CENTER);
		
		// 添加右上角的消息数量布局参数
		RelativeLayout.LayoutParams homework_lp = new RelativeLayout.LayoutParams(
				circleMargin, circleMargin);
		
		// The badge is a circleMargin-sized square pinned to the wrapper's right edge and inset by
		// textMargin from the right and top.
		homework_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		homework_lp.rightMargin = textMargin;
		homework_lp.topMargin = textMargin;
		
		// 将默认的消息数量添加至作业布局上面
		homework_layout.addView(homework_count, homework_lp);
		this.addView(homework_layout,twoLP);
		
		//未完成
		uncomplete_layout = new RelativeLayout(context);
		btn_uncomplete = new Button(context);
		RelativeLayout.LayoutParams threeLP = new RelativeLayout.LayoutParams(width, width);
		threeLP.leftMargin = width*2;
		threeLP.topMargin = width*1;
		btn_uncomplete.setBackgroundResource(R.drawable.main_unfinished);
		uncomplete_layout.addView(btn_uncomplete,new RelativeLayout.LayoutParams(width, width));
		
		// 自定义的未完成消息数量
		uncomplete_count = new TextView(context);
		uncomplete_count.setRotation(45f);
		uncomplete_count.setVisibility(View.GONE);
		uncomplete_count.setGravity(Gravity.CENTER);
		uncomplete_count.setTextColor(getResources().getColor(R.color.white));
				
		// 添加右上角的消息数量布局参数
		RelativeLayout.LayoutParams uncomplete_lp = new RelativeLayout.LayoutParams(
				circleMargin, circleMargin);
		uncomplete_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		uncomplete_lp.rightMargin = textMargin;
		uncomplete_lp.topMargin = textMargin;
				
		// 将默认的消息数量添加至未完成布局上面
		uncomplete_layout.addView(uncomplete_count, uncomplete_lp);
		this.addView(uncomplete_layout,threeLP);
		
		//错题库
		btn_wrongexam = new Button(context);
		RelativeLayout.LayoutParams fourLP = new RelativeLayout.LayoutParams(width, width);
		fourLP.leftMargin = width*1;
		fourLP.topMargin = width*1;
		btn_wrongexam.setBackgroundResource(R.drawable.main_wrongbook);
		this.addView(btn_wrongexam,fourLP);
		
		//个人中心
		btn_usercenter = new Button(context);
		RelativeLayout.LayoutParams fiveLP = new RelativeLayout.LayoutParams(width, width);
		fiveLP.leftMargin = width*0;
		fiveLP.topMargin = width*2;
		btn_usercenter.setBackgroundResource(R.drawable.main_usercenter);
		this.addView(btn_usercenter, fiveLP);
		
		//摇一摇
		btn_shake = new Button(context);
		RelativeLayout.LayoutParams sixLP = new RelativeLayout.LayoutParams(width, width);
		sixLP.leftMargin = width*1;
		sixLP.topMargin = width*2;
		btn_shake.setBackgroundResource(R.drawable.main_shake);
		this.addView(btn_shake,sixLP);
		
		//我的成绩
		btn_testreport = new Button(context);
		RelativeLayout.LayoutParams sevenLP = new RelativeLayout.LayoutParams(width, width);
		sevenLP.leftMargin = width*2;
		sevenLP.topMargin = width*2;
		btn_testreport.setBackgroundResource(R.drawable.main_testreport);
		this.addView(btn_testreport,sevenLP);
		
		//设置
		btn_setting = new Button(context);
		RelativeLayout.LayoutParams eightLP = new RelativeLayout.LayoutParams(width, width);
		eightLP.leftMargin = width*1;
		eightLP.topMargin = width*3;
		btn_setting.setBackgroundResource(R.drawable.main_setting);
		this.addView(btn_setting,eightLP);
		
		// Started from construction, so the entrance plays once per instance; nothing else in this
		// class calls animStat.
		animStat();
	}
	
	//图标出动效果
	private void animStat(){
		// Each TranslateAnimation moves a view from an offset, measured in its own size, to its
		// laid-out spot; here the test button drops from one cell height above.
		TranslateAnimation topLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f,
				Animation.RELATIVE_TO_SELF,0.0f);
		topLeft.setInterpolator(new OvershootInterpolator(interpolatorFloat));//反弹
		topLeft.setDuration(time);
		
		// Homework slides in from one cell to the right.
		TranslateAnimation topRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,0.0f);
		topRight.setDuration(time);
		topRight.setInterpolator(new OvershootInterpolator(interpolatorFloat));

		// Wrong-book arrives diagonally from the upper left.
		TranslateAnimation midLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f,
				Animation.RELATIVE_TO_SELF,0.0f);
		midLeft.setInterpolator(new OvershootInterpolator(interpolatorFloat));
		midLeft.setDuration(time);
		
		// Report arrives diagonally from the lower right.
		TranslateAnimation midRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF,0.0f);
		midRight.setDuration(time);
		midRight.setInterpolator(new OvershootInterpolator(interpolatorFloat));
		
		// User center slides in from the left.
		TranslateAnimation bottomLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1.0f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,0.0f);
		bottomLeft.setDuration(time);
		bottomLeft.setInterpolator(new OvershootInterpolator(interpolatorFloat));
		
		// Setting rises from one cell below.
		TranslateAnimation bottomRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF,0.0f);
		bottomRight.setDuration(time);
		bottomRight.setInterpolator(new OvershootInterpolator(interpolatorFloat));//反弹
		
		// The fade for the two middle cells waits 800 ms so they appear once the sliding icons
		// arrive, then lasts 400 ms; both views share this one instance and start it together.
		AlphaAnimation centAlpha = new AlphaAnimation(00f, 1.0f);
		centAlpha.setDuration(time/2);
		centAlpha.setStartOffset(time);
		
		homework_layout.startAnimation(topRight);
		uncomplete_layout.startAnimation(centAlpha);
		btn_shake.startAnimation(centAlpha);
		
		btn_wrongexam.startAnimation(midLeft);
		btn_test.startAnimation(topLeft);
		btn_setting.startAnimation(bottomRight);
		btn_usercenter.startAnimation(bottomLeft);
		
		btn_testreport.startAnimation(midRight);
	}
	
	// 更改作业和未完成格子的消息数量，超过99时显示99
	public void updateCountView(int[] counts) {
		// 当有未完成的作业时自定义的消息数量为显示， counts中第一个对应的是未完成格子中的值
		if (counts[1] > 0) {
			homework_count.setVisibility(View.VISIBLE);
			if (counts[1] > 99) {
				homework_count.setText("99");
			} else {
				homework_count.setText("" + counts[1]);
			}
			homework_count.setBackgroundResource(R.drawable.red_r_bj);
		} else {
			homework_count.setVisibility(View.GONE);
		}
		// Same rule for the unfinished badge, driven by counts[0].
		if (counts[0] > 0) {
			uncomplete_count.setVisibility(View.VISIBLE);
			if (counts[0] > 99) {
				uncomplete_count.setText("99");
			} else {
				uncomplete_count.setText(""+counts[0]);
			}
			uncomplete_count.setBackgroundResource(R.drawable.red_r_bj);
		} else {
			uncomplete_count.setVisibility(View.GONE);
		}
		// Text size is set on every call, whether or not the badges are visible.
		homework_count.setTextSize(12);
		uncomplete_count.setTextSize(12);
	}
}
