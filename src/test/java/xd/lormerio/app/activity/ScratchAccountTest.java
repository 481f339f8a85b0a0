package xd.lormerio.app.activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.net.HttpClientHelper;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScratchAccountTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void t() throws Exception {
		TestLogin.loginStudent(RuntimeEnvironment.getApplication());
		String tok = XueApplication.getToken();
		System.out.println("TOK=" + tok);
		System.out.println("A=" + new HttpClientHelper().getStringByGet(String.format("http://api.service.example/report/GetUserSpecifyLevelOutlineInfo/%1$s?accesstoken=%2$s", 302, tok), "utf-8"));
		System.out.println("B=" + new HttpClientHelper().getStringByGet(String.format("http://open.studyapp.example/question/GetSpecifyLevelOutlineInfos/%1$s?accesstoken=%2$s", 302, tok), "utf-8"));
		new xd.lormerio.app.core.task.UserKeshiNumberTask(RuntimeEnvironment.getApplication()).start(tok, 302);
		for (int i = 0; i < 50; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(50); }
		System.out.println("K=" + new XueOrmliteHelper(RuntimeEnvironment.getApplication()).queryUserKeshiInfo(7401));
	}
}
