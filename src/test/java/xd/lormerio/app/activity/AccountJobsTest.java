package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xd.lormerio.app.activity.WelcomeActivityTest.assertStarts;
import static xd.lormerio.app.activity.WelcomeActivityTest.nextStarted;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.entity.UserEntity;

/** Account jobs (jobs.md §3 A): daily re-login, log-in screen, visitor entry, registration, passwords, log-out, update. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountJobsTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the main looper (at most 10 s) until {@code done} holds. */
	static boolean await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return true;
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return done.call();
	}

	/** Text of the latest toast (the app's toasts carry their own layout). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private UserEntity stored() {
		return new UserDB(app).queryUserBase(null);
	}

	/** Job 1: the first start of the day logs in again silently and prefetches outline data; later starts don't. */
	@Test
	public void returningUserIsLoggedInAgainOncePerDay() throws Exception {
		TestLogin.loginStudent(app);
		final int id = stored().getUserID();
		new UserDB(app).updateUserGradeID(1, id);

		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(new CoreTimeUtil().isSameDayAsToday(CoreSPUtil.getInstance(app).getString("login_time")));
		assertTrue("grade refreshed from the server", await(new Callable<Boolean>() {
			public Boolean call() {
				return stored().getGradeID() != 1;
			}
		}));
		assertTrue("outline prefetch stored", await(new Callable<Boolean>() {
			public Boolean call() {
				XueOrmliteHelper orm = new XueOrmliteHelper(app);
				return orm.queryUserKeshiInfo(7401) != null && orm.queryOutlineOtherInfo(7401) != null;
			}
		}));

		// 同一天再打开: 不再登录
		new UserDB(app).updateUserGradeID(1, id);
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, stored().getGradeID());
	}

	/** Job 3: the log-in screen, online against the server and offline against the stored password. */
	@Test
	public void logInFromTheLoginScreen() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_user, TestLogin.STUDENT);
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(app.getString(R.string.pwd_not_null), toast());

		type(login, R.id.edit_password, "bad-password");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码不正确".equals(toast());
			}
		}));

		type(login, R.id.edit_password, TestLogin.PASSWORD);
		login.findViewById(R.id.login_submit).performClick();
		assertStarts(MainActivity.class, nextStarted(login));
		assertEquals(app.getString(R.string.login_success), toast());
		assertEquals(TestLogin.STUDENT, stored().getUserName());
		assertFalse(stored().getToken().isEmpty());

		// 无网络: 与本地保存的密码比较
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(offline, R.id.edit_user, TestLogin.STUDENT);
		type(offline, R.id.edit_password, "654321");
		offline.findViewById(R.id.login_submit).performClick();
		assertEquals("密码错误", toast());
		type(offline, R.id.edit_password, TestLogin.PASSWORD);
		offline.findViewById(R.id.login_submit).performClick();
		assertStarts(MainActivity.class, shadowOf(offline).getNextStartedActivity());
	}

	/** Job 4: one tap enters as a visitor keyed on the device id; without one the server refuses and the choice screen follows. */
	@Test
	public void visitorEntersInOneTap() throws Exception {
		LoginSelectActivity noId = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
		noId.findViewById(R.id.touse_button).performClick();
		assertStarts(VisitorInitSetting.class, nextStarted(noId));

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4711");
		LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
		select.findViewById(R.id.touse_button).performClick();
		assertStarts(MainActivity.class, nextStarted(select));
		assertTrue(select.isFinishing());
		UserEntity visitor = stored();
		assertEquals("device-4711", visitor.getUserName());
		assertTrue(visitor.getUserID() > 0);
		assertEquals(visitor.getUserID(), XueApplication.studentID);
		assertFalse(XueApplication.getToken().isEmpty());
	}
}
