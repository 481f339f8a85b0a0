/*
 * Draws a ring-shaped progress gauge with a number and a caption string in its centre. Theme
 * attributes set the ring colours and a sleep interval, and the constructor starts a background
 * thread that steps mProgress and requests redraws. Nothing is painted until setProcess supplies a
 * value, and the drawn arc then sweeps mProgress times 3.6 degrees clockwise from the top. Callers
 * should set piangjia before the first draw, because drawNumText paints it.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import xd.lormerio.app.R;

public class CustomCircleProgressViewNew_ extends View {
	private int OUTER_DIAMETER = 400;  		// 控件直径
	private int CIRCLEWIDTH = 40;  			// 圆环宽度
	private float MAXPROGRESS = 60;			// 最大进度(从外面传)
	private RectF oval;
	private Paint mArcPaint;
	private Paint mArcPaint2;
	private Paint mNumPaint;
	private Paint mNumPaint2;
	private int radius;
	private int centre;
	private double currentAngle;
	/**
	 * At 3.6 degrees per unit, a value of 100 fills the full 360-degree ring.
	 */
	private float progress_item = 3.6f;			//每个值对应的圆弧所占用的圆弧的度数
	private int NUMTEXTCOLOR = Color.RED;		//当前百分比文字字体颜色
	private double mProgress ;  
	private boolean isArrave = true; 
	/**
	 * Sleep interval in milliseconds between steps of the animation thread.
	 */
	private int SPEED;
	private float baseline;
	private float baseline2;
	private String piangjia;
	
	
	public String getPiangjia() {
		return piangjia;
	}

	public void setPiangjia(String piangjia) {
		this.piangjia = piangjia;
	}

	private int SIZE; //字体大小
	private int BACKGROUNDCOLOR;
	private int CURRENTARCCOLOR;
	private boolean ishuazhi = false;
	double process; //百分比



	public CustomCircleProgressViewNew_(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CustomCircleProgressViewNew_(Context context) {
		this(context, null);
	}

	public CustomCircleProgressViewNew_(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		//获取属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomProgressBar, defStyle, 0);
		// Only attributes present in the set are visited, so a missing attribute leaves its field
		// at 0, which is a transparent colour or no sleep.
		int n = a.getIndexCount();
		for(int i = 0; i < n; i++){
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.CustomProgressBar_BackgroundColor:
				BACKGROUNDCOLOR = a.getColor(attr, Color.GREEN);
				break;
			case R.styleable.CustomProgressBar_SpeedInt:
				SPEED = a.getInt(attr, 20);
				break;
			case R.styleable.CustomProgressBar_ArcColor:
				CURRENTARCCOLOR = a.getColor(attr, Color.RED);
				break;
			}
		}
		a.recycle();
		initArcPaint();
		initNumPaint();
		// Steps mProgress by 1 per pass, clamps it to process and stops once reached. With process
		// still 0 here, the first pass raises mProgress to 1, clamps it back to 0 and ends the
		// loop.
		new Thread() {
			public void run() {
				while (isArrave) {
					mProgress +=1;
					currentAngle = process * progress_item;
					if (mProgress >= process) {
						mProgress = process;
						isArrave = false;
					}else {
						isArrave = true;
					}
					// Called from a worker thread, so postInvalidate is used instead of
					// invalidate.
					postInvalidate();
					try {
						Thread.sleep(SPEED);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			};
		}.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Always a square of OUTER_DIAMETER pixels, whatever the parent's measure specs allow.
		setMeasuredDimension(OUTER_DIAMETER, OUTER_DIAMETER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips painting until setProcess has been called.
		if (ishuazhi) {
			if(canvas == null){
				this.canvas = canvas;
			}
			drawArc(canvas);
			drawNumText(canvas);
		}
		
	}
	/**初始化外环画笔
	 */
	private void initArcPaint() {
		mArcPaint = new Paint();
		centre = OUTER_DIAMETER / 2; // 获取圆心的x坐标  	
		// With the defaults, centre is 200 and radius is 180, so the oval spans 20 to 380 and the
		// stroke sits inside the view.
		radius = centre - (CIRCLEWIDTH/2);  // 圆环的半径 (px)
		
		// The background ring uses a thinner stroke (24 px by default) than the 40 px progress
		// arc.
		mArcPaint.setStrokeWidth(CIRCLEWIDTH-16);
		mArcPaint.setAntiAlias(true);
		mArcPaint.setStyle(Style.STROKE);
		oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius);
		
		mArcPaint2 = new Paint();
		mArcPaint2.setStrokeWidth(CIRCLEWIDTH);
		mArcPaint2.setAntiAlias(true);
		mArcPaint2.setStyle(Style.STROKE);
	}
	private void initNumPaint(int size) {
		// Needs initNumPaint() to have created both paints first. The caption size is the number
		// size minus 110, so a size of 150 gives 40.
		mNumPaint.setTextSize(size);
		mNumPaint2.setTextSize(size-110);
	}
	private void initNumPaint() {
		mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		mNumPaint.setAntiAlias(true);
		mNumPaint.setColor(NUMTEXTCOLOR);
		mNumPaint.setTextSize(OUTER_DIAMETER / 8); // 设置中间百分比的字符串字体大小
		mNumPaint.setStrokeWidth(3);
		Paint.FontMetricsInt fm = mNumPaint.getFontMetricsInt();
		// Centres the text's ascent-to-descent box vertically inside the oval, so this must run
		// after initArcPaint has built oval.
		baseline = oval.top + (oval.bottom - oval.top - fm.bottom + fm.top) / 2 - fm.top;
		
		mNumPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);  
		mNumPaint2.setAntiAlias(true);
		mNumPaint2.setColor(NUMTEXTCOLOR);
		mNumPaint2.setStrokeWidth(3);
		Paint.FontMetricsInt fm2 = mNumPaint2.getFontMetricsInt();
		baseline2 = oval.top + (oval.bottom - oval.top - fm2.bottom + fm2.top) / 2 - fm2.top;
	}
	private Canvas canvas;
	private void drawArc(Canvas canvas) {
		//绘制背景圆环
		mArcPaint.setColor(BACKGROUNDCOLOR);
		canvas.drawCircle(centre, centre, radius, mArcPaint);
		
		mArcPaint.setColor(CURRENTARCCOLOR);
		// Starts at -90 degrees (12 o'clock) and sweeps clockwise by currentAngle.
		canvas.drawArc(oval, -90, (float) currentAngle, false, mArcPaint);
		
		mArcPaint2.setColor(CURRENTARCCOLOR);
		canvas.drawArc(oval, -90, (float) currentAngle, false, mArcPaint2);
	}

	/**绘制在圆里面的文字  
	 */
	private void drawNumText(Canvas canvas) {
		
		// Truncates to a whole number for display.
		String mProgressStr = 	(int) mProgress+"";
		
		//绘制当前百分比
		float fontWidth2;
		// The width of a one- or two-digit reference string is used to shift the number left so it
		// sits roughly centred.
		if(process >9){
			//如果当前进度大于9，就选用'10'这两个数字字符为基准字符
			fontWidth2 = mNumPaint.measureText("10");
		}else {
            fontWidth2 = mNumPaint.measureText("0");
		}
		canvas.drawText(mProgressStr, oval.centerX()-fontWidth2/2,  
				baseline - 40 +  fontWidth2/6, mNumPaint);
		
		float windth2 = mNumPaint2.measureText("优秀");
		canvas.drawText(piangjia, oval.centerX()-windth2/2,  
				baseline + windth2/6 + 60, mNumPaint2);
		
		// Converts the displayed value to degrees, so 50 gives a 180-degree half ring.
		currentAngle = mProgress * progress_item;
		drawArc(canvas);
	}
	
	/**外部设置
	 */
	public void setOuterDiameter(int outerDiameter) {
		this.OUTER_DIAMETER = outerDiameter;
		//重新初始化
		initArcPaint();
		// Runs after initArcPaint because the baselines read the new oval. It also resets the
		// number size to diameter / 8.
		initNumPaint();
	}
	
	public void setMaxProgress(int maxProgress){
		this.MAXPROGRESS = maxProgress;
	}
	public void setCircleWidth(int circleWidth) {
		this.CIRCLEWIDTH = circleWidth;
		//重新初始化
		initArcPaint();
	}
	
	public void setCircleWidth2(int circleWidth2) {
		this.CIRCLEWIDTH = circleWidth2;
		//重新初始化
		initArcPaint();
	}
	
	public void setNumTextColor(int numTextColor) {
		this.NUMTEXTCOLOR = numTextColor;
		//重新初始化
		initNumPaint();
	}
	
	public void setNumTextSize(int size) {
		this.SIZE = size;
		//重新初始化
		initNumPaint(size);
	}
	
	
	public void setSpeed(int speed) {
		this.SPEED = speed;
	}

	public void setCircleBackGroundColor(int backGroundColor) {
		this.BACKGROUNDCOLOR = backGroundColor;
	}

	public void setArcColor(int arcColor) {
		this.CURRENTARCCOLOR = arcColor;
	}
	
	public void setProcess(double process) {
		this.process = process;
		isArrave = true;
		// Jumps straight to the final value, so the arc and number show it on the next draw. For
		// example, 75 gives 270 degrees.
		mProgress = process;
		ishuazhi = true;
		invalidate();//更新view
	}
}
