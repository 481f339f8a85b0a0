/*
 * Builds the exam page's title bar from the exam_paper_title_bar layout and forwards its button
 * taps to an OnTitleOnClickListener. The light-mode and full-screen entries keep their own toggle
 * state and pass the new value to the listener. Every tap stores the current time in time, which
 * hideTitle compares against HIDE_TIME. The bar slides in or out with TranslateAnimation, and
 * run() and hideTitle lazily cache the layout sizes that moveDown uses. The constructor casts its
 * Context to ExamPaperActivityNew, and the listener must be set before any button other than back
 * is tapped.
 */
package xd.lormerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.ExamPaperActivityNew;

/**
 * 练习问题标题栏
 * 
 */
@SuppressLint("NewApi")
public class ExamPaperTitleView extends RelativeLayout implements View.OnClickListener, Runnable, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Callbacks the host implements; onLightModeChange and onFullScreen receive the value the
	 * toggle has just switched to.
	 */
	public interface OnTitleOnClickListener{
		public void onBack();
		public void onJump();
		public void onTextSizeBig();
		public void onTextSizeSmall();
		public void onLightModeChange(boolean isSun);
		public void onFullScreen(boolean isFullScreen);
	}
	
	private static final int HANDLER_TIME = 1000;
	/**
	 * Duration in milliseconds of both the slide-in and the slide-out animation.
	 */
	private static final int ANIMATION_TIME = 500;
	/**
	 * Milliseconds since the last tap after which hideTitle plays its animation.
	 */
	private static final int HIDE_TIME = 10000;
	
	private ExamPaperActivityNew activity;	//父级Activity
	private RelativeLayout root;	//根布局
	private ImageButton back;	//返回按钮
	private ImageButton jump;	//题目栏按钮
	private ImageButton sizeUp;	//增大字体
	private ImageButton sizeDown;	//减小字体
	
	private LinearLayout layout_min_id;
	private LinearLayout layout_max_id;
	
	private LinearLayout fullScreenLayout;
	private TextView fullSceenText;
	
	public LinearLayout layout_light_id;
	private CheckBox size_light_id;
    private boolean isSun = false;
	private ImageView rope;	//拉动按钮
	
	/**
	 * View bounds, captured once on first use and never refreshed afterwards.
	 */
	private Rect rect;
	/**
	 * Heights are cached lazily while still 0, because getHeight returns 0 until layout has run.
	 */
	private int rootHeight = 0;
	private int ropeHeight = 0;
	private int mode_up = 0;
	private int mode_down = 1;
	
	private boolean isOpen = false;
	
	private OnTitleOnClickListener titleClick;
	private RelativeLayout.LayoutParams viewLP;
	private RelativeLayout.LayoutParams ropeLP;
	
	/**
	 * Timestamp in milliseconds of the most recent tap, reset in onClick.
	 */
	public long time = 0;
	
	private boolean fullScreen = false; //默认false，小屏
	
	int oldY = 0;
	int deltaY = 0;
	
	public ExamPaperTitleView(Context context) {
		super(context);
		initTitleButton(context);
	}
	
	public ExamPaperTitleView(Context context, AttributeSet attrs){
		super(context, attrs);
		initTitleButton(context);
	}
	
	public ExamPaperTitleView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initTitleButton(context);
	}
	
	private void initTitleButton(Context context){
		// Throws ClassCastException if the view is inflated with any context other than
		// ExamPaperActivityNew.
		activity = (ExamPaperActivityNew) context;
		RelativeLayout allView = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exam_paper_title_bar, null);
		this.addView(allView);
		
		root = (RelativeLayout) allView.findViewById(R.id.part_one);
		// This is the same params object the root view uses; moveDown changes its topMargin and
		// then reapplies it.
		viewLP = (RelativeLayout.LayoutParams) root.getLayoutParams();
		
		back = (ImageButton) allView.findViewById(R.id.titlebar_left);
		back.setOnClickListener(this);
		
		layout_max_id = (LinearLayout) allView.findViewById(R.id.layout_max_id);
		layout_max_id.setOnClickListener(this);
		
		layout_min_id = (LinearLayout) allView.findViewById(R.id.layout_min_id);
		layout_min_id.setOnClickListener(this);
		
		fullScreenLayout = (LinearLayout) allView.findViewById(R.id.layout_full_screen);
		fullSceenText = (TextView) allView.findViewById(R.id.full_screen_text);
		fullScreenLayout.setOnClickListener(this);
		
		layout_light_id = (LinearLayout) allView.findViewById(R.id.layout_light_id);
		layout_light_id.setOnClickListener(this);
		size_light_id = (CheckBox)allView.findViewById(R.id.size_light_id);
		
		jump = (ImageButton) allView.findViewById(R.id.titlebar_right);
		jump.setOnClickListener(this);
		rope = (ImageView) allView.findViewById(R.id.rope);
		rope.setOnClickListener(this);
		
		//设置时间,所有按钮点击时候，更新该时间
		time = System.currentTimeMillis();
		
		//控制上升和下降使用的
		ropeLP = (RelativeLayout.LayoutParams) rope.getLayoutParams();
	}
	
	/**
	 * Example: if time was set at 0 ms, a call at 10500 ms with isOpen false plays the slide-in,
	 * while a call at 9000 ms does nothing.
	 */
	private void hideTitle(){
		if(rootHeight == 0)
			rootHeight = root.getHeight();
		if(ropeHeight == 0)
			ropeHeight = rope.getHeight();
		if(rect == null){
			rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
		}
		
		long current = System.currentTimeMillis();
		if((current - time) > HIDE_TIME && !isOpen)
			getTranslateUp();
	}
	
	/**
	 * While isOpen is false this plays the slide-in animation; when it is true it plays the
	 * slide-out, which ends with the view GONE.
	 */
	public void animationLayout(){
		if(isOpen)
			getTranslateDown();
		else
			getTranslateUp();
	}
    
	
	/**
	 * ropeLP.topMargin:用于绘制rope的margin距离,
	 * 最小为0，说明rect.topMargin一定是大于0的。
	 * rect.topMargin不可以大于rect 的height/2
	 * @param y
	 */
	private void  moveDown(int y){
		if(rootHeight == 0)
			rootHeight = root.getHeight();
		if(ropeHeight == 0)
			ropeHeight = rope.getHeight();
		
		// top is the rope's proposed margin. When closed, with rootHeight 200, rope margin 40 and
		// y 30, top is 70, which is below 100 and is accepted. If the root margin is -150, it also
		// moves to -120. If the root margin is -10, -10 + 30 would be positive, so only the rope
		// moves.
		int top = ropeLP.topMargin + y;
		if(isOpen){
			// When open, only moves that keep the rope margin at or below 0 are applied.
			if(top <= 0){
				if (viewLP.topMargin + y <= 0) {
					viewLP.topMargin = viewLP.topMargin + y;
					root.setLayoutParams(viewLP);
				}
				ropeLP.topMargin = top;
				rope.setLayoutParams(ropeLP);
			}
		}else{
			if(top >= 0 && top < rootHeight/2){
				if(viewLP.topMargin + y <= 0){
					viewLP.topMargin = viewLP.topMargin + y;
					root.setLayoutParams(viewLP);
				}
				ropeLP.topMargin = top;
				rope.setLayoutParams(ropeLP);
			}
		}
	}
	
	private void resetTwoView(){
	}
	
	public void setOnTitleClickListener(OnTitleOnClickListener l){
		this.titleClick = l;
	}

	@Override
	public void onClick(View v) {
		//点击按钮后设置时间
		time = System.currentTimeMillis();
		// size_min_id and size_max_id share branches with their enclosing layouts, so tapping
		// either the icon or the layout has the same effect.
		switch (v.getId()) {
		case R.id.titlebar_left:
			if(titleClick != null)
				titleClick.onBack();
			break;
		case R.id.titlebar_right:
			titleClick.onJump();
			break;
		case R.id.size_min_id:
		case R.id.layout_min_id:
			titleClick.onTextSizeSmall();
			break;
		case R.id.size_max_id:
		case R.id.layout_max_id:
			titleClick.onTextSizeBig();
			break;
		case R.id.layout_light_id:
			// isSun is flipped before the drawable is chosen, so the moon image is shown while
			// isSun is true.
			isSun = !isSun;
			if(isSun)
				size_light_id.setBackgroundResource(R.drawable.moon);
			else {
				size_light_id.setBackgroundResource(R.drawable.light);
			}
			titleClick.onLightModeChange(isSun);
			break;
		case R.id.layout_full_screen:
			changeFullsceen();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 改变全屏状态
	 */
	private void changeFullsceen(){
		// The label names the mode the next tap switches to, so after entering full screen it
		// reads 小屏.
		if(!fullScreen){
			fullSceenText.setText("小屏");
			fullScreen = true;
			titleClick.onFullScreen(fullScreen);
		}else{
			fullSceenText.setText("全屏");
			fullScreen = false;
			titleClick.onFullScreen(fullScreen);
		}
	}

	/**
	 * Runnable entry point; it caches sizes like hideTitle does, but plays the slide-in without
	 * checking the elapsed time.
	 */
	@Override
	public void run() {
		if(rootHeight == 0)
			rootHeight = root.getHeight();
		if(ropeHeight == 0)
			ropeHeight = rope.getHeight();
		if(rect == null){
			rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
		}
		getTranslateUp();
	}
	
	/**
	 * Makes the view visible, then slides it from one own-height below into its laid-out position
	 * over 500 ms. It returns null, not the animation.
	 */
	public TranslateAnimation getTranslateUp(){
		this.setVisibility(View.VISIBLE);
		TranslateAnimation trans = 
				new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		trans.setDuration(ANIMATION_TIME);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		this.startAnimation(trans);
		return null;		
	}
	
	@SuppressLint("NewApi")
	public TranslateAnimation getTranslateDown(){
		TranslateAnimation trans = 
				new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		trans.setDuration(ANIMATION_TIME);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			} 
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ExamPaperTitleView.this.setVisibility(GONE);
			}
		});
		this.startAnimation(trans);
		return null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sets isSun to the checked state instead of toggling it, and does not change the checkbox
		// background the way the click path does.
		isSun = isChecked;
		titleClick.onLightModeChange(isChecked);
	}
}
