/*
 * Logs in against the stub server through TestLogin, which returns "ok" or "fail:" followed by a
 * message, and checks what a login leaves behind. A success leaves the user row in UserDB, the
 * token and student ID in XueApplication's globals, and a start of CoreService. A wrong password
 * has to give the server's own reason, keep the tried password out of the store and start no
 * service.
 */
package xd.lormerio.app.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

	/**
	 * As a class rule the stub server is started once and shared by both tests of the class.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void loginStoresUserAndTokenAndStartsSync() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("ok", TestLogin.login(app, "13900000001", "123456"));

		// queryUserBase(null) gives the most recently logged-in user, here the one just logged in.
		UserEntity stored = new UserDB(app).queryUserBase(null);
		assertEquals("13900000001", stored.getUserName());
		assertEquals("123456", stored.getPassword());
		assertTrue(stored.getUserID() > 0);
		assertFalse(stored.getToken().isEmpty());
		assertEquals(stored.getToken(), XueApplication.getToken());
		assertEquals(stored.getUserID(), XueApplication.studentID);
		assertEquals("张小明", stored.getRealName());

		// getNextStartedService takes started services in order, so CoreService has to be the
		// first one started after the login.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStoresNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String result = TestLogin.login(app, "13900000001", "wrong-password");
		// the server's reason, not the network-error text
		assertTrue(result, result.startsWith("fail:") && result.length() > "fail:".length());
		// The network-error text would mean the request never got an answer, not that the server
		// refused it.
		assertNotEquals("fail:" + app.getString(R.string.net_error_toast), result);
		// The failed login must not have written the password it tried into the stored user.
		assertNotEquals("wrong-password", new UserDB(app).queryUserBase(null).getPassword());
		// Null means no service was started at all.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
