/*
 * Crop box drawn over a TouchImageView. The box itself lives in the Edge LEFT, TOP, RIGHT and
 * BOTTOM coordinates, not in this view. setBitmapRect places the box once, and reSetBitmapRect
 * only follows image moves. A touch near the box picks a Handle, which resizes or moves the box
 * within the picture rect. Any other touch returns false so the image underneath can pan and zoom.
 * On release, the image is asked to keep the box visible.
 */
package com.edmodo.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.cropwindow.handle.Handle;
import com.edmodo.cropper.util.HandleUtil;
import com.edmodo.cropper.util.PaintUtil;
import com.edmodo.cropper.util.TouchImageView;

/**
 * 盖在 TouchImageView 上的裁剪框。框的位置存在 Edge 的四个坐标里；
 * 拖动框的边、角或框内可调整、移动裁剪框（不超出图片范围），其余触摸交给下面的图片（平移、缩放）。
 */
public class CropOverlayView extends View {

	/** 初次显示时裁剪框距图片边缘的比例 */
	private static final float INITIAL_MARGIN = 0.1f;

	private final Paint mBorderPaint;
	private final Paint mBackgroundPaint;
	private final Paint mCornerPaint;
	/**
	 * A touch within this radius of an edge or corner grabs it.
	 */
	private final float mHandleRadius;
	/**
	 * The 3 dp snap distance is passed to the handle so the box can snap to the picture's edges.
	 */
	private final float mSnapRadius;
	/**
	 * Each corner mark is two 20 dp strokes.
	 */
	private final float mCornerLength;

	/** 图片在本控件中显示的范围 */
	private Rect mBitmapRect;
	private TouchImageView mImageView;
	private Handle mPressedHandle;
	/**
	 * Holds the gap between the finger and the grabbed edge or corner, so the box does not jump to
	 * the finger.
	 */
	private Pair<Float, Float> mTouchOffset;

	public CropOverlayView(Context context) {
		this(context, null);
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint = PaintUtil.newBorderPaint(context);
		mBackgroundPaint = PaintUtil.newBackgroundPaint(context);
		mCornerPaint = PaintUtil.newCornerPaint(context);
		mHandleRadius = HandleUtil.getTargetRadius(context);
		mSnapRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		mCornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
	}

	public void setmImageView(TouchImageView imageView) {
		mImageView = imageView;
	}

	/** 第一次得到图片范围：裁剪框放在图片内、四周留出边距 */
	public void setBitmapRect(Rect bitmapRect) {
		mBitmapRect = bitmapRect;
		// For example, a picture rect of (0,0,1000,800) gives margins of 100 and 80, so the box
		// becomes left 100, top 80, right 900, bottom 720.
		float marginX = bitmapRect.width() * INITIAL_MARGIN;
		float marginY = bitmapRect.height() * INITIAL_MARGIN;
		Edge.LEFT.setCoordinate(bitmapRect.left + marginX);
		Edge.TOP.setCoordinate(bitmapRect.top + marginY);
		Edge.RIGHT.setCoordinate(bitmapRect.right - marginX);
		Edge.BOTTOM.setCoordinate(bitmapRect.bottom - marginY);
		invalidate();
	}

	/** 图片移动、缩放后更新图片范围，裁剪框不动 */
	public void reSetBitmapRect(Rect bitmapRect) {
		// Only the bounds used for clamping change here. The Edge coordinates stay as they are.
		mBitmapRect = bitmapRect;
	}

	public Rect getBitmapRect() {
		return mBitmapRect;
	}

	/**
	 * After this, mBitmapRect is null, so onDraw draws nothing and onTouchEvent ignores touches.
	 */
	public void destroy() {
		mImageView = null;
		mBitmapRect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setBitmapRect has supplied a picture rect.
		if (mBitmapRect == null) {
			return;
		}
		float left = Edge.LEFT.getCoordinate();
		float top = Edge.TOP.getCoordinate();
		float right = Edge.RIGHT.getCoordinate();
		float bottom = Edge.BOTTOM.getCoordinate();
		// 框外变暗
		canvas.drawRect(0, 0, getWidth(), top, mBackgroundPaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mBackgroundPaint);
		canvas.drawRect(0, top, left, bottom, mBackgroundPaint);
		canvas.drawRect(right, top, getWidth(), bottom, mBackgroundPaint);
		canvas.drawRect(left, top, right, bottom, mBorderPaint);
		// 四个角
		canvas.drawLine(left, top, left + mCornerLength, top, mCornerPaint);
		canvas.drawLine(left, top, left, top + mCornerLength, mCornerPaint);
		canvas.drawLine(right, top, right - mCornerLength, top, mCornerPaint);
		canvas.drawLine(right, top, right, top + mCornerLength, mCornerPaint);
		canvas.drawLine(left, bottom, left + mCornerLength, bottom, mCornerPaint);
		canvas.drawLine(left, bottom, left, bottom - mCornerLength, mCornerPaint);
		canvas.drawLine(right, bottom, right - mCornerLength, bottom, mCornerPaint);
		canvas.drawLine(right, bottom, right, bottom - mCornerLength, mCornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the picture rect is known, touches go straight to the image.
		if (mBitmapRect == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float left = Edge.LEFT.getCoordinate();
			float top = Edge.TOP.getCoordinate();
			float right = Edge.RIGHT.getCoordinate();
			float bottom = Edge.BOTTOM.getCoordinate();
			mPressedHandle = HandleUtil.getPressedHandle(event.getX(), event.getY(), left, top, right, bottom,
					mHandleRadius);
			if (mPressedHandle == null) {
				// 没按在裁剪框上：交给图片
				return false;
			}
			// The offset is taken at press time and added on every move, so the grabbed edge keeps
			// its distance from the finger.
			mTouchOffset = HandleUtil.getOffset(mPressedHandle, event.getX(), event.getY(), left, top, right, bottom);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPressedHandle != null) {
				// The handle moves its Edge values while staying inside mBitmapRect. Redrawing
				// then shows the new box.
				mPressedHandle.updateCropWindow(event.getX() + mTouchOffset.first, event.getY() + mTouchOffset.second,
						mBitmapRect, mSnapRadius);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPressedHandle != null && mImageView != null) {
				// This runs only if an edge or corner was dragged, so the image can adjust to keep
				// the box on screen.
				mImageView.ensureVisible();
			}
			// Clearing the handle means a later move without a fresh press cannot change the box.
			mPressedHandle = null;
			invalidate();
			return true;
		}
		return false;
	}
}
