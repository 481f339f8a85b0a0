/*
 * Each single-finger stroke becomes a Path in mPaths, and onDraw repaints every stored path with
 * one white, round-capped paint. A second finger cancels the stroke in progress and, when dragging
 * is on and a move view is set, moves that view vertically by the raw finger travel. The callback
 * is told when each touch begins and when each stroke finishes.
 */
package xd.lormerio.app.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑板画板：单指书写；可拖动时两指上下拖动整块黑板（setMoveView 给出的布局），
 * 移动范围为 0 到 -moveHeight
 */
public class PaintView extends View {

	private Paint mPaint;
	/**
	 * A path is removed only when a second finger cancels it, and the list is never cleared, so
	 * the drawing grows for the life of the view.
	 */
	private List<Path> mPaths = new ArrayList<Path>();
	private Path mCurrentPath;
	private PaintViewCallBack mCallBack;
	private boolean isDrag = false;
	private RelativeLayout mMoveView;
	private int mMoveHeight;
	/**
	 * Screen-relative y (getRawY) of the previous drag step; each move's distance is measured from
	 * it.
	 */
	private float mLastDragY;

	public PaintView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(5);
		setBackgroundColor(Color.rgb(0x2f, 0x4f, 0x3f));
	}

	public void setCallBack(PaintViewCallBack callBack) {
		mCallBack = callBack;
	}

	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	public void setMoveView(RelativeLayout moveView, int moveHeight) {
		mMoveView = moveView;
		mMoveHeight = moveHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path path : mPaths) {
			canvas.drawPath(path, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mCallBack != null) {
				mCallBack.onTouchDown();
			}
			mCurrentPath = new Path();
			mCurrentPath.moveTo(x, y);
			// The path is stored at once, so it is drawn while the finger is still moving.
			mPaths.add(mCurrentPath);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 第二个手指按下：不再书写，开始拖动
			mPaths.remove(mCurrentPath);
			// With no current path, later single-pointer moves and the final up draw nothing, so
			// the rest of this gesture can only drag.
			mCurrentPath = null;
			mLastDragY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// getRawY reports the first pointer, so the drag follows that finger.
			if (event.getPointerCount() > 1) {
				if (isDrag && mMoveView != null) {
					float rawY = event.getRawY();
					// The new translation is clamped to between -mMoveHeight and 0. For example,
					// with mMoveHeight 400 and translation -350, a move of -80 gives -430, clamped
					// to -400; a move of +500 gives 150, clamped to 0.
					float moved = mMoveView.getTranslationY() + rawY - mLastDragY;
					mMoveView.setTranslationY(Math.max(-mMoveHeight,
							Math.min(0, moved)));
					// Updated even when the move was clamped, so reversing direction takes effect
					// at once instead of first working off the overshoot.
					mLastDragY = rawY;
				}
			} else if (mCurrentPath != null) {
				mCurrentPath.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			// onHasDraw fires only for strokes that a second finger did not cancel.
			if (mCurrentPath != null) {
				mCurrentPath.lineTo(x, y);
				mCurrentPath = null;
				if (mCallBack != null) {
					mCallBack.onHasDraw();
				}
			}
			break;
		}
		// Redraws after every event, including drags that leave the paths unchanged.
		invalidate();
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}
}
