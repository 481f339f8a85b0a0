/*
 * Gives tests a blocking log-in. login builds a UserEntity, runs LoginTask through
 * NetWorkImpAction, and spins the main looper until a callback records the outcome. loginStudent
 * uses it for the demo student and turns any outcome but ok into an AssertionError.
 */
package xd.lormerio.app;

import android.app.Application;

import org.robolectric.shadows.ShadowLooper;

import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.LoginTask;

/** Logs in against the stand-in server the way LoginActivity does, and waits for the outcome. */
public final class TestLogin {

	/** A student the stand-in server's data holds, with some practice done. */
	public static final String STUDENT = "13900000001";
	public static final String PASSWORD = "123456";

	private TestLogin() {
	}

	/** Returns "ok", or "fail:" and the reason shown. */
	public static String login(Application app, String name, String password) throws InterruptedException {
		// A one-slot array, because the anonymous callbacks can only write through an effectively
		// final local; it stays null if neither callback runs.
		final String[] outcome = new String[1];
		// Cleared so the log-in opens the current app's database, not one left open by an earlier
		// test.
		SQLiteHelper.db = null;
		UserEntity user = new UserEntity();
		user.setUserName(name);
		user.setPassword(password);
		new NetWorkImpAction(new LoginTask(app, user, null, new LoginTask.LoginSuccess() {
			@Override
			public void onLoginSuccess() {
				outcome[0] = "ok";
			}

			@Override
			public void onLoginFail(String errString) {
				outcome[0] = "fail:" + errString;
			}
		})).doWork(app, false, "");
		// Waits about 10 s at most (200 × 50 ms); on timeout it returns null, which loginStudent
		// reports as log-in failed: null.
		for (int i = 0; i < 200 && outcome[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return outcome[0];
	}

	/** Logs the stand-in server's demo student in. */
	public static void loginStudent(Application app) throws InterruptedException {
		String outcome = login(app, STUDENT, PASSWORD);
		if (!"ok".equals(outcome)) {
			throw new AssertionError("log-in failed: " + outcome);
		}
	}
}
