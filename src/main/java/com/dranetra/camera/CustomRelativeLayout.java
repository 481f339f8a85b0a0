/*
 * Lays out children like a RelativeLayout, then draws a rule-of-thirds grid over its own
 * background: two horizontal and two vertical 1-pixel lines in a semi-transparent color.
 */
package com.dranetra.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义相对布局
 */
public class CustomRelativeLayout extends RelativeLayout{

	private static final String SEMI_TRANSPARENT = "#55ffffff";

	private Paint mGuidelinePaint;

	public CustomRelativeLayout(Context context) {
		super(context);
		initView(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mGuidelinePaint = new Paint();
		mGuidelinePaint.setColor(Color.parseColor(SEMI_TRANSPARENT));
		mGuidelinePaint.setStrokeWidth(1);
		// A ViewGroup skips onDraw by default; this turns it on so the grid is drawn.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super, so the lines sit on top of the background but under the children,
		// which are drawn after onDraw.
		drawRuleOfThirdsGuidelines(canvas);
	}

	private void drawRuleOfThirdsGuidelines(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Integer division: for a height of 1000 the lines fall at 333 and 666.
		canvas.drawLine(0,height / 3,width,height/3,mGuidelinePaint); // 横线1
		canvas.drawLine(0,height / 3 * 2,width,height / 3 * 2,mGuidelinePaint); // 横线2
		canvas.drawLine(width / 3,0,width / 3,height,mGuidelinePaint); // 竖线1
		canvas.drawLine(width / 3 * 2,0,width / 3 * 2,height,mGuidelinePaint); // 竖线2
	}
}
