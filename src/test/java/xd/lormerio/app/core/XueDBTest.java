/*
 * Exercises XueDB on a fresh database, writing the tables in the order the sync does and reading
 * them back the way the paper and wrong-question screens do. syncPaper inserts paper 900, its
 * question IDs, then the questions, and finally marks its answers loaded. The tests check paper
 * lists, composite questions and options, the answer upload queue, merging of server answers, the
 * wrong book and the seed data. setUp clears the shared SQLiteHelper connection and sets student
 * 5, so each test opens its own database.
 */
package xd.lormerio.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.JsonAllPaper;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonPaperQuestionIDs;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.JsonQuestionAnswer;
import xd.lormerio.app.core.entity.JsonWrongUpdate;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.parse.ParsePaperTest;
import xd.lormerio.app.utils.Tools;

/** 同步链路写入 core_* 表，再由试卷/错题界面读出（应答按 server-api §1.2/§1.9 的形状）。 */
@RunWith(RobolectricTestRunner.class)
public class XueDBTest {

	private final Gson gson = new Gson();
	private Context app;
	private XueDB xueDB;

	@Before
	public void setUp() {
		// Drops the connection held in a static field, so XueDB opens the new test's database
		// instead of the previous one.
		SQLiteHelper.db = null;
		app = RuntimeEnvironment.getApplication();
		XueApplication.studentID = 5;
		XueApplication.user = new UserEntity();
		xueDB = new XueDB(app);
	}

	private void syncPaper() throws Exception {
		xueDB.insertPaper(gson.fromJson("{\"VersionNum\":\"1\",\"PaperInfos\":[{\"ID\":900,\"PaperName\":\"函数\",\"GradeID\":11,"
				+ "\"SubjectID\":302,\"ExamType\":0,\"Status\":-1,\"AppID\":\"100002\",\"PaperCreateTime\":\"2099-01-01 00:00:00\","
				+ "\"TotalCount\":2,\"AllQuestionCount\":2}]}", JsonAllPaper.class));
		List<JsonPaperQuestionIDs> ids = gson.fromJson("[{\"PaperID\":\"900\",\"QuestionIDs\":[1,3],\"SubjectID\":302}]",
				new TypeToken<List<JsonPaperQuestionIDs>>() {}.getType());
		// Returns the IDs joined by commas. Until their bodies are inserted, questions 1 and 3 are
		// listed as not yet loaded.
		assertEquals("1,3", xueDB.insertPaperQuestionIDs(ids));
		assertEquals(Arrays.asList(1, 3), xueDB.getQuestionUnload());

		// Question 1 is a composite holding question 2 with option A "一", and question 3 is
		// standalone.
		String child = ParsePaperTest.q(2, 6, 1, "{\"id\":11,\"itemValue\":\"A\",\"itemContent\":\"一\",\"QuestionID\":2}", "null", "");
		String json = "[" + ParsePaperTest.q(1, 6, 1, "", "[" + child + "]", "") + "," + ParsePaperTest.q(3, 3, 0, "", "[]", "") + "]";
		// Rewrites the "A" answer to lower-case "y", so the read-back can show the true/false
		// answer normalised to "Y".
		List<JsonQuestion> qs = gson.fromJson(json.replace("\"Answer\":\"A\"", "\"Answer\":\"y\""),
				new TypeToken<List<JsonQuestion>>() {}.getType());
		xueDB.insertQuestions(qs, 0);
		xueDB.updatePaperLoadAnswer(900);
	}

	@Test
	public void syncedPaperIsListedWithItsQuestionsAndOptions() throws Exception {
		syncPaper();
		assertTrue(xueDB.getQuestionUnload().isEmpty());
		// Grade 11 with mode 1 lists the unfinished paper; mode 3 below lists finished ones.
		List<JsonPaper> unfinished = xueDB.getPaperList(11, 1, "", "");
		assertEquals(1, unfinished.size());
		assertEquals("1,3", unfinished.get(0).getQuestionIDs());
		assertTrue(xueDB.getPaperList(11, 3, "", "").isEmpty());// 未完成的不在已完成里

		// The composite comes back with its child in getLstQuestion. Option HTML is built from the
		// stored options.
		List<JsonQuestion> read = xueDB.getQuestionByIDs(900, "1,3", 1, 1);
		assertEquals(2, read.size());
		JsonQuestion c = read.get(0).getLstQuestion().get(0);
		assertEquals(2, c.getQuestionID());
		assertTrue(c.getQuestionOptionStr().contains("一"));
		JsonQuestion tf = read.get(1);
		assertEquals("Y", tf.getAnswer());// 判断题答案规整为 Y/N
		assertTrue(tf.getQuestionOptionStr().contains(">Y</dt>"));
	}

