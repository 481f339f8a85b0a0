/*
 * Drives the start-up screens under Robolectric against the server run by StubServerRule. Each
 * test chains screens by taking the Intent that one activity starts and building the next activity
 * from it. nextStarted pumps the main looper until that Intent appears. The first test has no
 * stored user and walks from the launcher through the five-page guide and the login choice to the
 * login screen. The second stores a user in preferences and UserDB so the launcher goes straight
 * to the main screen, then checks that each of its five tabs shows its own page.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lormerio.core.library.util.CoreSPUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;

/** Start-up: the launcher sends a new user through the guide, a stored user to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * As a class rule the server is started once before the first test and stopped after the last,
	 * so both tests share it.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Lets the main looper run (at most 10 s) until {@code from} starts an activity. */
	public static Intent nextStarted(Activity from) throws InterruptedException {
		// Gives up after 200 rounds, each with 100 ms of looper time and 20 ms of real sleep so
		// work on other threads can finish. peek does not consume the Intent; the get below does,
		// so a later call sees only the next start. If nothing started, it returns null.
		for (int i = 0; i < 200 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Compares only the target class name; extras and flags are not checked, and a null intent
	 * fails with "nothing started".
	 */
	public static void assertStarts(Class<?> screen, Intent intent) {
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void newUserGoesThroughGuideToLoginChoice() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toSplash = nextStarted(welcome);
		assertStarts(SplashActivity.class, toSplash);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpaper_show);
		assertEquals(5, pager.getAdapter().getCount());
		// 在最后一页向左拖动离开引导
		pager.setCurrentItem(4, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-30);
		Intent toSelect = nextStarted(splash);
		assertStarts(LoginSelectActivity.class, toSelect);
		assertTrue(splash.isFinishing());
		// The guide stores guide_count as 1 once it has been left; the second test writes the same
		// value to skip the guide.
		assertEquals(1, CoreSPUtil.getInstance(splash).getInteger("guide_count"));

		LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class, toSelect).setup().get();
		select.findViewById(R.id.dengl_button).performClick();
		assertStarts(LoginActivity.class, nextStarted(select));
	}

	@Test
	public void storedUserLandsOnMainWithFiveTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With guide_count already 1, the launcher must route by the stored user rather than show
		// the guide.
		CoreSPUtil.getInstance(app).putInteger("guide_count", 1);
		UserEntity user = new UserEntity();
		user.setUserName("13900000001");
		user.setPassword("123456");
		user.setUserID(2);
		user.setToken("stored-token");
		user.setGradeID(8);
		user.setProvince("1");
		user.setCity("1");
		UserDB db = new UserDB(app);
		// Both the base and the detail rows are written, so the launcher finds a complete stored
		// user.
		db.insertBaseUser(user);
		db.insertDetailUser(user);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toMain = nextStarted(welcome);
		assertStarts(MainActivity.class, toMain);
		// The launcher copies the stored user's ID (2) and grade (8) into XueApplication's static
		// fields.
		assertEquals(2, XueApplication.studentID);
		assertEquals(8, XueApplication.gradeID);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame);
		int[] tabs = { R.id.tasy_image, R.id.report_image, R.id.mine_image, R.id.shark_image, R.id.souti_image };
		// A HashSet of views: a size of 5 at the end proves the five tabs showed five different
		// pages.
		Set<View> pages = new HashSet<View>();
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			ShadowLooper.idleMainLooper();
			View shown = null;
			for (int i = 0; i < frame.getChildCount(); i++) {
				if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
					// A second visible child while one is already recorded fails here, so exactly
					// one page is visible per tab.
					assertEquals("one tab page at a time", null, shown);
					shown = frame.getChildAt(i);
				}
			}
			assertNotNull(shown);
			pages.add(shown);
		}
		assertEquals(5, pages.size());
	}
}
