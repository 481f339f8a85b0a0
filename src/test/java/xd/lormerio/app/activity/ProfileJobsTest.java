/*
 * Robolectric tests that drive the personal-settings screen and the screens it opens, against one
 * stub server shared by the class. The tests click rows, read the intents they start and build
 * those screens from the same intents. They then type or pick values and poll the main looper
 * until the server's answer lands in the shared XueApplication.user or the screen finishes. The
 * first test changes every field and then checks the labels, the local UserDB row and a fresh
 * login. The other two check input that is refused or kept on the phone, and a camera picture that
 * is uploaded without cropping.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xd.lormerio.app.activity.WelcomeActivityTest.assertStarts;
import static xd.lormerio.app.activity.WelcomeActivityTest.nextStarted;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.view.MyDeleteableEditText;

/** Mine → 个人设置: each profile field is changed on the server and kept in the app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * A class rule, so the stub server is started once and every test in the class talks to the
	 * same instance.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Runs the main looper (at most 10 s) until the condition holds. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	/**
	 * Edit screens call finish() only once a save is done, so isFinishing() is the signal that the
	 * save completed.
	 */
	static void awaitFinish(final Activity activity) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * The new screen is built from the exact intent the row started, so any extras the settings
	 * screen put in reach it; setup() runs it through create, start and resume.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
		from.findViewById(row).performClick();
		Intent intent = nextStarted(from);
		assertStarts(screen, intent);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * MyDeleteableEditText wraps an inner EditText, and the text must go into that inner field for
	 * the screen to read it.
	 */
	private static void type(Activity screen, int field, String text) {
		((MyDeleteableEditText) screen.findViewById(field)).getMy_deleteable_et().setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void editEveryProfileField() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestLogin.loginStudent(app);
		// Later checks read this same object as the screens change it; it stays valid until the
		// second login at the end replaces XueApplication.user.
		final UserEntity user = XueApplication.user;
		ActivityController<SetiingPersonInfoActivity> screen = Robolectric.buildActivity(SetiingPersonInfoActivity.class).setup();
		final SetiingPersonInfoActivity info = screen.get();
		assertEquals("张小明", text(info, R.id.txtUserName));
		assertEquals("男", text(info, R.id.txtUserGender));

		// 性别：对话框选“女”
		info.findViewById(R.id.layoutUserGender).performClick();
		// The gender label changes only after the server accepts the choice, so the test polls
		// instead of asserting at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.radioGirl).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "女".equals(text(info, R.id.txtUserGender));
			}
		});

		// 生日：滚轮选日期后确定
		info.findViewById(R.id.layoutUserBirth).performClick();
		Dialog birth = ShadowDialog.getLatestDialog();
		// The date wheels are not scrolled; the static year, month and day fields are set directly
		// before confirming. The stored birthday is expected as "2009/3/7", with no zero padding.
		XueDialog.year_num = 2009;
		XueDialog.month_num = 3;
		XueDialog.day_num = 7;
		birth.findViewById(R.id.btn_datetime_sure).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "2009/3/7".equals(user.getBirthday());
			}
		});

		// 姓名、邮箱
		ModifyUserNameActivity name = open(info, R.id.layoutUserName, ModifyUserNameActivity.class);
		type(name, R.id.editUserName, "张大明");
		name.findViewById(R.id.user_titlebar_right).performClick();
		awaitFinish(name);
		ModifyUserEmailActivity email = open(info, R.id.layoutUserEmail, ModifyUserEmailActivity.class);
		type(email, R.id.editUserEmail, "daming@example.com");
		email.findViewById(R.id.email_titlebar_right).performClick();
		awaitFinish(email);

		// 地区：先选省，再选市
		ModifyUserProvinceActivity area = open(info, R.id.layoutArea, ModifyUserProvinceActivity.class);
		// The province list fills in the background, so the test waits for more than one row
		// before clicking.
		final ListView places = (ListView) area.findViewById(R.id.lvGradeList);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return places.getAdapter() != null && places.getAdapter().getCount() > 1;
			}
		});
		// Row 1 picks a province, which fills the list with its cities; row 0 then picks a city,
		// and the screen finishes.
		shadowOf(places).performItemClick(1);
		shadowOf(places).performItemClick(0);
		awaitFinish(area);

		// 年级（列表第 9 行是高一，ID 11）、学制、文理
		ModifyUserGradeActivity grade = open(info, R.id.layoutGrade, ModifyUserGradeActivity.class);
		// Row 9 gives grade ID 11, which shows as 高中一年级 with grade type 1, as checked at the end.
		shadowOf((ListView) grade.findViewById(R.id.lvGradeList)).performItemClick(9);
		awaitFinish(grade);
		ModifySchoolLengthActivity length = open(info, R.id.layoutSchoolLength, ModifySchoolLengthActivity.class);
		length.findViewById(R.id.layout_five_four).performClick();
		ModifyUserWenLiActivity wenli = open(info, R.id.layoutWenLi, ModifyUserWenLiActivity.class);
		assertEquals("修改文理", text(wenli, R.id.titlebar_mid));
		// the server refuses an old token: the student keeps his type, the screen stays
		final int wenliType = user.getWenliType();
		String token = user.getToken();
		// An expired token makes the server refuse the update; the real token is put back before
		// the retry.
		user.setToken("expired");
		// layout_like sets wenli type 2, which shows as 理科 in the checks below.
		wenli.findViewById(R.id.layout_like).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "文理更新失败，请稍后重试".equals(SettingJobsTest.toast());
			}
		});
		assertEquals(wenliType, user.getWenliType());
		assertFalse(wenli.isFinishing());
		user.setToken(token);
		wenli.findViewById(R.id.layout_like).performClick();
		awaitFinish(wenli);

		// 头像：从相册选图，裁剪后上传
		info.findViewById(R.id.layoutUserPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpload).performClick();
		// Choosing the album starts a GET_CONTENT request; its result, a content URI, makes the
		// settings screen start the crop request.
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		final String oldPicture = user.getImage();
		// The cropped bitmap comes back under "data". The old picture was read before this result,
		// so any new non-null value shows that the upload finished.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return user.getImage() != null && !user.getImage().equals(oldPicture);
			}
		});

		// 界面显示新值
		screen.pause().resume();
		assertEquals("张大明", text(info, R.id.txtUserName));
		assertEquals("daming@example.com", text(info, R.id.txtUserEmail));
		assertEquals("高中一年级", text(info, R.id.txtUserGrade));
		assertEquals("理科", text(info, R.id.txtUserWenliType));

		// 本地数据库保存了新值
		UserEntity stored = new UserDB(app).queryUserBase(null);
		assertEquals("张大明", stored.getRealName());
		assertEquals("daming@example.com", stored.getEmail());
		assertEquals("女", stored.getSex());
		assertEquals(user.getImage(), stored.getImage());
		assertEquals(1, stored.getGradeType());
		assertEquals(2, stored.getWenliType());

		// 服务器也保存了：重新登录取回的资料
		String province = user.getProvince(), city = user.getCity(), picture = user.getImage();
		assertFalse("1".equals(province));
		TestLogin.loginStudent(app);
		UserEntity again = XueApplication.user;
		assertEquals("张大明", again.getRealName());
		assertEquals("daming@example.com", again.getEmail());
		assertEquals("女", again.getSex());
		assertEquals(11, again.getGradeID());
		assertEquals(1, again.getGradeType());
		assertEquals(2, again.getWenliType());
		assertEquals(picture, again.getImage());
		assertEquals(province, again.getProvince());
		assertEquals(city, again.getCity());
		// Only the prefix is compared, since the server's birthday value may carry more after the
		// date.
		assertTrue(again.getBirthday().startsWith("2009/3/7"));
	}

	@Test
	public void emptyNameBadEmailAndVisitorGradeStayLocal() throws Exception {
		// The name is set to the value typed again later, so the second save finds it unchanged.
		XueApplication.user.setRealName("张小明");
		XueApplication.user.setEmail("");
		ModifyUserNameActivity name = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
		// A name of only spaces is refused with a toast, and the screen stays open.
		type(name, R.id.editUserName, "  ");
		name.findViewById(R.id.user_titlebar_right).performClick();
		assertEquals(name.getString(R.string.username_invalid), SettingJobsTest.toast());
		assertFalse(name.isFinishing());
		// 名字没改：直接关闭，不发请求
		type(name, R.id.editUserName, "张小明");
		name.findViewById(R.id.user_titlebar_right).performClick();
		// No waiting here: an unchanged name closes the screen at once, without a request.
		assertTrue(name.isFinishing());

		ModifyUserEmailActivity email = Robolectric.buildActivity(ModifyUserEmailActivity.class).setup().get();
		// An address with nothing after the @ is refused the same way as the empty name.
		type(email, R.id.editUserEmail, "xiaoming@");
		email.findViewById(R.id.email_titlebar_right).performClick();
		assertEquals(email.getString(R.string.email_invalid), SettingJobsTest.toast());
		assertFalse(email.isFinishing());
		// 含中文的输入整段被拒
		type(email, R.id.editUserEmail, "小明@example.com");
		// Input containing Chinese characters is dropped as a whole, leaving the field empty.
		assertEquals("", ((MyDeleteableEditText) email.findViewById(R.id.editUserEmail)).getMy_deleteable_et().getText().toString());

		// 没有学生ID（未登录的游客）：年级只记在本机
		XueApplication.studentID = 0;
		ModifyUserGradeActivity grade = Robolectric.buildActivity(ModifyUserGradeActivity.class).setup().get();
		// Row 6 gives grade ID 7, which is kept in XueApplication.gradeID and in the "xd_xplan"
		// preferences. The default of 0 in getInt shows whether the key was written.
		shadowOf((ListView) grade.findViewById(R.id.lvGradeList)).performItemClick(6);
		awaitFinish(grade);
		assertEquals(7, XueApplication.gradeID);
		assertEquals(7, grade.getSharedPreferences("xd_xplan", Activity.MODE_PRIVATE).getInt("FreeGradeId", 0));
	}

	@Test
	public void cameraPictureWithoutUriIsUploadedUncropped() throws Exception {
		TestLogin.loginStudent(RuntimeEnvironment.getApplication());
		final UserEntity user = XueApplication.user;
		final String oldPicture = user.getImage();
		SetiingPersonInfoActivity info = Robolectric.buildActivity(SetiingPersonInfoActivity.class).setup().get();
		info.findViewById(R.id.layoutUserPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhotograph).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		// A camera result that has only a thumbnail and no URI starts no crop request; the
		// thumbnail is uploaded as it is.
		assertEquals(null, shadowOf(info).getNextStartedActivityForResult());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return user.getImage() != null && !user.getImage().equals(oldPicture);
			}
		});
	}
}
