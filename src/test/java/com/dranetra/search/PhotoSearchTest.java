/*
 * Drives the photo search under Robolectric. One test goes from the camera screen through the crop
 * to the results screen, one leaves the results screen while its request waits, and one sends the
 * upload to a host that fails. SERVER is shared by every test in the class, and each test sets
 * photosearch.host before building any screen. Cropping runs through ShadowImageCheck, and waitFor
 * advances the main looper while background threads run in real time.
 */
package com.dranetra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dranetra.R;
import com.dranetra.application.YGTApplication;
import com.dranetra.camera.CameraActivity;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.camera.ShadowImageCheck;
import com.edmodo.cropper.cropwindow.CropOverlayView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import xd.lormerio.app.StubServerRule;

/** Photo-search a question (camera, crop, upload, result pages; ask-a-teacher on failure). */
@RunWith(RobolectricTestRunner.class)
// the search that succeeds runs first: a failed one leaves the app's search state behind
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowImageCheck.class)
public class PhotoSearchTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Before
	public void setUp() {
		// Robolectric resets shadow state between tests, so the mounted state is set again before
		// each one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aPhotoIsTakenCroppedUploadedAndItsResultsRead() throws Exception {
		System.setProperty("photosearch.host", System.getProperty("stubserver.host", "127.0.0.1") + ":" + System.getProperty("stubserver.http.port", "80"));
		final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.findViewById(R.id.take_photo_iv).performClick();
		// Polls until the crop overlay has a bitmap rectangle, that is, until the taken photo is
		// shown for cropping.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CropOverlayView crop = (CropOverlayView) camera.findViewById(R.id.cropOverlayView);
				return crop != null && crop.getBitmapRect() != null;
			}
		});
		camera.findViewById(R.id.crop_image_find_answer).performClick();
		// A one-element array lets the anonymous Callable hand the started intent back, because
		// captured locals must be final.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(camera).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(SearchResultsActivity.class.getName(), started[0].getComponent().getClassName());
		// the crop window starts 10% inside the 640x480 picture, so about 512x384 of it is kept
		Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(started[0].getStringExtra("photo")));
		// The file in the photo extra is written by ShadowImageCheck.cropJpegImage; the last
		// argument allows 10 px either way.
		assertEquals(512, cropped.getWidth(), 10);
		assertEquals(384, cropped.getHeight(), 10);

		// as on a device, the search answers after the photo's 400 ms slide-in, whose end shows the ask-teacher bar
		RequestQueue queue = YGTApplication.getInstance().getRequestQueue();
		// Stopping the queue holds the search request, so the 500 ms of looper time below passes
		// before any answer can arrive, and the bar is checked on its own.
		queue.stop();
		final SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, started[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, results.findViewById(R.id.ll_teacher).getVisibility());
		// Restarting the queue releases the held request; the wait ends when the first child of
		// the container has children of its own.
		queue.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				LinearLayout container = (LinearLayout) results.findViewById(R.id.ll_container01);
				return container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0;
			}
		});
		assertEquals(View.VISIBLE, results.findViewById(R.id.ll_container01).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.ll_teacher).getVisibility());
		ViewGroup pager = (ViewGroup) ((LinearLayout) results.findViewById(R.id.ll_container01)).getChildAt(0);
		WebView first = (WebView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0); // the fragment's view in its frame
		// Reads the HTML that the first page's WebView was given through loadDataWithBaseURL; the
		// page itself is the assertion message, so a failure prints it.
		String page = shadowOf(first).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("【答案】") && page.contains("【解析】"));

		// retake: back to the camera
		results.findViewById(R.id.iv_right_title).performClick();
		// The retake tap starts the camera screen and finishes the results screen.
		assertEquals(CameraActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
		assertTrue(results.isFinishing());
	}

	@Test
	public void aSearchLeftWhileLoadingIsSentAgainOnReturn() throws Exception {
		System.setProperty("photosearch.host", System.getProperty("stubserver.host", "127.0.0.1") + ":" + System.getProperty("stubserver.http.port", "80"));
		// Writes a blank 64 x 48 JPEG to the crop path and hands that path to the results screen
		// directly, without the camera.
		String photo = RecognitionContext.getCropImagePath(null);
		FileOutputStream os = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		RequestQueue queue = YGTApplication.getInstance().getRequestQueue();
		// The stopped queue keeps the search pending through setup and through the pause and stop,
		// so the screen is left while the search is still loading.
		queue.stop();
		ActivityController<SearchResultsActivity> screen = Robolectric
				.buildActivity(SearchResultsActivity.class, new Intent().putExtra("photo", photo)).setup();
		// the user leaves the screen while the search is loading, then comes back
		screen.pause().stop();
		queue.start();
		// The test passes only if rows arrive after the return; otherwise waitFor fails at its
		// time limit.
		screen.restart().start().resume();
		final LinearLayout container = (LinearLayout) screen.get().findViewById(R.id.ll_container01);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return container.getChildCount() > 0;
			}
		});
	}

	@Test
	public void failedUploadShowsAskTeacher() throws Exception {
		// The search host is set so that the upload fails, and the photo file holds only a few
		// bytes.
		System.setProperty("photosearch.host", "127.0.0.1:1");
		String photo = RecognitionContext.getCropImagePath(null);
		FileOutputStream os = new FileOutputStream(photo);
		os.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		os.close();
		final SearchResultsActivity results = Robolectric
				.buildActivity(SearchResultsActivity.class, new Intent().putExtra("photo", photo)).setup().get();
		final TextView noAnswer = (TextView) results.findViewById(R.id.tv_no_answer);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return noAnswer.getVisibility() == View.VISIBLE;
			}
		});
		// A failure shows the searchresults_note01 text and the ask-teacher bar, and hides the
		// results container.
		assertEquals(results.getString(R.string.searchresults_note01), noAnswer.getText().toString());
		assertEquals(View.VISIBLE, results.findViewById(R.id.ll_teacher).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.ll_container01).getVisibility());
	}

	/** Runs the main looper (and its frames) until the condition holds, for at most 10 s. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each of the 100 rounds advances the looper clock by 50 ms and sleeps 50 ms of real time
		// for background threads. That gives about 10 s of real time and 5 s of looper time.
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
