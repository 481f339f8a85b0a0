/*
 * Draws a camera focus indicator: a bitmap scaled into a rectangle, chosen by type (0 focusing, 1
 * success, 2 failed). drawFocusRect stores the rectangle and type. For type 0 it runs a 350 ms
 * animator that shrinks the drawn rectangle from an outset of 35 dp down to the given one, then
 * tells the listener to start autofocus unless that run was cancelled. onDraw picks the clear or
 * focus state; with the timer enabled, each focus draw schedules a clear 2000 ms later through a
 * Timer thread and mHandler. release cancels the timer and recycles the bitmaps, after which
 * drawing skips them.
 */
package com.dranetra.camera;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dranetra.R;
import com.dranetra.camera.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @类描述：自定义canvas的父view，实现绘制对焦框的功能
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CameraLayerFocusDraw extends View{
	
    private Timer mTimer = new Timer();
    private TimerTask mTask;
    
	Bitmap drawableFocusing;
	Bitmap drawableFailed;
	Bitmap drawableSuccess;
    
    Rect mRect;

	ValueAnimator va;
	/**
	 * Static, so every instance shares it; each constructor call overwrites it with 10 dp
	 * converted to pixels.
	 */
	static public int CONER;
	static public int F_CENTER_LINE_LENTH;
	
	private boolean mAnimating = false;
	/**
	 * Set by onAnimationCancel and reset by onAnimationStart, so onAnimationEnd can tell a
	 * cancelled run from one that finished.
	 */
	private boolean mAnimCancelled = false;
	
	boolean foucsed = false;
	
	 private final int DRAW_STATE_CLEAR = 0;
	 private final int DRAW_STATE_FOCUS = 1;
	 private int mDrawState = DRAW_STATE_CLEAR;
	 private int drawType = 0;
	 private boolean mFocusTimerEnable;
	 boolean timer_enable;
	 int lenth;
	
	 Canvas canvas;
	 
	private Rect mFocusRect;
	
	public CameraLayerFocusDraw(Context context) {
		this(context,null);
	}
	
	@SuppressLint("HandlerLeak")
	public CameraLayerFocusDraw(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public CameraLayerFocusDraw(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
    	initAnim();
    	
    	// Created on the constructing thread, so its messages run clearDraw on that thread's
    	// looper; this moves the clear off the Timer thread that sends message 1.
    	mHandler = new Handler(){
    		@Override
    		public void handleMessage(android.os.Message msg) {
    			clearDraw();
    			super.handleMessage(msg);
    		}
    		
    	};
    	CONER = Utils.dip2px(10,context);
    	F_CENTER_LINE_LENTH = Utils.dip2px(10, context);
    	setWillNotDraw(false);
		drawableFocusing = drawable2Bitmap(getResources().getDrawable(R.drawable.photo_focusing));
		drawableFailed = drawable2Bitmap(getResources().getDrawable(R.drawable.photo_notfocus));
		drawableSuccess = drawable2Bitmap(getResources().getDrawable(R.drawable.photo_focus));
	}
	
	/**
	 * Returns a private bitmap for the drawable. A BitmapDrawable's bitmap is copied (as ARGB_8888
	 * when it reports no config), so recycling it in clearResource leaves the resource's own
	 * bitmap alone. A NinePatchDrawable is rendered at its intrinsic size, as RGB_565 when opaque.
	 * Any other drawable type yields null, which the draw code skips.
	 */
	Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		
		if (drawable instanceof BitmapDrawable) {
			Bitmap shared = ((BitmapDrawable)drawable).getBitmap();
			bitmap = shared.copy(shared.getConfig() != null ? shared.getConfig() : Config.ARGB_8888, false);
		}else if (drawable instanceof NinePatchDrawable) {
			Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Config.RGB_565;
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		
		return bitmap;
	}

	/**
	 * Recycles each bitmap once and nulls it, so repeat calls and later draws see null and do
	 * nothing.
	 */
	@SuppressWarnings("deprecation")
	public void clearResource() {
		if ((drawableFocusing != null) &&
				!drawableFocusing.isRecycled()) {
			drawableFocusing.recycle();
			drawableFocusing = null;
		}
		
		if ((drawableFailed != null) &&
				!drawableFailed.isRecycled()) {
			drawableFailed.recycle();
			drawableFailed = null;
		}
		
		if ((drawableSuccess != null) &&
				!drawableSuccess.isRecycled()) {
			drawableSuccess.recycle();
			drawableSuccess = null;
		}
	}
	
	/**
	 * Fields are nulled after cancelling; a later timed draw creates a new Timer, but the bitmaps
	 * stay gone.
	 */
	public void release() {
		if (mTask != null) {
			mTask.cancel();
		}
		mTask = null;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
		clearResource();
	}
	
	private BeginToAutoFocusListener listener;
	
	public interface BeginToAutoFocusListener{
		public void begintToAutoFocus();
	}
	
	public void setAnimationFinishListener(BeginToAutoFocusListener listener){
		this.listener = listener;
	}
	
	/**
	 * True from onAnimationStart to onAnimationEnd of the shrink animation.
	 */
	public boolean getIsAnimating(){
		return mAnimating;
	}
	
	public void setAnimating(boolean isAnimating){
		mAnimating = isAnimating;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			if (mDrawState == DRAW_STATE_CLEAR) {
				clearDrawInternal(canvas);
			}else if (DRAW_STATE_FOCUS == mDrawState) {
				drawFocusRectInternal(canvas, mFocusRect, drawType,mFocusTimerEnable);
			}
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 清除对焦图样
	 */
	public void clearDraw() {
		// While the shrink animation runs, the focus state is kept so the animation is not cut
		// short. The catch covers a null animator when initAnim failed, and then clears anyway.
		try {
			if (!va.isRunning()) {
				mDrawState = DRAW_STATE_CLEAR;
			}
		} catch (Exception e) {
			mDrawState = DRAW_STATE_CLEAR;
			e.printStackTrace();
		}
		invalidate();
	}
	
	Handler mHandler;
	
	/**
	 * 
	 * @param rect 对焦框矩形
	 * @param color 对焦框类型（0---正在对焦，1---对焦成功，2---对焦失败）
	 */
	public void drawFocusRect(Rect rect, int color,boolean timer_enable) {
		mDrawState = DRAW_STATE_FOCUS;
		// Two copies: mRect keeps the target bounds while the animator rewrites mFocusRect each
		// frame.
		mFocusRect = new Rect(rect);
		mRect = new Rect(rect);
		drawType = color;
		mFocusTimerEnable = timer_enable;
		if (color == 0) {
			try {
				// Cancelling first fires onAnimationCancel and then onAnimationEnd, so the
				// interrupted run does not call the listener; start then clears the flag for the
				// new run.
				if (va.isRunning()) {
					va.cancel();
				}
				va.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}
	
	public void initAnim(){
		try {
			va = new ValueAnimator();
			va.setDuration(350);
			// Animates the outset in pixels from 35 dp down to 0, decelerating.
			va.setIntValues(Utils.dip2px(35, getContext()),0);
			va.setInterpolator(new DecelerateInterpolator());
			va.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator vanim) {
					// Each edge moves out by the current value: with value 70 and mRect
					// (100,100,200,200), the drawn rectangle is (30,30,270,270); at value 0 it
					// equals mRect.
					mFocusRect.left = mRect.left - ((Integer) vanim.getAnimatedValue());
					mFocusRect.right = mRect.right + ((Integer) vanim.getAnimatedValue());
					mFocusRect.top = mRect.top - ((Integer) vanim.getAnimatedValue());
					mFocusRect.bottom = mRect.bottom + ((Integer) vanim.getAnimatedValue());
					invalidate();
				}
			});
			va.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					mAnimCancelled = false;
					setAnimating(true);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					invalidate();
					// Only an animation that ran to its end triggers autofocus; a cancel sets
					// mAnimCancelled first.
					if (null != listener && !mAnimCancelled) {
						listener.begintToAutoFocus();
					}
					setAnimating(false);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					mAnimCancelled = true;
				}
			});
		} catch (Exception e) {
			setAnimating(false);
			e.printStackTrace();
		}
	}
	
	/**
	 * 绘制对焦图样
	 */
	public void drawFocusRectInternal(Canvas canvas, Rect rect,  int drawType,boolean timer_enable) {
		canvas.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(Utils.dip2px(1.5f, getContext()));
		p.setAntiAlias(true);

		RectF rf = new RectF();
		rf.set(rect);

		//绘制对焦图样
		if (drawType == 0) { // 正在对焦
			// The whole bitmap is scaled into the rectangle; a null or recycled bitmap draws
			// nothing. Types other than 0, 1 and 2 draw nothing but still reach the timer step.
			if ((drawableFocusing != null) && !drawableFocusing.isRecycled()) {
				Rect src = new Rect(0, 0, drawableFocusing.getWidth(), drawableFocusing.getHeight());
				canvas.drawBitmap(drawableFocusing, src, rect, p);
			}
		}else if (drawType == 1) { // 对焦成功
			if ((drawableSuccess != null) && !drawableSuccess.isRecycled()) {
				Rect src = new Rect(0, 0, drawableSuccess.getWidth(), drawableSuccess.getHeight());
				canvas.drawBitmap(drawableSuccess, src, rect, p);
			}
		}else if (drawType == 2){ // 对焦失败
			if ((drawableFailed != null) && !drawableFailed.isRecycled()) {
				Rect src = new Rect(0, 0, drawableFailed.getWidth(), drawableFailed.getHeight());
				canvas.drawBitmap(drawableFailed, src, rect, p);
			}
		}

		//2秒后去除对焦图样
		if (timer_enable) {
			// Every onDraw with the timer enabled replaces the pending clear with a new one after
			// 2000 ms. mTask holds only the newest one.
			if (mTask != null) {
				mTask.cancel();
			}
			// Drops a clear already posted by an earlier task but not yet handled, so only the
			// newest task can clear.
			mHandler.removeMessages(1);
			mTask = new TimerTask() {
				@Override
				public void run() {
					android.os.Message message = new android.os.Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			};

			// mTimer is null after release; a new one is made so the clear still happens.
			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(mTask, 2000);
		}
	}
	
	/**
	 * 清除对焦图样
	 */
	private void clearDrawInternal(Canvas canvas) {
	   canvas.drawColor(Color.TRANSPARENT);
	}
}
