package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.LoginTask;

/** My QR code (ShareZXingActivity) read back by the scanner (CaptureActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class CaptureActivityTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static String picture(Application app, String text) throws Exception {
		File file = new File(app.getCacheDir(), "qr.png");
		FileOutputStream out = new FileOutputStream(file);
		ShareZXingActivity.createBitmap(app, text).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private static CaptureActivity scan(Intent intent) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && !capture.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return capture;
	}

	@Test
	public void scannedTextGoesBackToRegisterAndFriendCodeAddsFriend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String info = AddFriendActivity.share_lormerio + 4;

		// 注册页扫邀请人二维码：原文放在 result 里返回
		Intent register = new Intent(app, CaptureActivity.class).putExtra("zxingtype", 1)
				.putExtra("picture", picture(app, info));
		CaptureActivity capture = scan(register);
		assertTrue(capture.isFinishing());
		assertEquals(info, shadowOf(capture).getResultIntent().getStringExtra("result"));

		// 添加好友扫一扫：登录后按二维码里的 userid 发好友请求
		final boolean[] loggedIn = new boolean[1];
		UserEntity user = new UserEntity();
		user.setUserName("13900000001");
		user.setPassword("123456");
		new NetWorkImpAction(new LoginTask(app, user, null, new LoginTask.LoginSuccess() {
			@Override
			public void onLoginSuccess() {
				loggedIn[0] = true;
			}

			@Override
			public void onLoginFail(String errString) {
			}
		})).doWork(app, false, "");
		for (int i = 0; i < 200 && !loggedIn[0]; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Intent friend = new Intent(app, CaptureActivity.class).putExtra(IntentKey.to_fri_saomiao, 4)
				.putExtra("picture", picture(app, info));
		capture = scan(friend);
		assertTrue(shadowOf(capture).getResultIntent().getBooleanExtra(IntentKey.to_add_code, false));

		// 不是二维码的图片：只提示，不返回
		Intent blank = new Intent(app, CaptureActivity.class).putExtra("picture", new File(app.getCacheDir(), "none.png").getPath());
		assertFalse(Robolectric.buildActivity(CaptureActivity.class, blank).setup().get().isFinishing());
	}
}
