package xd.lormerio.app.activity;

import android.app.Application;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.task.AddFriendTask;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendsScratchTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void t() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (String h : new String[]{}) { try { System.out.println(h + " " + java.net.InetAddress.getByName(h)); } catch (Exception e) { System.out.println(h + " " + e); } }
		System.out.println("LOGIN " + TestLogin.login(app, "13900000001", "123456") + " token=" + XueApplication.getToken());
		Thread th = new Thread(new Runnable() { public void run() { try { System.out.println("T " + java.net.InetAddress.getByName("open.study.example")); new java.net.URL("http://open.study.example/user/addfriend").openConnection().getInputStream(); } catch (Exception e) { e.printStackTrace(System.out); } } });
		th.start(); th.join();
		final String[] r = new String[1];
		new AddFriendTask(app, new AddFriendTask.AddFriendListener() {
			public void onSuccess(String msg) { r[0] = "ok " + msg; }
			public void onFailer(String msg) { r[0] = "fail " + msg; }
		}).start(4);
		for (int i = 0; i < 200 && r[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		System.out.println("ADD " + r[0]);
	}
}
