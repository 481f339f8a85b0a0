/*
 * Pans the image with one finger and pinch-zooms it with two by editing an image Matrix, while the
 * crop window, held in the shared Edge coordinates, stays over the image. A gesture starts from
 * savedMatrix and builds a candidate in matrix1. The candidate is copied into matrix only when the
 * zoom limits and the crop-window test pass. The accepted matrix is then shown, and the
 * transformed image bounds are pushed to the CropOverlayView, which setCropImageView must supply
 * first.
 */
package com.edmodo.cropper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.polygon.GeometryUtils;
import com.edmodo.cropper.util.polygon.Point;
import com.edmodo.cropper.util.polygon.Polygon;

import java.util.ArrayList;

public class TouchImageView extends ImageViewTouchBase
{
	float x_down = 0;
	float y_down = 0;
	private float scale;
	private float newScale;
	/**
	 * Limits on the absolute matrix scale; on the first touch these defaults are replaced with
	 * half and twice the fit scale of the current image.
	 */
	private float MIN_ZOOM = 0.5f;
	private float MAX_ZOOM = 2.0f;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	float oldRotation = 0;
	/**
	 * matrix is the last accepted transform, savedMatrix the one at gesture start, and matrix1 the
	 * candidate rebuilt from it on each move.
	 */
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix = new Matrix();
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	/**
	 * One of NONE, DRAG or ZOOM; it selects how ACTION_MOVE builds the candidate.
	 */
	int mode = NONE;
	private final String TAG = "TouchImageView";
	CropOverlayView mCropOverlayView;
	private static final String MY_WIDTH = "MY_WIDTH";
	private static final String MY_HEIGHT = "MY_HEIGHT";
	/**
	 * Any move is rejected while this is true.
	 */
	boolean matrixCheck = false;
	private float currentScale = 1.0f;
	private boolean initScaleValue = false;

	public TouchImageView(Context context)
	{
		super(context);
	}

	@Override
	public void MyLayoutChanged()
	{
		this.updateCropWindowBoundsAndRefresh();
	}

