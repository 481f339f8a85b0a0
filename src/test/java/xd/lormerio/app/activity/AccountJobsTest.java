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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Clicks {@code button} and returns the SMS code the server prints for {@code phone}. */
	static String smsCode(Activity a, int button, String phone) throws Exception {
		PrintStream out = System.out;
		final ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			a.findViewById(button).performClick();
			final Pattern sms = Pattern.compile("SMS to " + phone + ": (\\w+)");
			await(new Callable<Boolean>() {
				public Boolean call() {
					return sms.matcher(seen.toString()).find();
				}
			});
			Matcher m = sms.matcher(seen.toString());
			return m.find() ? m.group(1) : null;
		} finally {
			System.setOut(out);
		}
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

	/** Job 6: register with phone and SMS code; the completion sound leads on to log-in, the settings, then the automatic log-in. */
	@Test
	public void registerWithPhoneAndCode() throws Exception {
		final FinalRegisterActivity reg = Robolectric.buildActivity(FinalRegisterActivity.class).setup().get();
		String phone = "13911112222";
		type(reg, R.id.phone_num_edit, phone);
		String code = smsCode(reg, R.id.get_code_button, phone);
		assertNotNull(code);
		type(reg, R.id.code_edit, code);
		type(reg, R.id.password_edit, "abc123");
		type(reg, R.id.again_password_edit, "abc124");
		reg.findViewById(R.id.sumbit_code).performClick();
		assertEquals("两次输入密码错误", toast());

		type(reg, R.id.again_password_edit, "abc123");
		type(reg, R.id.teacher_edit, TestLogin.STUDENT);
		reg.findViewById(R.id.sumbit_code).performClick();
		Intent toSetting = nextStarted(reg);
		assertStarts(FinalRegisterSetting.class, toSetting);
		assertEquals(phone, stored().getUserName());

		FinalRegisterSetting setting = Robolectric.buildActivity(FinalRegisterSetting.class, toSetting).setup().get();
		setting.findViewById(R.id.visitor_login_button).performClick();
		assertEquals("请选择地区", toast());
		// 设置选好后, 设置页把账号和密码交给登录页自动登录
		Intent toLogin = new Intent(app, LoginActivity.class).putExtra("regist_name", phone).putExtra("regist_pwd", "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertStarts(MainActivity.class, nextStarted(login));
	}

	/** Job 8: forgot password: SMS code, then the new password, which then logs in. */
	@Test
	public void forgotPasswordSetsNewOne() throws Exception {
		String phone = "13900000002";
		ForgetThePasswordActivity forget = Robolectric.buildActivity(ForgetThePasswordActivity.class).setup().get();
		type(forget, R.id.editAccount, phone);
		String code = smsCode(forget, R.id.btnGetCode, phone);
		forget.findViewById(R.id.btnSubmit).performClick();
		assertEquals(app.getString(R.string.input_code), toast());
		type(forget, R.id.editCode, code);
		forget.findViewById(R.id.btnSubmit).performClick();
		Intent toReset = nextStarted(forget);
		assertStarts(ResetPwdActivity.class, toReset);

		final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
		type(reset, R.id.editNewPwd, "newpass1");
		type(reset, R.id.editRePwd, "newpass2");
		reset.findViewById(R.id.btn_save).performClick();
		assertEquals(app.getString(R.string.pwd_disaccord), toast());
		type(reset, R.id.editRePwd, "newpass1");
		reset.findViewById(R.id.btn_save).performClick();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isFinishing();
			}
		}));
		assertEquals("ok", TestLogin.login(app, phone, "newpass1"));
	}

	/** Job 9: change password, then the silent log-in with the new one; job 10: log out from Settings. */
	@Test
	public void changePasswordThenLogOut() throws Exception {
		String phone = "13900000003";
		assertEquals("ok", TestLogin.login(app, phone, TestLogin.PASSWORD));
		final ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(change, R.id.editUserOldPwd, TestLogin.PASSWORD);
		type(change, R.id.editUserNewPwd, "654321");
		type(change, R.id.editUserReNewPwd, "65432");
		change.findViewById(R.id.btn_save).performClick();
		assertEquals(app.getString(R.string.pwd_disaccord), toast());
		type(change, R.id.editUserReNewPwd, "654321");
		change.findViewById(R.id.btn_save).performClick();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing() && "654321".equals(stored().getPassword());
			}
		}));
		assertEquals("ok", TestLogin.login(app, phone, "654321"));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btnSetiingExit).performClick();
		Intent toSelect = shadowOf(setting).getNextStartedActivity();
		assertStarts(LoginSelectActivity.class, toSelect);
		assertTrue((toSelect.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
