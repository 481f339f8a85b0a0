/*
 * Draws an animated ring progress indicator: a background circle, an arc starting at the top whose
 * sweep follows the current progress, and the progress number with a percent sign centred inside.
 * Styled attributes set the colours and the animation delay. initArcPaint derives the centre,
 * radius and arc rectangle from the diameter and ring width, and initNumPaint then centres the
 * text baseline in that rectangle, so the arc setup must run first. A background thread started in
 * the constructor raises mProgress by one each step, sleeping SPEED milliseconds between steps,
 * and posts redraws until mProgress reaches process.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import xd.lormerio.app.R;

public class CustomCircleProgressViewNew extends View{
	
	//直径
	private int OUTER_DIAMETER=400;
	//圆圈宽度
	private int CIRCLEWIDTH=OUTER_DIAMETER/6;
	//字体大小
	private int SIZE;
	//字体颜色
	private int NUMTEXTCOLOR=Color.RED;
	//圆圈背景颜色
	private int BACKGROUNDCOLOR;
	//圆圈前景颜色
	private int CURRENTARCCOLOR;
	//动画执行速度
	private int SPEED;
	//圆的半径
	private int radius;
	//中心点
	private int centre;
	//圆弧所在的矩形
	private RectF oval;
	//画笔圆
	private Paint mArcPaint;
	//画笔文字
	private Paint mNumPaint;
	//动画是否还在进行
	private boolean isArrave=true;
	//当前进度
	private float mProgress;
	//最大进度
	private float MAXPROGRESS=60.0f;
	//每单位进度对应的角度
	private float progress_item=3.6f;
	//当前画过的角度
	private float currentAngle;
	//绘制的基线用于定位文字位置
	private float baseline;
	
	Canvas canvas;
	/**
	 * The target value that the animation thread counts mProgress toward.
	 */
	int process;
	
	/**
	 * Both paints are rebuilt because centre, radius, oval and baseline all derive from the
	 * diameter. CIRCLEWIDTH keeps its earlier value, and a text size set before through
	 * setNumTextSize is replaced by OUTER_DIAMETER/8.
	 */
	public void setOuterDiameter(int OUTER_DIAMETER) {
		this.OUTER_DIAMETER= OUTER_DIAMETER;
		initArcPaint();
		initNumPaint();
	}
	//设置最大进度
	public void setMaxProgress(int MAXPROGRESS) {
		this.MAXPROGRESS= MAXPROGRESS;
	}
	
	/**
	 * Only the arc geometry is recomputed; baseline keeps the value computed from the previous
	 * oval until initNumPaint runs again.
	 */
	public void setCircleWidth(int CIRCLEWIDTH) {
		this.CIRCLEWIDTH= CIRCLEWIDTH;
		initArcPaint();
	}
	public void setNumTextColor(int NUMTEXTCOLOR) {
		this.NUMTEXTCOLOR= NUMTEXTCOLOR;
		initNumPaint();
	}
	public void setNumTextSize(int SIZE) {
		this.SIZE= SIZE;
		initNumPaint(SIZE);
	}
	public void setSpeed(int SPEED) {
		this.SPEED= SPEED;
	}
	public void setCircleBackGroundColor(int BACKGROUNDCOLOR) {
		this.BACKGROUNDCOLOR= BACKGROUNDCOLOR;
	}
	public void setArcColor(int CURRENTARCCOLOR) {
		this.CURRENTARCCOLOR= CURRENTARCCOLOR;
	}
	/**
	 * Jumps mProgress straight to the target and posts a redraw, which postInvalidate allows from
	 * any thread.
	 */
	public void setProcess(int process) {
		this.process = process;
		this.isArrave=true;
		this.mProgress=process;
		postInvalidate();
	}

    public CustomCircleProgressViewNew(Context context, AttributeSet attrs,
                                       int defStyle)
    {
        super(context, attrs, defStyle);
         /*
         * 获得我们所定义的自定义样式属性
         */
         TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                 R.styleable.CustomProgressBar, defStyle, 0);
         // getIndex returns positions within R.styleable.CustomProgressBar, so cases 0, 2 and 3
         // match those positions. An attribute absent from the XML is never visited, and its field
         // stays 0; a SPEED of 0 means the thread does not pause between steps.
         int n = a.getIndexCount();
         for (int i = 0; i < n; i++)
         {
             int attr = a.getIndex(i);
             switch (attr)
             {
            	 //设置圆的背景颜色
             case 0:
                 BACKGROUNDCOLOR = a.getColor(attr, Color.GREEN);
                 break;
             case 2:
                 CURRENTARCCOLOR = a.getColor(attr, Color.RED);
                 break;
             case 3:
            	 SPEED = a.getInt(attr, 20);
                 break;
             }
         }
         a.recycle();//回收内存
         //初始化画笔圆
         initArcPaint();
         //初始化画笔圈内文字
         initNumPaint();
         //线程跑动
         new Thread(){

 			@Override
 			public void run() {
 				 // Runs on a worker thread and writes mProgress, currentAngle and isArrave, which
 				 // onDraw reads on the UI thread.
 				 while(isArrave)  
 	                {  
 					 mProgress++;
 					// Sets the full target angle on every step, for example 180 degrees when
 					// process is 50. drawNumText then overwrites currentAngle with mProgress*3.6
 					// before it redraws the arc.
 					currentAngle = process * progress_item;  
 	                  // The clamp stops the count at the target. With process 3, the steps give 1,
 	                  // 2 and 3, and the third pass sets isArrave to false.
 	                  if (mProgress >= process) {  
 	                    mProgress = process;  
 	                    isArrave = false;  
 	                } else {  
 	                    isArrave = true;  
 	                }  
 	                postInvalidate();  //重绘View里的所有内容
 	                try {  
 	                    Thread.sleep(SPEED);  
 	                } catch (InterruptedException e) {  
 	                    e.printStackTrace();  
 	                }  
 	                }

 			}
         	
         }.start();
         
         
     }
    //构造函数
     public CustomCircleProgressViewNew(Context context, AttributeSet attrs)
     {
         this(context, attrs, 0); 
     }
     //构造函数
     public CustomCircleProgressViewNew(Context context)
     {
         this(context, null);
     }
     //测量视图大小
     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
     {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         // Overrides whatever size the parent asked for, so the view is always a square of
         // OUTER_DIAMETER pixels.
         setMeasuredDimension(OUTER_DIAMETER,OUTER_DIAMETER);//设置视图的宽和高
        

     }
     //绘制
     @Override
     protected void onDraw(Canvas canvas)
     {
    	 if(canvas==null)
    	 this.canvas=canvas;
         //绘制圆弧
         drawArc(canvas);
         //绘制文字
         drawNumText(canvas);
     }
     private void initArcPaint(){
         mArcPaint = new Paint();
         //计算圆心
         centre=OUTER_DIAMETER/2;
         // The radius is measured to the middle of the stroke so that the ring's outer edge meets
         // the view edge. With the defaults, 200 - 66/2 = 167, and the oval spans 33 to 367.
         radius=centre-CIRCLEWIDTH/2;
         mArcPaint.setStrokeWidth(CIRCLEWIDTH);
         mArcPaint.setAntiAlias(true);
         mArcPaint.setStyle(Paint.Style.STROKE);
         //矩形
         oval=new RectF(centre-radius,centre-radius,centre+radius,centre+radius);
     }
     private void initNumPaint(int size){
         mNumPaint.setTextSize(size);
     }
     private void initNumPaint(){
    	 mNumPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    	 mNumPaint.setAntiAlias(true);
    	 mNumPaint.setColor(NUMTEXTCOLOR);
    	 mNumPaint.setTextSize(OUTER_DIAMETER/8);
    	 mNumPaint.setStrokeWidth(3f);
    	 Paint.FontMetricsInt fontMetrics = mNumPaint.getFontMetricsInt();
         // Centres the text vertically in the oval. fontMetrics.top is negative, so subtracting it
         // moves down from the top of the glyph box to the baseline.
         baseline = oval.top + (oval.bottom - oval.top - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top;
         mNumPaint.setTextAlign(Paint.Align.CENTER);
     }
     private void drawArc(Canvas canvas){
    	 //画背景圆
         mArcPaint.setColor(BACKGROUNDCOLOR);
         // The background circle uses radius-8 with the same stroke width, so it sits slightly
         // inside the progress arc.
         canvas.drawCircle(centre, centre, radius-8, mArcPaint);
     	//画弧形
         mArcPaint.setColor(CURRENTARCCOLOR);
         // The sweep starts at -90 degrees, which is the top, and runs clockwise by currentAngle.
         canvas.drawArc(oval, -90, currentAngle, false, mArcPaint);

     }
     private void drawNumText(Canvas canvas){
    	 // The cast drops the fraction, so a progress of 42.0 shows as 42%.
    	 String text = (int)mProgress + "%";
         canvas.drawText(text, oval.centerX(), baseline, mNumPaint);
         // The angle is recomputed from the current progress, and the arc is drawn again over the
         // first pass so that it matches the displayed number; 25 becomes 90 degrees.
         currentAngle = mProgress * progress_item;
         drawArc(canvas);
     }

 
 
 
 
 
}
