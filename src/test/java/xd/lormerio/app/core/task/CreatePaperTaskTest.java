/*
 * Checks three background tasks against the stub server. Building a practice paper from an outline
 * rule must deliver a JsonPaper, save its questions and start the exam screen. Fetching the
 * national ranking must reach its listener. After a failed difficulty request, the question must
 * still be listed as lacking a difficulty. Each test first logs the stub's student in through
 * LoginTask, which sets the token the requests carry, then polls a one-slot array that the
 * anonymous listeners fill.
 */
package xd.lormerio.app.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.listener.OnTopicGrankListener;
import xd.lormerio.app.operation.LoginTask;

@RunWith(RobolectricTestRunner.class)
public class CreatePaperTaskTest {

	/**
	 * One stub server instance serves the whole class.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void practicePaperIsMadeAndItsQuestionsSaved() throws Exception {
		Activity activity = loggedIn();
		// The login must have set a token, since both the rule and the ranking request carry it.
		assertFalse(XueApplication.getToken().isEmpty());

		// the rule OutLineActivity posts for one outline of junior maths
		JSONObject rule = new JSONObject();
		rule.put("SubjectID", 202);
		rule.put("OutlineIDs", "7201");
		rule.put("QuestionTypes", "");
		rule.put("PointIDs", "12201,12202,");
		rule.put("TemplateIDs", "1,2,3,6");
		rule.put("UsedPercent", 0);
		rule.put("ExamType", 0);
		rule.put("ExamPaperID", 0);
		rule.put("PaperName", "");
		rule.put("Count", 5);
		rule.put("Description", "");
		rule.put("MinPr", 0.0);
		rule.put("MaxPr", 1.0);
		rule.put("accessToken", XueApplication.getToken());

		// A one-element array lets the anonymous listener hand its result back. Failures are
		// stored as "fail:" plus the message, so they show in the assertion text.
		final Object[] outcome = new Object[1];
		new CreatePaperTask(activity, new CreatePaperTask.OnPaperCreateListener() {
			@Override
			public void onSuccess(Object obj) {
				outcome[0] = obj;
			}

			@Override
			public void onFailure(String error) {
				outcome[0] = "fail:" + error;
			}
		}, 1).startTask(8, rule);
		// Up to 200 rounds of 50 ms, about ten seconds, idling the main looper each time so that
		// callbacks posted to the main thread run.
		for (int i = 0; i < 200 && outcome[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		// String.valueOf(outcome[0]) is the failure message, so a "fail:" string or null is shown
		// if no paper came back.
		assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof JsonPaper);
		JsonPaper paper = (JsonPaper) outcome[0];
		assertEquals(202, paper.getSubjectID());
		// Reads the paper's questions back from the local database by paper id and question ids.
		// Each must have a body, which shows the task saved whole questions and not only their
		// ids.
		List<JsonQuestion> saved = new XueDB(activity).getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 1);
		assertFalse(saved.isEmpty());
		for (JsonQuestion q : saved) {
			assertNotNull(q.getQuestionBody());
		}

		// Besides calling the listener, the task starts the exam screen for the same paper.
		Intent exam = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExamPaperActivityNew.class.getName(), exam.getComponent().getClassName());
		assertEquals(paper.getID(), ((JsonPaper) exam.getSerializableExtra("paper")).getID());
	}

	@Test
	public void nationalRankingReachesTheListener() throws Exception {
		Activity activity = loggedIn();

		final Object[] outcome = new Object[1];
		new GetTopicCrankTask(new OnTopicGrankListener() {
			@Override
			public void onSuccess(List<TopicCrankEntity> list) {
				outcome[0] = list;
			}

			@Override
			public void onFailure(String error) {
				outcome[0] = "fail:" + error;
			}
		}).start(activity, XueApplication.getToken());
		// Same polling as above; the listener receives the ranking list.
		for (int i = 0; i < 200 && outcome[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof List);
		assertFalse(((List<?>) outcome[0]).isEmpty());
	}

	@Test
	public void aFailedDifficultyRequestIsNotSentAgainAtOnce() throws Exception {
		Activity activity = loggedIn();
		SQLiteDatabase db = new SQLiteHelper(activity).getWriteDB();
		db.execSQL("delete from core_question");
		db.execSQL("insert into core_question(questionID) values (1)");

		// the request failed, as it does while the device is offline
		new AddQuestionDifficultTask(activity).new ResponseListener(Arrays.asList(1)).onErrorResponse(null);
		// The loop always runs its full 60 rounds, about three seconds, so any work the failure
		// schedules has time to finish.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		// Question 1 is still returned as lacking a difficulty after the failure.
		assertEquals(Arrays.asList(1), new XueDB(activity).getNoDifficultQuestionIDs());
	}

	/** A screen with the stub's student logged in. */
	private static Activity loggedIn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserEntity user = new UserEntity();
		user.setUserName("13900000001");
		user.setPassword("123456");
		// doBackgroud is called directly, so the login runs on the test thread and the token is
		// set when this returns.
		new LoginTask(activity, user, null, null).doBackgroud();
		return activity;
	}
}