	@Override
	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp)
	{
		super.setImageRotateBitmapResetBase(bitmap, resetSupp);
		// A new bitmap needs new zoom limits, so they are recomputed on the next touch.
		initScaleValue = false;
	}

	public void destroy()
	{
		this.setImageDrawable(null);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setmTouchEnable(boolean mTouchEnable)
	{

	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		// Width and height are saved beside the parent state so onRestoreInstanceState can restore
		// the layout size.
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt(MY_WIDTH, getWidth());
		bundle.putInt(MY_HEIGHT, getHeight());
		return bundle;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable dw = getDrawable();
		if (dw != null)
		{
			BitmapDrawable bDw = (BitmapDrawable) dw;
			Bitmap bitmap = bDw.getBitmap();
			// Drawing a recycled bitmap throws, so nothing is drawn then.
			if (!bitmap.isRecycled())
				super.onDraw(canvas);
		}

	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle) state;
			int myWidth = bundle.getInt(MY_WIDTH);
			int myHeight = bundle.getInt(MY_HEIGHT);
			ViewGroup.LayoutParams params1 = this.getLayoutParams();
			// The saved size is applied to the layout params before the parent state is restored.
			params1.height = myHeight;
			params1.width = myWidth;
			this.setLayoutParams(params1);
			super.onRestoreInstanceState((bundle).getParcelable("instanceState"));
		} else
			super.onRestoreInstanceState(state);

	}

	public void setCropImageView(CropOverlayView view)
	{
		mCropOverlayView = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			if (!initScaleValue)
			{
				// Limits follow the axis where the image overflows the view most. E.g. a 2000-wide
				// image in a 1000-wide view (fixX 2 above fixY) gives MIN_ZOOM 500/2000 = 0.25 and
				// MAX_ZOOM 2000/2000 = 1.0. With no drawable this throws and the event is only
				// logged.
				float fixX = (1f * getDrawable().getIntrinsicWidth()) / (1f * getWidth());
				float fixY = (1f * getDrawable().getIntrinsicHeight()) / (1f * getHeight());
				if (fixX > fixY)
				{
					MIN_ZOOM = (getWidth() * 1f / 2) / (1f * getDrawable().getIntrinsicWidth());
					MAX_ZOOM = (getWidth() * 1f * 2) / (1f * getDrawable().getIntrinsicWidth());
				} else
				{
					MIN_ZOOM = (getHeight() * 1f / 2) / (1f * getDrawable().getIntrinsicHeight());
					MAX_ZOOM = (getHeight() * 1f * 2) / (1f * getDrawable().getIntrinsicHeight());
				}
				initScaleValue = true;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					// Drag offsets are measured from this point against the matrix saved here.
					mode = DRAG;
					x_down = event.getX();
					y_down = event.getY();
					savedMatrix.set(matrix);
				break;
				case MotionEvent.ACTION_POINTER_DOWN:
					mode = ZOOM;
					// Pinch scale is measured relative to this finger spacing, about the midpoint
					// of the two fingers.
					oldDist = spacing(event);
					oldRotation = rotation(event);
					savedMatrix.set(matrix);
					midPoint(mid, event);
				break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// Lifting either finger ends the gesture; moves are ignored until a finger
					// goes down again.
					mode = NONE;
				break;
				case MotionEvent.ACTION_MOVE:
					if (mode == ZOOM)
					{
						matrix1.set(savedMatrix);
						float newDist = spacing(event);
						// Scaling the saved matrix keeps the scale relative to the gesture start;
						// e.g. spacing growing from 200 to 300 scales by 1.5 about mid.
						float tempScale = newDist / oldDist;
						matrix1.postScale(tempScale, tempScale, mid.x, mid.y);
						// A rejected candidate returns early, leaving the displayed matrix and the
						// overlay unchanged.
						if (checkMatrix(matrix1) && !matrixCheck && isInsidePolygon(matrix1))
						{
							matrix.set(matrix1);
						} else
							return true;
					}
					else if (mode == DRAG)
					{
						matrix1.set(savedMatrix);
						matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// create
																							// the
																							// transformation
																							// in
																							// the
																							// matrix
																							// of
																							// points
						if (!matrixCheck && isInsidePolygon(matrix1))
						{
							matrix.set(matrix1);
						} else
							return true;
					}
				break;
			}
			// Down and up events reach here too, so the overlay's image bounds follow the shown
			// matrix.
			setImageMatrix(matrix);
			invalidate();
			updateCropWindowBounds();
		} catch (Exception e)
		{
			// Any failure while handling is logged and the event is still consumed.
			Log.i(TAG, e.toString());
		}
		return true;
	}

	private boolean checkMatrix(Matrix matrix)
	{
		float ratio = GeometryUtils.getScaleFromMatrix(matrix);
		// Both limits are inclusive.
		return !(ratio < MIN_ZOOM || ratio > MAX_ZOOM);
	}

	private float getProcessedScale(float scale)
	{
		currentScale *= scale;
		float calScale = scale;
		if (calScale >= 2.0f)
			calScale = 2.0f;
		if (calScale <= 0.5)
			calScale = 0.5f;
		return calScale;
	}

	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Distance between the first two pointers, used only while two fingers are down.
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2.0F, y / 2.0F);
	}

	private float rotation(MotionEvent event)
	{
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	@SuppressWarnings("unused")
	private void rotation(float degree)
	{
		Matrix mt = new Matrix();
		mt.postRotate(degree);
		Bitmap bmd = drawable2Bitmap(getDrawable());
		Bitmap turnBmp = Bitmap.createBitmap(bmd, 0, 0, bmd.getWidth(), bmd.getHeight(), mt, true);
		setImageBitmap(turnBmp);
	}

	Bitmap drawable2Bitmap(Drawable drawable)
	{
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		else if (drawable instanceof NinePatchDrawable)
		{
			// Nine-patches are rendered at intrinsic size into a new bitmap, with alpha only when
			// not opaque; other drawable types give null.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public void updateCropWindowBounds()
	{
		// Reads the matrix currently set on the view, so it must run after setImageMatrix; the
		// overlay receives the axis-aligned bounds of the transformed drawable.
		Matrix tempMatrix = getImageMatrix();
		
		Drawable dw=getDrawable();
		if (mCropOverlayView != null)
		{
			mCropOverlayView.reSetBitmapRect(GeometryUtils.calculatePolygonBounds(dw.getBounds(), tempMatrix));
		}
	}

	public void updateCropWindowBoundsAndRefresh()
	{
		if (mCropOverlayView != null)
		{
			// Resyncs the gesture matrix with what the view displays, so the next gesture starts
			// from the laid-out state.
			this.matrix = new Matrix(getImageMatrix());
			
			// All-zero edges mean the crop window is not yet placed, so the overlay gets initial
			// image bounds; otherwise the bounds are replaced and the existing window is shifted
			// into them.
			if (isNotSetEdgeCoordinate())
			{
				Matrix tempMatrix = getImageViewMatrix();
				Drawable dw=getDrawable();
				if(dw!=null)
				{
					mCropOverlayView.setBitmapRect(GeometryUtils.calculatePolygonBounds(dw.getBounds(), tempMatrix));
				}
			} else
			{
				Matrix tempMatrix = getImageViewMatrix();
				Drawable dw=getDrawable();
				if(dw!=null)
				{
					mCropOverlayView.reSetBitmapRect(GeometryUtils.calculatePolygonBounds(dw.getBounds(), tempMatrix));
					adjustEdgeBounds(mCropOverlayView.getBitmapRect());
				}
			}
			mCropOverlayView.invalidate();
		}

	}

	private boolean isNotSetEdgeCoordinate()
	{
		return (Edge.LEFT.getCoordinate() == 0 && Edge.TOP.getCoordinate() == 0 && Edge.RIGHT.getCoordinate() == 0 && Edge.BOTTOM.getCoordinate() == 0);
	}

	private boolean isInsidePolygon(Matrix matrix)
	{
		Rect rect = getDrawable().getBounds();
		// The four transformed drawable corners form a quadrilateral tested against the crop
		// rectangle; this result gates every pan and zoom in onTouchEvent.
		ArrayList<Point> points = GeometryUtils.calculatePolygonVertex(rect, matrix);
		float cropLeft = Edge.LEFT.getCoordinate();
		float cropTop = Edge.TOP.getCoordinate();
		float cropRight = Edge.RIGHT.getCoordinate();
		float cropBottom = Edge.BOTTOM.getCoordinate();
		Polygon polygon1 = Polygon.Builder().addVertex(points.get(0)).addVertex(points.get(1)).addVertex(points.get(2)).addVertex(points.get(3)).build();
		Polygon polygon2 = Polygon.Builder().addVertex(new Point(cropLeft, cropTop)).addVertex(new Point(cropRight, cropTop)).addVertex(new Point(cropRight, cropBottom)).addVertex(new Point(cropLeft, cropBottom)).build();
		return Polygon.isInsidePolygon(polygon1, polygon2);
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public void adjustEdgeBounds(Rect rect)
	{
		float cropLeft = Edge.LEFT.getCoordinate();
		float cropTop = Edge.TOP.getCoordinate();
		float cropRight = Edge.RIGHT.getCoordinate();
		float cropBottom = Edge.BOTTOM.getCoordinate();
		Rect cropRect = new Rect((int) cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom);
		// Shifts the crop window, without resizing, inside rect, with left and top corrections
		// winning; e.g. rect right 500 and crop 480..520 give deltaX2 -20, moving it to 460..500.
		int deltaX1 = Math.max(0, rect.left - cropRect.left);
		int deltaX2 = Math.min(0, rect.right - cropRect.right);
		int deltaY1 = Math.max(0, rect.top - cropRect.top);
		int deltaY2 = Math.min(0, rect.bottom - cropRect.bottom);
		int deltaX = deltaX1 != 0 ? deltaX1 : deltaX2;
		int deltaY = deltaY1 != 0 ? deltaY1 : deltaY2;
		if (deltaX != 0 || deltaY != 0)
		{
			Edge.LEFT.setCoordinate(cropLeft + deltaX);
			Edge.TOP.setCoordinate(cropTop + deltaY);
			Edge.RIGHT.setCoordinate(cropRight + deltaX);
			Edge.BOTTOM.setCoordinate(cropBottom + deltaY);
		}
	}
	
	public void ensureVisible()
	{
		float cropLeft = Edge.LEFT.getCoordinate();
		float cropTop = Edge.TOP.getCoordinate();
		float cropRight = Edge.RIGHT.getCoordinate();
		float cropBottom = Edge.BOTTOM.getCoordinate();
		Rect cropRect = new Rect((int) cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom);
		final int margin=6;
		
		// Here the image moves rather than the crop window: the deltas push the window at least
		// margin pixels inside the mLeft..mBottom bounds, e.g. crop left 2 with mLeft 0 gives
		// deltaX 4.
		int deltaX1 = Math.max(0, this.mLeft - cropRect.left+margin);
		int deltaX2 = Math.min(0, this.mRight - cropRect.right-margin);
		int deltaY1 = Math.max(0, this.mTop - cropRect.top+margin);
		int deltaY2 = Math.min(0, this.mBottom - cropRect.bottom-margin);
		
		int deltaX = deltaX1 != 0 ? deltaX1 : deltaX2;
		int deltaY = deltaY1 != 0 ? deltaY1 : deltaY2;
		
		
		
		if (deltaX != 0 || deltaY != 0)
		{
			// Image and crop window shift by the same amount, keeping their relative placement;
			// overlay bounds are refreshed from the translated matrix before the edges move.
			Matrix m = getImageMatrix();
			m.postTranslate(deltaX, deltaY);
			setImageMatrix (m);
			matrix.set(m);
			
			updateCropWindowBounds();
			
			Edge.LEFT.setCoordinate(cropLeft + deltaX);
			Edge.TOP.setCoordinate(cropTop + deltaY);
			Edge.RIGHT.setCoordinate(cropRight + deltaX);
			Edge.BOTTOM.setCoordinate(cropBottom + deltaY);
		
			invalidate();
		}
    }
}
