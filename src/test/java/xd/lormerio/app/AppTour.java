/*
 * Walks a new visitor through the app's first screens under Robolectric. Each activity is built
 * from the intent the previous one started, and assertStarts checks that intent; the screen can
 * also be pictured. The splash pager is stepped through its guide pages, and a fake drag past the
 * last page leads to the login choice. The visitor button, once an ANDROID_ID is set, leads to
 * MainActivity. runStartedServices then plays out the services Main asked for before the five tabs
 * are clicked and pictured.
 */
package xd.lormerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xd.lormerio.app.activity.WelcomeActivityTest.assertStarts;
import static xd.lormerio.app.activity.WelcomeActivityTest.nextStarted;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.activity.LoginSelectActivity;
import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.activity.SplashActivity;
import xd.lormerio.app.activity.WelcomeActivity;

/**
 * Tour of the start of the app as a new user: launcher, guide, login choice, visitor login, the
 * five main tabs. Runs with every test run; with -Dtour=true it also writes a picture of each
 * screen it reaches to tour/ in the build folder (target/tour/ by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppTour {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Shared by every picture call in the tour, so file names sort in the order the screens were
	 * reached; it only ever grows.
	 */
	private int count;

	private void picture(Activity activity, String name) throws Exception {
		// Moves the main looper's clock on by 300 ms and runs whatever falls due, so posted layout
		// and short animations settle before the window is drawn.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// With count at 0 the first call makes it 1 and names the file 01_welcome.png; the first
		// guide page then becomes 02_guide1.png.
		save(activity, String.format("%02d_%s.png", ++count, name));
	}

	/** With -Dtour=true, writes what the activity's window shows to tour/ in the build folder. */
	public static void save(Activity activity, String file) throws Exception {
		// Boolean.getBoolean is true only when the system property tour is the text true, so an
		// ordinary run draws and writes nothing.
		if (!Boolean.getBoolean("tour")) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// the test classes come first on the class path, inside the build folder
		File classes = new File(System.getProperty("java.class.path").split(File.pathSeparator)[0]);
		// For a first class path entry of target/test-classes the pictures land in target/tour;
		// mkdirs leaves an existing folder as it is.
		File dir = new File(classes.getParentFile(), "tour");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, file));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void newVisitorTour() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		picture(welcome, "welcome");
		Intent toSplash = nextStarted(welcome);
		assertStarts(SplashActivity.class, toSplash);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpaper_show);
		// Picture names count guide pages from 1 while pager indices start at 0; setCurrentItem
		// without smooth scrolling lands on each page at once.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			picture(splash, "guide" + (page + 1));
		}
		// The pager is left on its last page, so this leftward drag of 30 pixels is what makes the
		// splash screen start the login choice.
		pager.beginFakeDrag();
		pager.fakeDragBy(-30);
		Intent toSelect = nextStarted(splash);
		assertStarts(LoginSelectActivity.class, toSelect);

		LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class, toSelect).setup().get();
		picture(select, "login_select");
		// a device has an ANDROID_ID (the visitor's account key); Robolectric's has none
		Settings.Secure.putString(select.getContentResolver(), Settings.Secure.ANDROID_ID, "tour-device");
		select.findViewById(R.id.touse_button).performClick();
		Intent toMain = nextStarted(select);
		assertStarts(MainActivity.class, toMain);
		assertEquals(XueApplication.USER_TYPE_SRUDENT, XueApplication.getUserType());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// The services Main started must finish first, because the task tab's tiles only load
		// after that sync.
		runStartedServices(main);
		int[] tabs = { R.id.tasy_image, R.id.report_image, R.id.shark_image, R.id.souti_image, R.id.mine_image };
		String[] names = { "main_task", "main_report", "main_happy", "main_souti", "main_mine" };
		// tabs and names are parallel arrays: index 0 clicks tasy_image and pictures it as
		// main_task, and so on through the five tabs.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			if (tabs[i] == R.id.tasy_image) {
				waitForTiles((ViewGroup) main.findViewById(R.id.tablerow_1));
			}
			picture(main, names[i]);
		}
	}

	/** Runs each service the app has asked to start until it stops itself, as the system would on a device. */
	private static void runStartedServices(Activity activity) throws Exception {
		Intent started;
		// Takes started services one at a time until none is left, so a service started while
		// another runs is handled in a later round.
		while ((started = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			ServiceController<? extends Service> service = Robolectric.buildService(
					Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started);
			service.create().startCommand(0, 1);
			Intent stopped = null;
			// Polls up to 400 times with 50 ms sleeps, about 20 s, idling the main looper each
			// round so work posted back from worker threads runs, until a stop is recorded.
			for (int i = 0; i < 400 && stopped == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
				stopped = shadowOf(activity.getApplication()).getNextStoppedService();
			}
			assertNotNull("service did not finish: " + started, stopped);
			service.destroy();
		}
	}

	/** Waits until the task grid's first row holds its tiles (loaded in the background after the sync). */
	private static void waitForTiles(ViewGroup row) throws Exception {
		// At most 200 rounds of 50 ms, about 10 s; the loop ends as soon as the row holds a child.
		for (int i = 0; i < 200 && row.getChildCount() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue("no task tiles", row.getChildCount() > 0);
	}
}
