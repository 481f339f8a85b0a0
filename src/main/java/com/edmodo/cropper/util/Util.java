/*
 * Rotates bitmaps for the crop screen.
 */
package com.edmodo.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Util {

	/**
	 * 把图片旋转 degree 度（正值顺时针），原图随后回收。内存不足时为 null。
	 */
	public static Bitmap rotateImage(Bitmap bitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// Filtering is on for smoother results. createBitmap can return the same object when
			// no change is needed.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The source is recycled only when a new bitmap was made, so the returned bitmap is
			// never recycled.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			// When memory runs out the source bitmap is left unrecycled.
			return null;
		}
	}
}
