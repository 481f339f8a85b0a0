/*
 * Logs in synchronously, starts CoreService, then pumps the looper until the service has stopped
 * itself and its sync has filled the wrong-question and task tables. It then checks the synced
 * papers, questions and answers. Destroying the service must clear CoreService.running and leave
 * "background_task_coomplete" as the last broadcast.
 */
package xd.lormerio.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.operation.LoginTask;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Binds the current studentID to the only ? in sql, so every query passed here needs exactly
	 * one placeholder. It returns the first column of the first row.
	 */
	private int count(Application app, String sql) {
		Cursor c = new SQLiteHelper(app).getReadDB().rawQuery(sql, new String[] { String.valueOf(XueApplication.studentID) });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void syncFillsTheDatabasesAndBroadcastsWhenDone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserEntity user = new UserEntity();
		user.setUserName("13900000001");
		user.setPassword("123456");
		// doBackgroud runs the login on this thread and sets the token the service needs.
		new LoginTask(app, user, null, null).doBackgroud();
		assertFalse(XueApplication.getToken().isEmpty());

		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
		assertTrue(CoreService.running);
		Intent stopped = null;
		XueOrmliteHelper orm = new XueOrmliteHelper(app);
		// Waits up to 400 × 50 ms. It keeps going until the service has stopped, core_wrong_attr
		// has rows for the user and untriggered task entities exist, since these may arrive in
		// either order.
		for (int i = 0; i < 400 && (stopped == null || count(app, "select count(*) from core_wrong_attr where userID=?") == 0
				|| orm.getAllNOtNotificationTaskEntities().isEmpty()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			// getNextStoppedService consumes the record, so the first one seen is kept rather than
			// overwritten by a later null.
			if (stopped == null) {
				stopped = shadowOf(app).getNextStoppedService();
			}
		}
		assertNotNull("the chain did not reach its end", stopped);

		// papers with their question ids and answers, the questions themselves, wrong questions
		assertTrue(count(app, "select count(*) from core_paper where userID=?") > 0);
		// Zero means every synced paper has all its question IDs and an isLoadAnswer other than 0
		// or 2.
		assertEquals(0, count(app, "select count(*) from core_paper where userID=? and (hasAllQuestionIDs=0 or isLoadAnswer in (0,2))"));
		assertEquals(0, new XueDB(app).getQuestionUnload().size());
		assertTrue(count(app, "select count(*) from core_question_attr where userID=?") > 0);
		assertTrue(count(app, "select count(*) from core_wrong_attr where userID=?") > 0);
		assertFalse(orm.getAllNOtNotificationTaskEntities().isEmpty());

		service.destroy();
		assertFalse(CoreService.running);
		// The most recent broadcast must be the completion action sent by the finished chain.
		Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("background_task_coomplete", done.getAction());
	}
}
