/*
 * Draws one filled bar whose height is percentPR percent of the view's height, growing up from the
 * bottom over a fixed background colour. The size is derived from the screen width at
 * construction. setPercentPR only stores the value; each onDraw recomputes the bar's colour and
 * top edge from it.
 */
package xd.lormerio.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormerio.core.library.util.ApplicationUtil;

import xd.lormerio.app.R;

/**
 * 炼化牛~ 而已
 *
 */
public class NiuView extends View {
	
	private int viewWidth = 30;
	private int viewHeight = 90;
	
	private int currentRectColor = R.color.rect_color;
	private int currentBackGroundColor = R.color.rect_bg_color;
	private int percentPR;
	private int percentTopMargin;
	private Paint fPaint;
	private int screenWidth;
	
	public NiuView(Context context) {
		super(context);
		init(context);
	}

	public NiuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NiuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context mContext){
		
		// The context is cast to Activity for the screen lookup. Example: a 1080-pixel screen
		// gives a 30 x 120 view.
		screenWidth = ApplicationUtil.getScreenWH((Activity)mContext)[0];
		
		viewWidth = screenWidth / 35;
		viewHeight = screenWidth / 9;
		
		fPaint = new Paint();
		fPaint.setStyle(Paint.Style.FILL);
		fPaint.setColor(getResources().getColor(currentRectColor));
		fPaint.setAntiAlias(true);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(currentBackGroundColor));
		drawRectView(canvas);
	}
	
	private void drawRectView(Canvas canvas){
		accoPercentToColor(percentPR);
		accoPercentToHeight(percentPR);
		canvas.drawRect(0, percentTopMargin, viewWidth, viewHeight, fPaint);
	}

	public int getPercentPR() {
		return percentPR;
	}

	public void setPercentPR(int percentPR) {
		// No redraw is requested here, so the new value shows on the next onDraw.
		this.percentPR = percentPR;
	}
	
	private void accoPercentToColor(int percentPR){
		// Only values above 50 switch to the big-percent colour; exactly 50 keeps the default
		// colour.
		if(percentPR > 50){
			currentRectColor = R.color.big_percent_color;
		}else{
			currentRectColor = R.color.rect_color;
		}
		fPaint.setColor(getResources().getColor(currentRectColor));
	}
	
	private void accoPercentToHeight(int percentPR){
		// Example: height 120 and percentPR 40 give 48, so the rect starts at y 72 and fills down
		// to the bottom.
		int percentHeight = viewHeight * percentPR / 100;
		this.percentTopMargin = viewHeight - percentHeight;
	}

}
