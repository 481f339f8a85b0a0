/*
 * Checks that the scanner decodes a QR image drawn by the app's own code and returns the text
 * through its result intent. It is given a picture path in its intent rather than a live frame.
 * `picture` writes the image to the cache directory. `scan` builds the activity and pumps the main
 * looper until it finishes. The test then reads the result extra.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** My QR code (ShareZXingActivity) read back by the scanner (CaptureActivity); scanning to add a friend is in FriendJobsTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

	/**
	 * Renders the text with the app's QR drawing code and saves it as a PNG. Every call uses the
	 * same cache path, so each one overwrites the previous picture.
	 */
	private static String picture(Application app, String text) throws Exception {
		File file = new File(app.getCacheDir(), "qr.png");
		FileOutputStream out = new FileOutputStream(file);
		ShareZXingActivity.createBitmap(app, text).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private static CaptureActivity scan(Intent intent) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// The scanner may finish only after queued work runs, so the loop alternates running
		// main-looper tasks with short sleeps. After 200 rounds of 50 ms, about ten seconds, it
		// gives up and returns the activity unfinished.
		for (int i = 0; i < 200 && !capture.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return capture;
	}

	@Test
	public void scannedTextGoesBackToTheCaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The invite prefix followed by user id 4, the same form an add-friend code carries.
		String info = AddFriendActivity.share_lormerio + 4;

		// 注册页扫邀请人二维码：原文放在 result 里返回
		Intent register = new Intent(app, CaptureActivity.class).putExtra("zxingtype", 1)
				.putExtra("picture", picture(app, info));
		CaptureActivity capture = scan(register);
		assertTrue(capture.isFinishing());
		assertEquals(info, shadowOf(capture).getResultIntent().getStringExtra("result"));

		// 不是二维码的图片：只提示，不返回
		Intent blank = new Intent(app, CaptureActivity.class).putExtra("picture", new File(app.getCacheDir(), "none.png").getPath());
		// Nothing is ever written to this file, so there is nothing to decode. The activity must
		// stay open instead of finishing with a result.
		assertFalse(Robolectric.buildActivity(CaptureActivity.class, blank).setup().get().isFinishing());
	}
}
