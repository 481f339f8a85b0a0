/*
 * Holds the bitmap shown by the crop screen.
 */
package com.edmodo.cropper.util;

import android.graphics.Bitmap;

/**
 * 裁剪界面显示的图片
 */
public class RotateBitmap {

	private final Bitmap bitmap;

	public RotateBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
