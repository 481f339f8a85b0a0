package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xd.lormerio.app.activity.AccountJobsTest.await;
import static xd.lormerio.app.activity.AccountJobsTest.smsCode;
import static xd.lormerio.app.activity.AccountJobsTest.toast;
import static xd.lormerio.app.activity.AccountJobsTest.type;
import static xd.lormerio.app.activity.WelcomeActivityTest.assertStarts;
import static xd.lormerio.app.activity.WelcomeActivityTest.nextStarted;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.operation.WenLiUpdate;

/** Screens nothing reachable from the launcher starts (jobs.md §3 G), each started as its code expects. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs the demo student (grade 8) in; the app reads the grade from the stored user at its next start. */
	private void login() throws InterruptedException {
		TestLogin.loginStudent(app);
		XueApplication.gradeID = 8;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JsonPaper paperOf(Intent exam) {
		return (JsonPaper) exam.getSerializableExtra("paper");
	}

	/** A visitor opens the old user centre, takes 转正, confirms the SMS code and becomes a full account. */
	@Test
	public void visitorBecomesOfficialAccount() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2718");
		LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
		select.findViewById(R.id.touse_button).performClick();
		assertStarts(MainActivity.class, nextStarted(select));

		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		View employ = centre.findViewById(R.id.employment_button);
		assertEquals(View.VISIBLE, employ.getVisibility());
		employ.performClick();
		Intent toEmploy = shadowOf(centre).getNextStartedActivity();
		assertStarts(EmploymentActivity.class, toEmploy);

		EmploymentActivity emp = Robolectric.buildActivity(EmploymentActivity.class, toEmploy).setup().get();
		String phone = "13922223333";
		type(emp, R.id.phone_num_edit, phone);
		String code = smsCode(emp, R.id.get_code_button, phone);
		assertNotNull(code);
		type(emp, R.id.code_edit, code);
		type(emp, R.id.password_edit, "654321");
		type(emp, R.id.again_password_edit, "654322");
		emp.findViewById(R.id.sumbit_code).performClick();
		assertEquals("两次输入密码错误", toast());
		type(emp, R.id.again_password_edit, "654321");
		emp.findViewById(R.id.sumbit_code).performClick();
		assertStarts(MainActivity.class, nextStarted(emp));
		assertEquals(phone, XueApplication.user.getUserName());
		assertEquals(0, new UserDB(app).queryUserBase(null).getIsVisitorLogin());
		assertEquals("ok", TestLogin.login(app, phone, "654321"));
	}

	/** The old user centre opens its settings; the paper-query limit is chosen there (7/15/30 days). */
	@Test
	public void oldSettingsChangePaperQueryLimit() throws Exception {
		login();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("张小明", text(centre, R.id.txtCenterPersonName));
		assertEquals(View.GONE, centre.findViewById(R.id.employment_button).getVisibility());
		centre.findViewById(R.id.layoutMySetiing).performClick();
		Intent toSetting = shadowOf(centre).getNextStartedActivity();
		assertStarts(MySettingActivity.class, toSetting);

		final MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, toSetting).setup().get();
		assertEquals("30天", text(setting, R.id.txtLimit));
		assertEquals("初中二年级", text(setting, R.id.txtUserGrade));
		await(() -> text(setting, R.id.txtAreaName).contains("-"));
		assertEquals("北京-北京市", text(setting, R.id.txtAreaName));
		setting.findViewById(R.id.ckSound).performClick();
		assertFalse(app.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE).getBoolean("sound_" + XueApplication.studentID, true));

		setting.findViewById(R.id.layoutLimit).performClick();
		Intent toLimit = shadowOf(setting).getNextStartedActivity();
		assertStarts(ModifyLimitLoadActivity.class, toLimit);
		ModifyLimitLoadActivity limit = Robolectric.buildActivity(ModifyLimitLoadActivity.class, toLimit).setup().get();
		limit.findViewById(R.id.day_seven).performClick();
		assertTrue(limit.isFinishing());
		assertEquals(7, SaveData.getspInstance(app).getPaperQueryLimitTime());
		MySettingActivity again = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals("7天", text(again, R.id.txtLimit));
	}

	/** The mock-exam list (grade 8: model papers) opens the tapped paper. */
	@Test
	public void mockExamListOpensPaper() throws Exception {
		login();
		MokaoActivity mokao = Robolectric.buildActivity(MokaoActivity.class).setup().get();
		final ListView list = (ListView) mokao.findViewById(R.id.newlessonlist);
		await(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		Intent exam = nextStarted(mokao);
		assertStarts(ExamPaperActivityNew.class, exam);
		assertFalse(paperOf(exam).getQuestions().isEmpty());
	}

	/** Homework pages list local homework; 高频错题 makes a paper of my wrong questions, which then waits in the unfinished list. */
	@Test
	public void highWrongPaperThenUnfinishedList() throws Exception {
		login();
		HomeWorkActivity home = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
		final ViewFlipper none = (ViewFlipper) home.findViewById(R.id.unflipper_home_work);
		assertTrue("no homework yet", await(() -> none.getDisplayedChild() == 1));
		home.findViewById(R.id.titlebar_right).performClick();
		assertStarts(CaptureActivity.class, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.gaopinCuoti).performClick();
		home.findViewById(R.id.subject_math).performClick();
		Intent exam = nextStarted(home);
		assertStarts(ExamPaperActivityNew.class, exam);
		JsonPaper paper = paperOf(exam);
		assertEquals(202, paper.getSubjectID());
		assertFalse(paper.getQuestions().isEmpty());

		UnCompleteActivity un = Robolectric.buildActivity(UnCompleteActivity.class).setup().get();
		final ListView list = (ListView) un.findViewById(R.id.uncompletelist);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(paper.getID(), paperOf(shadowOf(un).getNextStartedActivity()).getID());
	}

	/** The per-paper report shows a done paper's mastery ring and its good and weak outlines. */
	@Test
	public void studyReportOfDonePaper() throws Exception {
		login();
		Intent i = new Intent(app, StudyReportActivity.class).putExtra(IntentKey.paper_id, 20001);
		final StudyReportActivity report = Robolectric.buildActivity(StudyReportActivity.class, i).setup().get();
		await(() -> text(report, R.id.TV_study_report_situation).startsWith("大于"));
		// paper 20001: the demo student's first practice paper in the server's data
		assertEquals("大于80小于100", text(report, R.id.TV_study_report_situation));
		final ViewGroup good = (ViewGroup) ((ViewGroup) report.findViewById(R.id.good_horizont_list)).getChildAt(0);
		assertTrue(await(() -> good.getChildCount() > 0));
	}

	/** The subject test report lists this month's mastery per subject and hands the list to its chart. */
	@Test
	public void testReportAndChart() throws Exception {
		login();
		TestReportActivity report = Robolectric.buildActivity(TestReportActivity.class).setup().get();
		final ListView list = (ListView) report.findViewById(R.id.listview_examreport_subject);
		await(() -> list.getAdapter() != null);
		int subjects = list.getAdapter().getCount() - 1; // less the footer
		assertTrue(subjects > 0);
		assertTrue(text(report, R.id.text_test_intro).length() > 0);
		report.findViewById(R.id.titlebar_right).performClick();
		Intent chart = shadowOf(report).getNextStartedActivity();
		assertStarts(TestReportTJTActivity.class, chart);
		TestReportTJTActivity tjt = Robolectric.buildActivity(TestReportTJTActivity.class, chart).setup().get();
		ViewGroup bars = (ViewGroup) tjt.findViewById(R.id.layout_showbar);
		assertEquals(subjects, bars.getChildCount());
	}

	/** The standalone ranking shows the question-count ranking. */
	@Test
	public void standaloneRanking() throws Exception {
		login();
		final RankingActivity rank = Robolectric.buildActivity(RankingActivity.class).setup().get();
		final ListView national = (ListView) rank.findViewById(R.id.ticount_quanguo_listview);
		await(() -> national.getAdapter() != null && national.getAdapter().getCount() > 0);
		assertTrue(national.getAdapter().getCount() >= 3);
	}

	/** A shake makes a one-question paper and opens it. */
	@Test
	public void shakeMakesPaper() throws Exception {
		login();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		RockMainActivityTemp rock = Robolectric.buildActivity(RockMainActivityTemp.class).setup().get();
		// the first reading is the resting point, the second a jolt along x
		for (int i = 0; i < 2; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
					sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 100 * i, 0, 0 }).build());
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		Intent exam = nextStarted(rock);
		assertStarts(ExamPaperActivityNew.class, exam);
		assertEquals(1, paperOf(exam).getQuestions().size());
	}

	/** The old settings upload a cropped avatar on a worker: the crop result returns at once, the new avatar follows. */
	@Test
	public void oldSettingsUploadCroppedAvatarOffTheMainThread() throws Exception {
		login();
		final String oldPicture = XueApplication.user.getImage();
		UserSettingActivityTemp setting = Robolectric.buildActivity(UserSettingActivityTemp.class).setup().get();
		setting.findViewById(R.id.layoutUserPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpload).performClick();
		Intent gallery = shadowOf(setting).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/9");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		// the crop writes its square to the file it is given, not over the picture it crops
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(picture, output);
		try (FileOutputStream square = new FileOutputStream(output.getPath())) {
			png.writeTo(square);
		}
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// the main thread is back before the upload and its post are done
		assertEquals(oldPicture, XueApplication.user.getImage());
		assertTrue(await(() -> !oldPicture.equals(XueApplication.user.getImage())));
		assertEquals(XueApplication.user.getImage(), new UserDB(app).queryUserBase(null).getImage());
	}

	/** A camera started with no output file hands back only its thumbnail; the old settings upload that. */
	@Test
	public void oldSettingsUploadTheCamerasThumbnail() throws Exception {
		login();
		final String oldPicture = XueApplication.user.getImage();
		UserSettingActivityTemp setting = Robolectric.buildActivity(UserSettingActivityTemp.class).setup().get();
		setting.findViewById(R.id.layoutUserPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhotograph).performClick();
		Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		assertTrue(await(() -> !oldPicture.equals(XueApplication.user.getImage())));
	}

	/** The old arts/science screen changes the student only when the server takes the choice. */
	@Test
	public void wenLiChoiceTheServerRefusesLeavesTheStudentAsHeWas() throws Exception {
		login();
		int before = XueApplication.user.getWenliType();
		XueApplication.user.setToken("expired");
		WenLiUpdate wenli = Robolectric.buildActivity(WenLiUpdate.class).setup().get();
		wenli.findViewById(before == 2 ? R.id.layout_wenke : R.id.layout_like).performClick();
		assertTrue(await(() -> "文理更新失败，请稍后重试".equals(toast())));
		assertEquals(before, XueApplication.user.getWenliType());
		assertEquals(before, new UserDB(app).queryUserBase(null).getWenliType());
		assertFalse(wenli.isFinishing());
	}

	/** The old paper's picture zoom closes when the picture can't be fetched and saved, instead of staying blank. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: no file, no bitmap
	public void oldPaperPictureZoomClosesWhenTheDownloadFails() throws Exception {
		Intent zoom = new Intent(app, PhotoScaleActivity.class);
		zoom.putExtra("path", app.getFilesDir().getPath() + "/papers/5/");
		// the picture's folder (the app's own data folder) is not there on this host
		zoom.putExtra("url", "http://resupload.study.example/m/465.png");
		PhotoScaleActivity photo = Robolectric.buildActivity(PhotoScaleActivity.class, zoom).setup().get();
		assertTrue(await(() -> photo.isFinishing()));
	}
}
