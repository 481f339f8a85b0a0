/*
 * Drives the account screens end to end against the server that StubServerRule starts once for the
 * whole class. New users and changed passwords therefore carry over between tests, so the tests
 * that change a password each use their own phone number. Fields are filled with type, buttons are
 * clicked, and each next screen is built from the intent the previous one started. Work that
 * finishes later is polled with await, which spins the main looper. Statics that outlive a test,
 * such as XueApplication.user, gradeID, CoreApplication.update and the preferences, are reset by
 * the tests that rely on them.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertArrayEquals;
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerio.core.library.CoreApplication;
import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.request.Domain;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;

/** Account jobs (jobs.md §3 A): daily re-login, log-in screen, visitor entry, registration, passwords, log-out, update. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Robolectric's application for the running test; each test gets a new one, which is why the
	 * cached database must be cleared before each test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the main looper (at most 10 s) until {@code done} holds. */
	static boolean await(Callable<Boolean> done) throws Exception {
		// Checks before idling, so a condition that already holds returns at once. The 200 rounds
		// of 50 ms give about 10 s of real time for background threads. The last check after the
		// loop counts a change made in the final round, and the method returns false rather than
		// throwing, so callers assert on it.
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
		// Returns null while no toast has been shown, so checks such as "x".equals(toast()) inside
		// await just stay false.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks {@code button} and returns the SMS code the server prints for {@code phone}. */
	static String smsCode(Activity a, int button, String phone) throws Exception {
		// Kept so the finally block can restore it; otherwise all later output would go on into
		// the buffer.
		PrintStream out = System.out;
		final ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush makes each line the server prints reach seen at once, where the polling below
		// can match it.
		System.setOut(new PrintStream(seen, true));
		try {
			a.findViewById(button).performClick();
			// For phone 13911112222, a printed line SMS to 13911112222: 4821 gives the code 4821
			// in group 1.
			final Pattern sms = Pattern.compile("SMS to " + phone + ": (\\w+)");
			await(new Callable<Boolean>() {
				public Boolean call() {
					return sms.matcher(seen.toString()).find();
				}
			});
			Matcher m = sms.matcher(seen.toString());
			// A fresh matcher reads the buffer again; null means no code line arrived within
			// await's roughly 10 s.
			return m.find() ? m.group(1) : null;
		} finally {
			System.setOut(out);
		}
	}

	/** The invite list of {@code name}, once the app's background tasks so far (the binding among them) have run. */
	private String invites(String name) throws Exception {
		ReportJobsTest.afterBackgroundTasks();
		// The invite list is fetched with the token of whoever logged in last, so this log-in must
		// come right before the request.
		assertEquals("ok", TestLogin.login(app, name, TestLogin.PASSWORD));
		return new HttpClientHelper().getStringByGet(String.format(Domain.ShareZXingUrl, 1, 20, XueApplication.getToken()), "utf-8");
	}

	/** The app caches its open database in a static; each test's app has a new one. */
	@Before
	public void freshDatabase() {
		SQLiteHelper.db = null;
	}

	private UserEntity stored() {
		// Reads the user back from the local database, so assertions check what the app saved and
		// not only its statics.
		return new UserDB(app).queryUserBase(null);
	}

	/** The first start of the day logs in again silently and prefetches outline data; later starts don't, and show the synced rank. */
	@Test
	public void returningUserIsLoggedInAgainOncePerDay() throws Exception {
		// A stored user with a token must exist before Main can log it in again.
		TestLogin.loginStudent(app);
		final int id = stored().getUserID();
		// Grade 1 is set on purpose, so a different grade afterwards proves the silent re-login
		// refreshed it from the server.
		new UserDB(app).updateUserGradeID(1, id);

		Robolectric.buildActivity(MainActivity.class).setup();
		// The daily re-login stamps login_time, so a later start on the same day skips it.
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

		// 同一天再打开: 不再登录; 同步取回的排名里学生是第一名, 横幅报出来
		TaskCentreJobsTest.sync(app);
		// the preferences object outlives one test: no earlier start of Main measured this count
		CoreSPUtil.getInstance(app).putInteger(SPKey.last_login_question_count + id, 0);
		// Grade back to 1, so the final assertion can show that this second start did not log in
		// again.
		new UserDB(app).updateUserGradeID(1, id);
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue("first-place banner", await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) again.findViewById(R.id.beyondInformationText)).getText().toString().contains("全国第一名");
			}
		}));
		// Still 1: the second start on the same day left the stored user alone.
		assertEquals(1, stored().getGradeID());
	}

	/** The log-in screen, online against the server and offline against the stored password. */
	@Test
	public void logInFromTheLoginScreen() throws Exception {
		// 新安装: 还没有用户, 没有返回箭头
		XueApplication.user = new UserEntity();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty user there is nowhere to go back to, so the title bar's left arrow is
		// hidden.
		assertEquals(View.GONE, login.findViewById(R.id.titlebar_left).getVisibility());
		type(login, R.id.edit_user, TestLogin.STUDENT);
		login.findViewById(R.id.login_submit).performClick();
		// An empty password is refused before any request, so the toast is already there without
		// waiting.
		assertEquals(app.getString(R.string.pwd_not_null), toast());

		type(login, R.id.edit_password, "bad-password");
		login.findViewById(R.id.login_submit).performClick();
		// A wrong password needs the server's answer, hence the wait for its message.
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
		// The grade comes from the server's record for the demo student after a successful log-in.
		assertEquals(8, XueApplication.gradeID);

		// 无网络: 与本地保存的密码比较
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen checks the typed password against the stored one,
		// without any request.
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

	/** One tap enters as a visitor keyed on the device id; without one the server refuses and the choice screen follows. */
	@Test
	public void visitorEntersInOneTap() throws Exception {
		// No ANDROID_ID has been set in this test yet, so the server refuses the visitor and the
		// settings screen opens instead.
		LoginSelectActivity noId = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
		noId.findViewById(R.id.touse_button).performClick();
		assertStarts(VisitorInitSetting.class, nextStarted(noId));

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4711");
		LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
		select.findViewById(R.id.touse_button).performClick();
		assertStarts(MainActivity.class, nextStarted(select));
		// The choice screen finishes, so Back from Main does not return to it.
		assertTrue(select.isFinishing());
		UserEntity visitor = stored();
		assertEquals("device-4711", visitor.getUserName());
		assertTrue(visitor.getUserID() > 0);
		// XueApplication.studentID matches the stored visitor's ID.
		assertEquals(visitor.getUserID(), XueApplication.studentID);
		assertFalse(XueApplication.getToken().isEmpty());
	}

	/** Register with phone and SMS code; the completion sound leads on to log-in, the settings, then the automatic log-in. */
	@Test
	public void registerWithPhoneAndCode() throws Exception {
		final FinalRegisterActivity reg = Robolectric.buildActivity(FinalRegisterActivity.class).setup().get();
		String phone = "13911112222";
		type(reg, R.id.phone_num_edit, phone);
		String code = smsCode(reg, R.id.get_code_button, phone);
		assertNotNull(code);
		type(reg, R.id.code_edit, code);
		type(reg, R.id.password_edit, "abc123");
		// Passwords that don't match are refused on the spot, before any request.
		type(reg, R.id.again_password_edit, "abc124");
		reg.findViewById(R.id.sumbit_code).performClick();
		assertEquals("两次输入密码错误", toast());

		type(reg, R.id.again_password_edit, "abc123");
		// 不填邀请人手机号，扫邀请人的二维码（“我的”页分享的链接，演示学生的用户 ID 是 2）
		reg.findViewById(R.id.two_code_button).performClick();
		Intent scan = shadowOf(reg).getNextStartedActivity();
		assertStarts(CaptureActivity.class, scan);
		// Delivers the scanned share link as if CaptureActivity had returned it, so the
		// registration carries the inviter.
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://download.example/app/share.html?userid=2"));
		reg.findViewById(R.id.sumbit_code).performClick();
		Intent toSetting = nextStarted(reg);
		assertStarts(FinalRegisterSetting.class, toSetting);
		assertEquals(phone, stored().getUserName());
		// Kept to look for the new user in the inviter's list at the end.
		int newId = stored().getUserID();

		FinalRegisterSetting setting = Robolectric.buildActivity(FinalRegisterSetting.class, toSetting).setup().get();
		setting.findViewById(R.id.visitor_login_button).performClick();
		// The settings screen refuses to go on until an area is chosen.
		assertEquals("请选择地区", toast());
		// 设置选好后, 设置页把账号和密码交给登录页自动登录
		Intent toLogin = new Intent(app, LoginActivity.class).putExtra("regist_name", phone).putExtra("regist_pwd", "abc123");
		// Given regist_name and regist_pwd, the log-in screen logs in by itself and starts Main.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertStarts(MainActivity.class, nextStarted(login));

		// 登录后按扫到的邀请人绑定：新用户出现在邀请人的邀请列表里
		String invites = invites(TestLogin.STUDENT);
		// The trailing comma pins the whole ID, so a new ID of 12 cannot match an entry for 123.
		assertTrue(invites, invites.contains("\"UserID\":" + newId + ","));
	}

	/** Forgot password: SMS code, then the new password, which then logs in. */
	@Test
	public void forgotPasswordSetsNewOne() throws Exception {
		// A number of its own, because the new password stays on the server for the rest of the
		// class.
		String phone = "13900000002";
		ForgetThePasswordActivity forget = Robolectric.buildActivity(ForgetThePasswordActivity.class).setup().get();
		type(forget, R.id.editAccount, phone);
		String code = smsCode(forget, R.id.btnGetCode, phone);
		forget.findViewById(R.id.btnSubmit).performClick();
		// Submitting before a code is typed is refused.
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
		// The reset screen finishes only once the server has accepted the new password.
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isFinishing();
			}
		}));
		// Logging in with the new password proves the server holds it.
		assertEquals("ok", TestLogin.login(app, phone, "newpass1"));
	}

	/** Change password, then the silent log-in with the new one; log out from Settings. */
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
				// Both must hold: the screen finished, and the new password was saved locally.
				return change.isFinishing() && "654321".equals(stored().getPassword());
			}
		}));
		assertEquals("ok", TestLogin.login(app, phone, "654321"));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btnSetiingExit).performClick();
		Intent toSelect = shadowOf(setting).getNextStartedActivity();
		assertStarts(LoginSelectActivity.class, toSelect);
		// CLEAR_TOP removes the activities above the choice screen, so Back cannot return to the
		// logged-in app.
		assertTrue((toSelect.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** About's 功能简介 replays the five guide pages, and leaving the last one only closes the guide. */
	@Test
	public void guideReplaysFromAbout() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.txtFeatures).performClick();
		Intent toGuide = shadowOf(about).getNextStartedActivity();
		assertStarts(SplashActivity.class, toGuide);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toGuide).setup().get();
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpaper_show);
		assertEquals(5, pager.getAdapter().getCount());
		// Index 4 is the last of the five pages; the drag past it ends the guide.
		pager.setCurrentItem(4, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-30);
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isFinishing());
		// Unlike a first start, where the same drag starts the login choice, a guide opened from
		// About only closes.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private static void pick(final ListView list, int position) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The list fills in the background, so the click waits for at least one item; if
				// it stays empty after about 10 s, the click below is what fails.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		shadowOf(list).performItemClick(position);
	}

	/** A visitor picks area, grade, school system and arts/science, then enters; a refused set-up says so. */
	@Test
	public void visitorChoosesSettingsThenEnters() throws Exception {
		// 先没有设备号: 服务器拒绝
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		// 新安装: 还没有用户 (the app's statics outlive one test)
		XueApplication.user = new UserEntity();
		// Reset with the user, so gradeID afterwards can only come from the pickers below.
		XueApplication.gradeID = 0;
		VisitorInitSetting first = Robolectric.buildActivity(VisitorInitSetting.class).setup().get();
		first.findViewById(R.id.visitor_login_button).performClick();
		assertEquals("请选择地区", toast());
		first.findViewById(R.id.splash_layoutArea).performClick();
		assertStarts(VisitorModifyUserProvinceActivity.class, shadowOf(first).getNextStartedActivity());

		VisitorModifyUserProvinceActivity area = Robolectric.buildActivity(VisitorModifyUserProvinceActivity.class).setup().get();
		ListView list = (ListView) area.findViewById(R.id.lvGradeList);
		pick(list, 0);
		// Two picks on the same list: the screen finishes only after the second, as the next line
		// asserts.
		pick(list, 0);
		assertTrue(area.isFinishing());
		VisitorModifyUserGradeActivity grade = Robolectric.buildActivity(VisitorModifyUserGradeActivity.class).setup().get();
		pick((ListView) grade.findViewById(R.id.lvGradeList), 2);
		VisitorXuezhiActivity xuezhi = Robolectric.buildActivity(VisitorXuezhiActivity.class).setup().get();
		xuezhi.findViewById(R.id.layout_six_three).performClick();
		VisitorWenLiActivity wenli = Robolectric.buildActivity(VisitorWenLiActivity.class).setup().get();
		wenli.findViewById(R.id.layout_all).performClick();
		// Kept to compare with the grade the server stores for the visitor.
		int gradeId = XueApplication.gradeID;

		VisitorInitSetting setting = Robolectric.buildActivity(VisitorInitSetting.class).setup().get();
		setting.findViewById(R.id.visitor_login_button).performClick();
		// The ANDROID_ID is still empty, so the server refuses and the screen stays open for
		// another try.
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return "提交失败".equals(toast());
			}
		}));
		assertFalse(setting.isFinishing());
		// With an ID set, the same screen's button now succeeds.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-5");
		setting.findViewById(R.id.visitor_login_button).performClick();
		assertStarts(MainActivity.class, nextStarted(setting));
		UserEntity visitor = stored();
		assertEquals("device-5", visitor.getUserName());
		assertEquals(gradeId, visitor.getGradeID());
		// The area picked earlier reaches the stored visitor unchanged.
		assertEquals(XueApplication.user.getProvince(), visitor.getProvince());
	}

	/** Register from the log-in screen: phone and code, then password, area and grade, then log-in. */
	@Test
	public void registerFromLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_regist).performClick();
		assertStarts(RegisterWithCodeActivity.class, shadowOf(login).getNextStartedActivity());

		String phone = "13922223333";
		RegisterWithCodeActivity withCode = Robolectric.buildActivity(RegisterWithCodeActivity.class).setup().get();
		type(withCode, R.id.editAccount, phone);
		String code = smsCode(withCode, R.id.btnGetCode, phone);
		type(withCode, R.id.editCode, code);
		withCode.findViewById(R.id.btnSubmit).performClick();
		Intent toInfo = nextStarted(withCode);
		assertStarts(RegisterActivity.class, toInfo);
		// The code checked on this screen is carried to RegisterActivity as userCode.
		assertEquals(code, toInfo.getStringExtra("userCode"));

		finishRegistration(toInfo, phone, true);
	}

	/** RegisterActivity: password, then grade and area from their pickers, then on to log-in with the new account. */
	private void finishRegistration(Intent toInfo, String phone, boolean tryWithoutGrade) throws Exception {
		RegisterActivity info = Robolectric.buildActivity(RegisterActivity.class, toInfo).setup().get();
		type(info, R.id.editPwd, "pass123");
		type(info, R.id.editRePwd, "pass123");
		if (tryWithoutGrade) {
			// Submitting before a grade is chosen is refused; this check runs only once, from the
			// first registration test.
			info.findViewById(R.id.titlebar_right_).performClick();
			assertEquals(app.getString(R.string.choice_grade), toast());
		}
		// 选择器按请求码返回所选的年级和地区
		info.findViewById(R.id.txtSelectGrade).performClick();
		// Each picker's intent is taken from the start queue right after its click, so each result
		// goes back to the picker that click opened.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), RegisterActivity.regGradeCode,
				new Intent().putExtra("gradeId", 8).putExtra("gradeName", "初中二年级"));
		info.findViewById(R.id.txtSelectCity).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), RegisterActivity.regProvinceCode,
				new Intent().putExtra("provinceId", 1).putExtra("provinceName", "北京").putExtra("cityId", 1).putExtra("cityName", "北京"));
		info.findViewById(R.id.titlebar_right_).performClick();
		Intent toLogin = nextStarted(info);
		assertStarts(LoginActivity.class, toLogin);
		assertEquals(phone, toLogin.getStringExtra("regist_name"));
		// The new account exists on the server with the password typed above.
		assertEquals("ok", TestLogin.login(app, phone, "pass123"));
	}

	/** Without a code: the number is checked first; a taken one is refused, a new one goes on to register. */
	@Test
	public void registerWithoutCode() throws Exception {
		final RegisterNoCodeActivity noCode = Robolectric.buildActivity(RegisterNoCodeActivity.class).setup().get();
		type(noCode, R.id.PhoneNumberAccount, TestLogin.STUDENT);
		// The demo student's number is already registered, so the server refuses it.
		noCode.findViewById(R.id.submtButton).performClick();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return "用户已存在".equals(toast());
			}
		}));

		String phone = "13933334444";
		type(noCode, R.id.PhoneNumberAccount, phone);
		noCode.findViewById(R.id.submtButton).performClick();
		Intent toInfo = nextStarted(noCode);
		assertStarts(RegisterActivity.class, toInfo);
		// Skips the missing-grade check already covered by registerFromLoginScreen.
		finishRegistration(toInfo, phone, false);
	}

	/** Main's update check offers the server's newer version; 下载 saves the package where the code puts it and opens the installer. */
	@Test
	public void updateOnMainDownloadsPackageForInstaller() throws Exception {
		TestLogin.loginStudent(app);
		// Cleared so Main fetches the update information afresh.
		CoreApplication.update = null;
		// the code saves to /sdcard/updatedemo/, the device's storage, which this host lacks
		File sdcard = new File("/sdcard");
		// made records whether this test created /sdcard, so the finally block removes it only in
		// that case.
		boolean made = sdcard.mkdir();
		File apk = new File("/sdcard/updatedemo/UpdateDemoRelease.apk");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertTrue("update dialog shown", await(new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					// The update dialog is the one holding txt_all_info; any other latest dialog
					// is passed over.
					return d != null && d.isShowing() && d.findViewById(R.id.txt_all_info) != null;
				}
			}));
			Dialog notice = ShadowDialog.getLatestDialog();
			assertEquals("修复已知问题，提升稳定性。", ((TextView) notice.findViewById(R.id.txt_all_info)).getText().toString());
			assertEquals("2", CoreApplication.update.getVersionCode());

			// This button downloads the package and then starts the installer on the saved file.
			notice.findViewById(R.id.btn_ok).performClick();
			Intent install = nextStarted(main);
			assertNotNull("installer opened", install);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("file://" + apk.getPath(), install.getDataString());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The saved package must match the server's file byte for byte.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/download/app.apk")), Files.readAllBytes(apk.toPath()));
		} finally {
			// Removes the file first, then its folder, since File.delete does not remove a folder
			// that still has files in it.
			apk.delete();
			apk.getParentFile().delete();
			if (made) {
				sdcard.delete();
			}
		}
	}

	/** The update check after a failed first check: the empty update it left is fetched again, and the newer version is offered. */
	@Test
	public void updateCheckAfterAFailedFetchOffersTheNewVersion() throws Exception {
		TestLogin.loginStudent(app);
		// An empty UpGrade is what a failed first check leaves behind; Main must fetch again
		// instead of trusting it.
		CoreApplication.update = new com.lormerio.core.library.util.UpGrade();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue("update dialog shown", await(new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					return d != null && d.isShowing() && d.findViewById(R.id.txt_all_info) != null;
				}
			}));
			assertEquals("2", CoreApplication.update.getVersionCode());
		} finally {
			// the update object and the preferences outlive one test: a later first start of the day
			// fetches the update again and logs in again
			CoreApplication.update = null;
			CoreSPUtil.getInstance(app).putString("login_time", "");
		}
	}
}
