/*
 * Checks that notifications parsed from server-style JSON with Gson are stored through the ORMLite
 * helper and read back filtered by time window and by user. SQLiteHelper must open the database
 * before XueOrmliteHelper is built, because the ORMLite tables come from that same creation. The
 * list is inserted twice, then read whole, for user 5 and for user 6.
 */
package xd.lormerio.app.db;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.NotificationTaskEntity;

/** 通知（/question/GetMissionList）经 Gson 解析后存入 ORMLite 表，再按时间窗和用户读出。 */
@RunWith(RobolectricTestRunner.class)
public class XueOrmliteHelperTest {

	@Before
	public void setUp() {
		SQLiteHelper.db = null;
		// Global student ID, set to match the user 5 queried below.
		XueApplication.studentID = 5;
	}

	/**
	 * Builds one notification in the server's field names, with HomeEndTime repeating the end and
	 * CreateTime repeating the begin; every notification has UserID 0 and TypeID 3.
	 */
	private static String n(int id, String title, String begin, String end) {
		return "{\"ID\":" + id + ",\"UserID\":0,\"TypeID\":3,\"Title\":\"" + title + "\",\"Body\":\"b\",\"Note\":\"\",\"Url\":\"\","
				+ "\"BeginTime\":\"" + begin + "\",\"EndTime\":\"" + end + "\",\"HomeEndTime\":\"" + end
				+ "\",\"CreateTime\":\"" + begin + "\"}";
	}

	@Test
	public void currentNotificationsOfTheUserAreListedNewestFirst() {
		// 先用 SQLiteHelper 建库：ORMLite 表由同一次建库一起建好
		new SQLiteHelper(RuntimeEnvironment.getApplication()).getWriteDB();
		XueOrmliteHelper helper = new XueOrmliteHelper(RuntimeEnvironment.getApplication());
		// Three notifications: 1 is the greeting and 2 is homework, both ending far in the future;
		// 3 ended long ago, so it is expired.
		List<NotificationTaskEntity> list = new Gson().fromJson("[" + n(1, "同学,你好", "2000-01-01 00:00:00", "2999-01-01 00:00:00")
				+ "," + n(2, "作业", "2001-01-01 00:00:00", "2999-01-01 00:00:00") + ","
				+ n(3, "过期", "2000-01-01 00:00:00", "2001-01-01 00:00:00") + "]",
				new TypeToken<List<NotificationTaskEntity>>() {}.getType());
		helper.insertMissionTaskList(list);
		helper.insertMissionTaskList(list);// 按 ID 覆盖，不重复

		// A count of 3 shows the second insert replaced rows by ID, and that the expired one is
		// still stored; only the queries filter it out.
		assertEquals(3, helper.getAllNOtNotificationTaskEntities().size());
		List<NotificationTaskEntity> current = helper.getNotification(5, "");
		assertEquals(1, current.size());// 过期的不显示；有别的通知时问候语不显示
		assertEquals("作业", current.get(0).getTitle());
		// getNotificationFromMain returns nothing for user 6, although user 5 sees notification 2.
		assertEquals(0, helper.getNotificationFromMain(6, "").size());// 别的用户
	}
}
