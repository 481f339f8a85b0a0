/*
 * Robolectric runs these methods in place of ImageCheck's for tests that list this class in their
 * shadows config. The empty static initializer replaces ImageCheck's own. cropJpegImage answers 0
 * on success or -1, and the two skew methods only return 0.
 */
package com.dranetra.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for ImageCheck's native library (libToo_D_L-Skew-jni, not in the tree): loads no
 * library and crops with Bitmap: turn the picture by the degree, cut out left/right/top/bottom
 * (measured from the picture's centre), save it as JPEG. Skew detection does nothing.
 */
@Implements(ImageCheck.class)
public class ShadowImageCheck {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int cropJpegImage(String in, String out, float degree, float[] keep, int quality, int maxPixel)
			throws IOException {
		FileInputStream is = new FileInputStream(in);
		Bitmap source = BitmapFactory.decodeStream(is);
		is.close();
		// A file that cannot be decoded gives -1, and no output file is written.
		if (source == null) {
			return -1;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// createBitmap with a rotation matrix returns a picture sized to the turned bounds, so cx
		// and cy refer to that picture, not to the source.
		Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// the edges are measured from the centre of the turned picture (GeometryUtils.calculateClipRect)
		float cx = turned.getWidth() / 2f;
		float cy = turned.getHeight() / 2f;
		// Example: a 640 x 480 picture with degree 0 and keep {-256, 256, -192, 192} gives left
		// 64, right 576, top 48 and bottom 432, which is a 512 x 384 crop.
		int left = Math.max(0, (int) (cx + keep[0]));
		int right = Math.min(turned.getWidth(), (int) (cx + keep[1]));
		int top = Math.max(0, (int) (cy + keep[2]));
		int bottom = Math.min(turned.getHeight(), (int) (cy + keep[3]));
		// Edges are clamped to the picture first, so an empty or inverted box returns -1 before
		// the output file is opened.
		if (right <= left || bottom <= top) {
			return -1;
		}
		FileOutputStream os = new FileOutputStream(out);
		try {
			Bitmap.createBitmap(turned, left, top, right - left, bottom - top).compress(Bitmap.CompressFormat.JPEG, quality, os);
		} finally {
			os.close();
		}
		return 0;
	}

	@Implementation
	protected int skewDetectionInitMap() {
		return 0;
	}

	@Implementation
	protected int freeNativeImageOfSkewDetectoin() {
		return 0;
	}
}
