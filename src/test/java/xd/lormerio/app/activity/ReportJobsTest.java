package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.db.ProvinceDB;
import xd.lormerio.app.db.QuanGuoDB;
import xd.lormerio.app.db.SQLiteHelper;

/** Reports and rankings (jobs 27-30): the report tab's pages and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Before
	public void resetDatabase() {
		SQLiteHelper.db = null;
	}

	/** Lets the main looper run (at most 10 s) until {@code done} holds. */
	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The name and count a ranking row shows. */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.ticount_name)).getText() + ":"
				+ ((TextView) row.findViewById(R.id.ti_count)).getText();
	}

	static MainActivity openReportTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.report_image).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	@Test
	public void rankingsListStudentsAndOpenDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestLogin.loginStudent(app);
		MainActivity main = openReportTab();
		final ListView national = (ListView) main.findViewById(R.id.ticount_quanguo_listview);
		main.findViewById(R.id.paihang_haoyou_text).performClick();
		final ListView province = (ListView) main.findViewById(R.id.ticount_sheng_listview);
		final ListView friends = (ListView) main.findViewById(R.id.ticount_haoyou_listview);
		waitFor(() -> national.getAdapter() != null && province.getAdapter() != null && friends.getAdapter() != null
				&& new QuanGuoDB(app).queryQuanGuo().size() == 3);

		// 全国: the three demo students by answers given; 北京: two of them; friends: me and my friend
		assertEquals(3, national.getAdapter().getCount());
		assertEquals("张小明:18", row(national, 0));
		assertEquals("李小红:14", row(national, 1));
		assertEquals("王小刚:12", row(national, 2));
		assertEquals(2, province.getAdapter().getCount());
		assertEquals("王小刚:12", row(province, 1));
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.VF_haoyou_list)).getDisplayedChild());
		assertEquals(2, friends.getAdapter().getCount());
		assertEquals("李小红:14", row(friends, 1));
		assertEquals(2, new ProvinceDB(app).queryMyFri().size());

		// a friend's row opens the chat with that friend
		friends.performItemClick(null, 1, 1);
		Intent chat = shadowOf(main).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(UserSendMessageActivity.class, chat);
		assertEquals(3, chat.getIntExtra(IntentKey.rank_userID, 0));

		// a national row opens that student's detail; adding asks the server once
		national.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(RankDetailActivity.class, detail);
		RankDetailActivity rank = Robolectric.buildActivity(RankDetailActivity.class, detail).setup().get();
		final TextView name = (TextView) rank.findViewById(R.id.TV_fri_Name);
		waitFor(() -> name.length() > 0);
		assertEquals("王小刚", name.getText().toString());
		assertEquals("12", ((TextView) rank.findViewById(R.id.TV_leiji_count)).getText().toString());
		View add = rank.findViewById(R.id.TV_add_friend);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		waitFor(() -> toast() != null);
		assertEquals("好友请求已发送", toast());
		add.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("好友请求已发送，请等待对方确认", toast());

		// my own row has nothing to add
		national.performItemClick(null, 0, 0);
		RankDetailActivity me = Robolectric.buildActivity(RankDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final TextView myName = (TextView) me.findViewById(R.id.TV_fri_Name);
		waitFor(() -> myName.length() > 0);
		assertEquals(View.GONE, me.findViewById(R.id.TV_add_friend).getVisibility());
	}
}
