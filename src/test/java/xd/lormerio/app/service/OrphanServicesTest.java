/*
 * Starts, one at a time, the background services no screen starts, and checks their effects
 * against the stub server and the local database. Each test first logs the student in; then a
 * service is built with Robolectric and given a start command. waitFor then polls until the
 * expected rows, files, preferences or started services appear. Each service needs its input in
 * place first: PaperLoadService needs papers listed by the periodic sync, and
 * UploadQuestionService needs a paper made by CreatePaperTask. ImageDownloadService needs a
 * pending Images row, and WrongQuestionLoadService needs Tools.writeToDB to have run and the
 * global grade set.
 */
package xd.lormerio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.SubjectInfoDB;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.Tools;

/** The background services nothing reachable starts, each started the way its code expects. */
@RunWith(RobolectricTestRunner.class)
public class OrphanServicesTest {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private Application app;

	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with a logged-in student and a token in XueApplication.
		TestLogin.loginStudent(app);
	}

	/**
	 * Runs at most 200 rounds, each advancing the main looper clock by 100 ms and sleeping 20 ms
	 * for background work. That is about 20 s of looper time and 4 s of real time. It returns
	 * quietly when time runs out, leaving the assertions after it to report the failure.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/**
	 * Reads the first column of the first row of a count(*) query on the shared SQLiteHelper.db.
	 * The handle must already be open, which the login in logIn arranges.
	 */
	private static int count(String sql) {
		Cursor c = SQLiteHelper.db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void paperLoadFetchesTheQuestionsOfSyncedPapersAndTheSplashPictures() throws Exception {
		// Only create() is called, so at first only what the service sets up on creation runs.
		ServiceController<PaperLoadService> service = Robolectric.buildService(PaperLoadService.class).create();
		// the 3-hourly sync lists the student's papers, still without questions
		ShadowLooper.idleMainLooper(3, TimeUnit.HOURS);
		final PaperDB db = new PaperDB(app);
		// Waits until the student has at least one paper without questions.
		waitFor(() -> !db.obtainPaperWithoutQuestion(XueApplication.studentID).isEmpty());
		int papers = db.obtainPaperWithoutQuestion(XueApplication.studentID).size();
		assertTrue(papers > 0);

		// The start command fetches the questions. The wait needs three results together: no paper
		// left without questions, a splash picture kept, and WrongQuestionLoadService started.
		service.startCommand(0, 1);
		waitFor(() -> db.obtainPaperWithoutQuestion(XueApplication.studentID).isEmpty()
				&& splash(app) != null
				&& started(app).contains(WrongQuestionLoadService.class.getName()));
		assertTrue(db.obtainPaperWithoutQuestion(XueApplication.studentID).isEmpty());
		assertTrue(count("select count(*) from question") > 0);
		String pic = splash(app);
		// The picture file is named splash_load_ plus the last path segment of its URL, so a URL
		// ending in /a.jpg gives splash_load_a.jpg.
		assertTrue(new File(app.getFilesDir(), "splash_load_" + pic.substring(pic.lastIndexOf('/') + 1)).length() > 0);
		List<String> services = started(app);
		// The last three services started must be upload, image download and wrong-question load,
		// in that order.
		assertEquals(java.util.Arrays.asList(UploadQuestionService.class.getName(), ImageDownloadService.class.getName(),
				WrongQuestionLoadService.class.getName()), services.subList(services.size() - 3, services.size()));
	}

	@Test
	public void uploadQuestionSendsTheAnswers() throws Exception {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Count 2 asks for a two-question paper, which the loop over two answer items below relies
		// on.
		JSONObject rule = new JSONObject().put("SubjectID", 202).put("OutlineIDs", "7202").put("PointIDs", "")
				.put("QuestionTypes", "").put("TemplateIDs", "1").put("UsedPercent", 0).put("ExamType", 0).put("ExamPaperID", 0)
				.put("PaperName", "").put("Count", 2).put("Description", "").put("MinPr", 0.0).put("MaxPr", 1.0)
				.put("accessToken", XueApplication.getToken());
		new CreatePaperTask(host, null, 1).startTask(8, rule);
		final Intent[] exam = new Intent[1];
		// Paper creation ends by starting an activity carrying the paper as the "paper" extra; the
		// array lets the lambda hand that intent out.
		waitFor(() -> (exam[0] = shadowOf(host).getNextStartedActivity()) != null);
		JsonPaper paper = (JsonPaper) exam[0].getSerializableExtra("paper");
		ArrayList<Question> answers = new ArrayList<Question>();
		// Each question gets its own correct answer and status 1, so every uploaded item should
		// come back right.
		for (JsonQuestion jq : paper.getQuestions()) {
			Question q = new Question();
			q.setQuestionID(jq.getQuestionID());
			q.setPaperID(paper.getID());
			q.setUserAnswer(jq.getAnswer());
			q.setQuestionStatus(1);
			answers.add(q);
		}
		Intent upload = new Intent(app, UploadQuestionService.class).putExtra("data", answers)
				.putExtra("paperID", "" + paper.getID());
		Robolectric.buildService(UploadQuestionService.class, upload).create().startCommand(0, 1);

		// Asks the stub server directly for the stored answers of this paper and user, which shows
		// the upload really reached it.
		final String url = "http://api.example/exam/getanswer?paperID=" + paper.getID() + "&userID="
				+ XueApplication.studentID + "&accessToken=" + XueApplication.getToken();
		final JSONArray[] items = new JSONArray[1];
		waitFor(() -> {
			items[0] = new JSONObject(new HttpClientHelper().getStringByGet(url, "utf-8")).getJSONArray("AnswerItemList");
			// Polls until the second item's AnswerDone is filled, meaning the whole upload has
			// been stored.
			return items[0].getJSONObject(1).getString("AnswerDone").length() > 0;
		});
		for (int i = 0; i < 2; i++) {
			assertEquals(paper.getQuestions().get(i).getAnswer(), items[0].getJSONObject(i).getString("AnswerDone"));
			assertEquals(1, items[0].getJSONObject(i).getInt("IsRight"));
		}
	}

	@Test
	public void imageDownloadFetchesThePendingPictures() throws Exception {
		final String url = "http://resupload.study.example/q/pending.png";
		final SQLiteDatabase db = new SQLiteHelper(app).getWriteDB();
		// The row starts with isdownload 0, which is what the service should pick up and set to 1.
		db.execSQL("insert into Images(url,isdownload) values(?,0)", new Object[] { url });
		Robolectric.buildService(ImageDownloadService.class).create().startCommand(0, 1);
		waitFor(() -> count("select count(*) from Images where isdownload=0") == 0);
		assertEquals(1, count("select count(*) from Images where isdownload=1"));
		// The file is saved under papers/ and named by the URL's String.hashCode, which is fixed
		// for a given string.
		assertTrue(new File(app.getFilesDir(), "papers/" + url.hashCode() + ".png").length() > 0);
	}

	@Test
	public void wrongQuestionLoadReplacesTheWrongBookFromTheServer() throws Exception {
		Tools.writeToDB(app, new UserDB(app).getDB());
		// as LoginActivity does on logging in
		XueApplication.gradeID = XueApplication.user.getGradeID();
		final SQLiteDatabase db = new SQLiteHelper(app).getWriteDB();
		// a stale row of an earlier install goes on the first sync
		db.execSQL("insert into Wrong(userID,questionID,parentID,subjectID,answer,userResult) values(?,1,2,202,'A','B')",
				new Object[] { XueApplication.studentID });
		Robolectric.buildService(WrongQuestionLoadService.class).create().startCommand(0, 1);
		// wrongLoading is already true when startCommand returns, and the wait below polls for it
		// to go false when the load ends.
		assertTrue(MainActivity.wrongLoading);
		waitFor(() -> !MainActivity.wrongLoading);
		// The stale row is gone, so the sync replaced the wrong book instead of adding to it.
		assertEquals(0, count("select count(*) from Wrong where questionID=1"));
		int wrong = 0;
		for (WrongSubjectItem subject : new SubjectInfoDB(app).querySubjectListShowWrong(XueApplication.studentID, "")) {
			// Wrong counts come as strings, summed over every subject shown for the student.
			wrong += Integer.parseInt(subject.getWrongCount());
		}
		assertTrue(wrong > 0);
	}

	/** The picture URL kept for a splash day, or null. */
	private static String splash(Application app) {
		// Returns the value of the first key starting with splash_load_. The preferences map has
		// no set order, so with several such keys any of them may come back.
		for (java.util.Map.Entry<String, ?> e : app.getSharedPreferences("xd_xplan", 0).getAll().entrySet()) {
			if (e.getKey().startsWith("splash_load_")) {
				return (String) e.getValue();
			}
		}
		return null;
	}

	/** The class names of the services started so far, in order. */
	private static List<String> started(Application app) {
		List<String> names = new ArrayList<String>();
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}
}
