/*
 * Image view for cropping that scales a picture to fit and centres it through a base matrix. After
 * a new picture or a size change it calls MyLayoutChanged so the subclass can refresh the crop
 * box. setImageMatrix only works with ScaleType.MATRIX, which both constructors set.
 */
package com.edmodo.cropper.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪用的图片控件基类：图片按比例缩放后居中显示（基础矩阵），
 * 布局变化或换图后回调 MyLayoutChanged，由子类更新裁剪框。
 */
public abstract class ImageViewTouchBase extends ImageView {

	private final Matrix mBaseMatrix = new Matrix();
	private RotateBitmap mBitmapDisplayed;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** 布局变化或换图之后调用 */
	public abstract void MyLayoutChanged();

	/** 图片居中完整显示时的矩阵 */
	public Matrix getImageViewMatrix() {
		// A copy is returned, so callers cannot change the stored base matrix.
		return new Matrix(mBaseMatrix);
	}

	/**
	 * 显示新图片；resetSupp 为 true 时丢掉之前的缩放、平移，回到居中显示。
	 */
	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed = bitmap;
		setImageBitmap(bitmap.getBitmap());
		// Before the first layout the width is 0 and the scale would be meaningless. Fitting then
		// waits for onLayout.
		if (getWidth() > 0) {
			fitBitmap(resetSupp);
			MyLayoutChanged();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Layout passes that keep the same size leave the current zoom and pan alone.
		if (changed && mBitmapDisplayed != null) {
			fitBitmap(true);
			MyLayoutChanged();
		}
	}

	private void fitBitmap(boolean reset) {
		float w = mBitmapDisplayed.getBitmap().getWidth();
		float h = mBitmapDisplayed.getBitmap().getHeight();
		// For example, a 2000x1000 picture in a 1000x800 view gives scale min(0.5, 0.8) = 0.5. It
		// is drawn at 1000x500 and shifted (0, 150) to centre it.
		float scale = Math.min(getWidth() / w, getHeight() / h);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
		// When reset is false the base is recomputed, but the matrix on screen keeps its zoom and
		// pan.
		if (reset) {
			setImageMatrix(getImageViewMatrix());
		}
	}
}
