/*
 * Robolectric tests that drive the Mine page's feedback, settings, about and lesson-table screens
 * by clicking their views. Each test catches the intent a click starts with nextStarted, checks it
 * with assertStarts, and builds the next activity by hand from that intent. Background work is
 * awaited with await and awaitFinish from ProfileJobsTest. All tests share the class rule SERVER
 * and the static state in XueApplication, so each test sets the login or user id it needs before
 * it builds a screen.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xd.lormerio.app.activity.ProfileJobsTest.await;
import static xd.lormerio.app.activity.ProfileJobsTest.awaitFinish;
import static xd.lormerio.app.activity.WelcomeActivityTest.assertStarts;
import static xd.lormerio.app.activity.WelcomeActivityTest.nextStarted;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerio.core.library.util.CoreSPUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.fragment.MainMineFragment;

/** Mine → 意见反馈, 设置, 关于, 课表. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobsTest {

	/**
	 * JUnit applies a class rule once around all tests of the class, so every test here runs
	 * against the same SERVER instance.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Returns the newest toast's text, or null when no toast has been shown; it expects the
	 * toast's view to hold a TextView with id R.id.toast_text.
	 */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void sendFeedbackAndEmptyFeedbackIsRefused() throws Exception {
		TestLogin.loginStudent(RuntimeEnvironment.getApplication());
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText edit = (EditText) feedback.findViewById(R.id.editFeedback);
		// Submitting with the edit box still empty must show the empty-feedback toast and leave
		// the screen open.
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals(feedback.getString(R.string.toast_feedback_null), toast());
		assertFalse(feedback.isFinishing());

		edit.setText("希望增加更多物理题");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// The success toast is read only after awaitFinish has seen the screen finish, so the
		// background send has already returned.
		awaitFinish(feedback);
		assertEquals(feedback.getString(R.string.toast_feedback_success), toast());
	}

	@Test
	public void soundVibrationFontAndLoadTimeSettings() throws Exception {
		// The settings keys carry the user id, so setting both ids to 7 gives the preference names
		// sound_7 and shock_7 that are read below.
		XueApplication.user.setUserID(7);
		XueApplication.studentID = 7;
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = screen.get();
		SharedPreferences sp = setting.getSharedPreferences("xd_xplan", Activity.MODE_PRIVATE);

		// 声音、振动默认开，点一下关，再点开
		setting.findViewById(R.id.ckSound).performClick();
		setting.findViewById(R.id.ckShock).performClick();
		// Reading with default true means the assert passes only if false was actually written,
		// not merely because the key is absent; the later check uses default false for the same
		// reason.
		assertFalse(sp.getBoolean("sound_7", true));
		assertFalse(sp.getBoolean("shock_7", true));
		setting.findViewById(R.id.ckSound).performClick();
		assertTrue(sp.getBoolean("sound_7", false));

		// 字体
		setting.findViewById(R.id.RL_usercenter_textType).performClick();
		// Robolectric does not launch the started activity itself, so the font screen is built
		// here from the popped intent.
		Intent toFont = nextStarted(setting);
		assertStarts(TextChangeActivity.class, toFont);
		TextChangeActivity font = Robolectric.buildActivity(TextChangeActivity.class, toFont).setup().get();
		font.findViewById(R.id.TV_textChange_normal).performClick();
		assertEquals("请退出应用重新登录生效", toast());

		// 任务加载时间
		setting.findViewById(R.id.RL_set_taskcenter_jiazaiTime).performClick();
		Intent toTime = nextStarted(setting);
		assertStarts(LoadTimeActivity.class, toTime);
		LoadTimeActivity time = Robolectric.buildActivity(LoadTimeActivity.class, toTime).setup().get();
		time.findViewById(R.id.RL_set_taskcenter_onemonth).performClick();
		// Choosing one month stores 2 under task_Time formatted with user id 7.
		assertEquals(2, CoreSPUtil.getInstance(setting).getInteger_taskTime(String.format(SPKey.task_Time, 7)));

		// Pausing and resuming makes the settings screen show labels from the stored choices,
		// which the two asserts read back.
		screen.pause().resume();
		assertEquals("正常字体", text(setting, R.id.TV_set_taskcenter_type));
		assertEquals("近1个月", text(setting, R.id.TV_set_taskcenter_time));
	}

	@Test
	public void aboutShowsVersionTextHotlineGuideAndChecksUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				text(about, R.id.txtVersionNum));

		about.findViewById(R.id.txtAboutXYF).performClick();
		Intent toText = nextStarted(about);
		assertStarts(AboutAppActivity.class, toText);
		AboutAppActivity text = Robolectric.buildActivity(AboutAppActivity.class, toText).setup().get();
		assertEquals(app.getString(R.string.about_introduce), text(text, R.id.textshow));

		about.findViewById(R.id.txtContact).performClick();
		Intent call = nextStarted(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getDataString());

		about.findViewById(R.id.txtFeatures).performClick();
		Intent guide = nextStarted(about);
		assertStarts(SplashActivity.class, guide);
		assertEquals("AboutActivity", guide.getStringExtra("ActivityName"));

		// 版本更新：向服务器查询新版本
		XueApplication.update = null;
		about.findViewById(R.id.txtCheck).performClick();
		// Polls until a showing dialog holds the R.id.txt_all_info view, which the update dialog
		// fills from XueApplication.update.
		await(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.txt_all_info) != null;
			}
		});
		assertEquals(XueApplication.update.getContent(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_all_info)).getText().toString());

		// 已装的就是服务器上的版本：只提示不需要更新
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		about.findViewById(R.id.txtCheck).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "当前是最新的版本不需要更新".equals(toast());
			}
		});
	}

	@Test
	public void lessonTableForBoundAccountReloadsAfterScan() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 13900000003 绑定了课表（tempid≠0），“我的”页才显示课表一行
		assertEquals("ok", TestLogin.login(app, "13900000003", TestLogin.PASSWORD));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainMineFragment()).commit();
		// executePendingTransactions runs the commit at once, so the fragment's views exist before
		// findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		View row = host.findViewById(R.id.RL_usercenter_kebiao);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		Intent toTable = nextStarted(host);
		assertStarts(TableActivity.class, toTable);
		TableActivity table = Robolectric.buildActivity(TableActivity.class, toTable).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) table.findViewById(R.id.table_web);
		// The expected table page is built from the token of the account just logged in.
		String page = "http://www.school.example/month/" + XueApplication.user.getToken();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// 扫课程二维码，回来后重新加载课表
		table.findViewById(R.id.IV_skqr_xfb).performClick();
		// The scan is started for a result, so its intent is taken from the for-result queue and
		// is handed back later through receiveResult.
		Intent scan = shadowOf(table).getNextStartedActivityForResult().intent;
		assertStarts(CaptureActivity.class, scan);
		assertEquals(3, scan.getIntExtra("lessonplan", 0));
		// A QR image made by ShareZXingActivity.createBitmap is written to a PNG in the cache dir,
		// and its path is passed to CaptureActivity as the picture extra.
		File file = new File(app.getCacheDir(), "plan.png");
		FileOutputStream out = new FileOutputStream(file);
		ShareZXingActivity.createBitmap(app, "lesson-2024-301").compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(scan).putExtra("picture", file.getPath())).setup().get();
		awaitFinish(capture);
		// Blanking the web view first means the final assert proves the table loaded its page
		// again after the scan result.
		web.loadUrl("about:blank");
		shadowOf(table).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}
}