	@Test
	public void answersAreKeptUntilUploadedAndServerAnswersMerge() throws Exception {
		syncPaper();
		JsonQuestion q = xueDB.getQuestionByIDs(900, "3", 1, 1).get(0);
		q.setUserAnswer("N");
		q.setStatus(0);
		// Saving a user answer queues one row for upload, and setUploadQuestionAttrDone takes it
		// off the queue.
		xueDB.updateQuestion(q);
		assertEquals(1, xueDB.getUploadQuestionAttr().size());
		xueDB.setUploadQuestionAttrDone(q);
		assertTrue(xueDB.getUploadQuestionAttr().isEmpty());

		List<JsonQuestionAnswer> server = gson.fromJson("[{\"PaperID\":\"900\",\"QuestionAnswers\":[{\"QuestionID\":3,"
				+ "\"Answer\":\"Y\",\"IsRight\":1,\"ParentQuestionID\":0,\"LongAnswer\":\"\",\"CreateTime\":\"2099-01-02 00:00:00\"}]}]",
				new TypeToken<List<JsonQuestionAnswer>>() {}.getType());
		// The server's answer replaces the local "N": the user answer becomes "Y" and the status
		// 1, matching IsRight.
		xueDB.insertQuestionAnswer(server);
		JsonQuestion merged = xueDB.getQuestionByIDs(900, "3", 1, 1).get(0);
		assertEquals("Y", merged.getUserAnswer());
		assertEquals(1, merged.getStatus());
	}

	@Test
	public void wrongBookAddsErrorsAndDropsRightOnes() throws Exception {
		xueDB.deleteWrongRecord(null);// 打开库
		JsonWrongUpdate update = gson.fromJson("{\"VersionNum\":\"1\",\"ErrorQuestions\":[{\"QuestionID\":\"7\","
				+ "\"QuestionParentID\":\"0\",\"Answer\":\"B\"},{\"QuestionID\":\"8\",\"QuestionParentID\":\"6\",\"Answer\":\"C\"}],"
				+ "\"RightQuestionIDs\":[7]}", JsonWrongUpdate.class);
		xueDB.insertWrongAnswer(update.getErrorQuestions());
		assertEquals(3, count("select count(*) from core_wrong_attr"));// 7、8 以及复合题 6
		assertEquals(2, count("select count(*) from core_question where isDownload=0"));// 题目 7 和 6 待下载
		// Right IDs [7] remove question 7's row, so 3 → 2 (8 and its parent 6 stay).
		xueDB.deleteWrongRecord(update.getRightQuestionIDs());
		assertEquals(2, count("select count(*) from core_wrong_attr"));
	}

	@Test
	public void rawSqlnewSeedFillsTheGradeSubjectAndOutlineLists() {
		Tools.writeToDB(app, new SQLiteHelper(app).getWritableDatabase());// 预置数据，写完关闭该连接
		// writeToDB closed the connection it wrote with, so the static is cleared for the next
		// query to reopen.
		SQLiteHelper.db = null;
		List<xd.lormerio.app.core.entity.Subject> subjects = xueDB.getSubjectByGradeID(11);
		assertTrue(subjects.size() > 0);
		// Subject 302 is the second entry listed for grade 11.
		assertEquals(302, subjects.get(1).getSubjectID());
		assertTrue(xueDB.getOutlineBySubject(11, 302).size() > 0);
	}

	/**
	 * Like CoreServiceTest.count but without bound arguments, so it counts every user's rows.
	 */
	private int count(String sql) {
		android.database.Cursor c = new SQLiteHelper(app).getReadDB().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
