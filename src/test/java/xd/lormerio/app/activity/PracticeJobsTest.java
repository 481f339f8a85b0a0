/*
 * Drives the practice flow end to end under Robolectric, from choosing an outline through
 * answering, reporting, sharing and resuming papers. Before each test a student is logged in and
 * grade 8 is set. makePaper then builds a paper through the outline screen's count dialog, and its
 * started intent opens ExamPaperActivityNew. The page is driven by clicks and by calling methods
 * on the WebView's JavaScript interface through bridge. Asynchronous work is awaited with waitFor.
 * Outcomes are read from started intents, toast text, view text, the last URL loaded into the
 * WebView and rows in the local database.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ViewFlipper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.parse.ParsePaperTest;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.view.ExamPaperTitleView;

/** Practice jobs: make a paper for an outline, answer it, its reports, sharing, unfinished papers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PracticeJobsTest {

	static {
		// keeps the stand-in hosts resolved for the whole run (a repeated hosts-file lookup can fail
		// once the 30 s cache runs out)
		System.setProperty("sun.net.inetaddr.ttl", "-1");
	}

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Reassigned in logIn before each test; tests use it as the Context for intents, database
	 * helpers and string lookups.
	 */
	private Application app;

	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before the student login so that the login step follows it.
		Tools.writeToDB(app, new UserDB(app).getDB());
		TestLogin.loginStudent(app);
		// The grade is set both on the static field and on the user object; the value 8 is also
		// passed to startTask and to getPaperList(8, 10) further down, so these must stay in step.
		XueApplication.gradeID = 8;
		XueApplication.user.setGradeID(8);
	}

	// ---- outline screen -> count dialog -> 开始 -> exam page with the new paper ----

	@Test
	public void outlinePracticeOpensTheExamPageWithTheNewPaper() throws Exception {
		// A count of 5 moves the choice slider to 5, and the assertions expect exactly 5 questions
		// of subject 202, each of type 3 or lower.
		Intent exam = makePaper(5);
		JsonPaper paper = (JsonPaper) exam.getSerializableExtra("paper");
		assertEquals(202, paper.getSubjectID());
		assertEquals(5, paper.getQuestions().size());
		for (JsonQuestion q : paper.getQuestions()) {
			assertTrue(q.getQuestionTypeID() <= 3);
		}
		// setup() takes the activity through create, start and resume, so its views are laid out
		// before they are read.
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, exam).setup().get();
		// The title bar is expected to show position "1" of a total of "5" right after opening.
		assertEquals("1", text(page, R.id.titlebar_mid));
		assertEquals("5", text(page, R.id.titlebar_totol_count));
	}

	@Test
	public void theCompositeCountStaysWhereItIsSet() throws Exception {
		// Built without an intent extra; countDialog waits for its outline list before tapping.
		OutLineActivity outline = Robolectric.buildActivity(OutLineActivity.class).setup().get();
		Dialog setup = countDialog(outline);
		SeekBar choice = (SeekBar) setup.findViewById(R.id.xuanze_count_seekbar);
		SeekBar composite = (SeekBar) setup.findViewById(R.id.fuhe_count_seekbar);
		choice.setProgress(5);
		composite.setProgress(3);
		// The assertions expect the choice slider to read 0 after the composite slider was moved,
		// while the composite slider keeps its value of 3.
		assertEquals(0, choice.getProgress());
		assertEquals(3, composite.getProgress());
	}

	// ---- answer through the page's bridge, submit, report, subject report ----

	@Test
	public void answeringThePaperStoresAndUploadsAnswersAndReportsTheScore() throws Exception {
		Intent start = makePaper(5);
		final JsonPaper paper = (JsonPaper) start.getSerializableExtra("paper");
		List<JsonQuestion> qs = paper.getQuestions();
		final ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, start).setup().get();
		WebView child = (WebView) page.findViewById(R.id.child);
		// The interface object registered on the WebView under the name "xd"; bridge calls its
		// methods by reflection, as the page's script would.
		Object xd = shadowOf(child).getJavascriptInterface("xd");

		// submit stays inert until the page reports a choice
		page.findViewById(R.id.bottom_submit).performClick();
		// The position still reads "1", which shows that the submit click before any choice did
		// not advance.
		assertEquals("1", text(page, R.id.titlebar_mid));

		// 1: the right choice
		bridge(xd, "showSelectAction", letters(qs.get(0).getAnswer()));
		// letters turns a comma-separated answer such as "A,C" into "AC", the form passed to
		// showSelectAction.
		page.findViewById(R.id.bottom_submit).performClick();
		// 2: 我做不了
		page.findViewById(R.id.bottom_cannot).performClick();
		// 3: a wrong choice
		bridge(xd, "showSelectAction", wrongChoice(qs.get(2).getAnswer()));
		page.findViewById(R.id.bottom_submit).performClick();
		// Each action advances one question: submit goes 1 to 2, giving up goes 2 to 3, and submit
		// goes 3 to 4.
		assertEquals("4", text(page, R.id.titlebar_mid));

		// title "more": text size and jump (4 is given up)
		page.findViewById(R.id.titlebar_right).performClick();
		page.findViewById(R.id.exam_text_size_big).performClick();
		// The large text-size option sets the WebView's text zoom to 130 percent.
		assertEquals(130, child.getSettings().getTextZoom());
		page.findViewById(R.id.exam_text_jump).performClick();
		// Jumping from question 4 moves to 5 and leaves 4 unanswered, which the status check below
		// expects as 0.
		assertEquals("5", text(page, R.id.titlebar_mid));

		// the page's own buttons: zoom an image, report an error, like
		bridge(xd, "showPic", "a.png");
		// showPic starts PhotoScaleActivity; next consumes that intent, so later next calls see
		// only newer starts.
		assertEquals(PhotoScaleActivity.class.getName(), next(page).getComponent().getClassName());
		bridge(xd, "jiucuo");
		Intent report = next(page);
		assertEquals(ErrorCorrectActivity.class.getName(), report.getComponent().getClassName());
		// The error report carries the id of the question on screen, index 4 (position 5), as a
		// string.
		assertEquals(qs.get(4).getQuestionID() + "", report.getStringExtra("questionid"));
		final JsonQuestion last = qs.get(4);
		// The like count is read before the click because ding updates it asynchronously. For
		// example, a count of "7" must reach 8, and the page must then load javascript:doDing(8).
		final int likes = Integer.parseInt(last.getGoodCount());
		bridge(xd, "ding");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Integer.parseInt(last.getGoodCount()) == likes + 1;
			}
		});
		assertEquals("javascript:doDing(" + (likes + 1) + ")", shadowOf(child).getLastLoadedUrl());

		// 5: the right choice; the last submit opens the report
		bridge(xd, "showSelectAction", letters(last.getAnswer()));
		// On the last question, submit starts ExamReportActivity instead of advancing.
		page.findViewById(R.id.bottom_submit).performClick();
		Intent done = next(page);
		assertEquals(ExamReportActivity.class.getName(), done.getComponent().getClassName());

		// going back shows the result marked on the page
		page.findViewById(R.id.bottom_previous_done).performClick();
		// Idling lets the posted script load run; spaces are stripped from the URL before it is
		// compared.
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:showResultIcant()", shadowOf(child).getLastLoadedUrl().replace(" ", ""));

		// answers are kept locally, then uploaded when the page stops
		final XueDB db = new XueDB(app);
		List<JsonQuestion> saved = db.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 1);
		// Status 1 marks the two right answers (questions 1 and 5). The wrong answer and both
		// given-up questions read 0.
		int[] want = { 1, 0, 0, 0, 1 };
		for (int i = 0; i < 5; i++) {
			assertEquals(want[i], statusOf(saved, qs.get(i).getQuestionID()));
		}
		// onStop is called directly to start the upload; the wait then lasts until no upload rows
		// remain in the local database.
		page.onStop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getUploadQuestionAttr().isEmpty();
			}
		});

		// the report counts the answers and opens the subject report
		final ExamReportActivity result = ReportJobsTest.shown(ExamReportActivity.class, done);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(result, R.id.right_tv).length() > 0;
			}
		});
		// Of 5 questions, 2 were right, 1 was wrong and 2 were unanswered (question 2 given up,
		// question 4 jumped).
		assertEquals("正确(2)", text(result, R.id.right_tv));
		assertEquals("错误(1)", text(result, R.id.wrong_tv));
		assertEquals("未答(2)", text(result, R.id.weida));
		assertEquals("较弱", text(result, R.id.pingjia));
		assertTrue(text(result, R.id.jibai).startsWith("完成5题,击败"));

		result.findViewById(R.id.xueke_baogao).performClick();
		// A one-element array lets the anonymous Callable hand back the intent, since captured
		// locals must be final.
		final Intent[] subject = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper clock by one second, so delayed posts from
				// the click get a chance to run.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				subject[0] = shadowOf(result).getNextStartedActivity();
				return subject[0] != null;
			}
		});
		assertEquals(XueKeBaoGaoActivity.class.getName(), subject[0].getComponent().getClassName());
		final XueKeBaoGaoActivity pr = Robolectric.buildActivity(XueKeBaoGaoActivity.class, subject[0]).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) pr.findViewById(R.id.kaochadian_lv)).getAdapter() != null;
			}
		});
		// The subject report's list of examined points must fill once its load finishes.
		assertTrue(((ListView) pr.findViewById(R.id.kaochadian_lv)).getAdapter().getCount() > 0);
		assertTrue(text(pr, R.id.zhishidian_num).startsWith("知识点掌握情况"));
	}

	@Test
	public void aSubjectReportNeedsFiveQuestions() throws Exception {
		// Three questions, below the five the subject report requires.
		Intent start = makePaper(3);
		JsonPaper paper = (JsonPaper) start.getSerializableExtra("paper");
		// The report intent is built directly from the paper, without going through the exam page.
		Intent done = new Intent(app, ExamReportActivity.class).putExtra("paper", paper);
		ExamReportActivity result = ReportJobsTest.shown(ExamReportActivity.class, done);
		result.findViewById(R.id.xueke_baogao).performClick();
		assertEquals("您目前题量不能统计,请大于5道题!", toast());
		// No activity may start; the toast is the only response.
		assertEquals(null, shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void aSubjectiveQuestionIsAnsweredWithAPhotoAndMarkedByTheStudent() throws Exception {
		// A bare Activity hosts the task so the intent it starts can be read from the host's
		// shadow.
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The request asks for subject 202 and outline "7202" and carries the logged-in token.
		JSONObject rule = new JSONObject().put("SubjectID", 202).put("OutlineIDs", "7202").put("PointIDs", "")
				.put("QuestionTypes", "").put("TemplateIDs", "5").put("UsedPercent", 0).put("ExamType", 0).put("ExamPaperID", 0)
				.put("PaperName", "").put("Count", 1).put("Description", "").put("MinPr", 0.0).put("MaxPr", 1.0)
				.put("accessToken", XueApplication.getToken());
		// Grade 8 matches the grade set in logIn; the wait below lasts until the task starts an
		// activity from the host.
		new CreatePaperTask(host, null, 1).startTask(8, rule);
		final Intent[] start = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (start[0] = shadowOf(host).getNextStartedActivity()) != null;
			}
		});
		JsonPaper paper = (JsonPaper) start[0].getSerializableExtra("paper");
		// The question is expected to open with the flipper on child 3, where the student marks
		// the answer rather than submitting it.
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, start[0]).setup().get();
		WebView child = (WebView) page.findViewById(R.id.child);
		// an unanswered subjective question is marked by the student, not submitted
		assertEquals(3, ((ViewFlipper) page.findViewById(R.id.exam_bottom_view_flipper)).getDisplayedChild());

		// the page's answer slot 1 opens the answer screen; a photo and a line of text are added
		bridge(shadowOf(child).getJavascriptInterface("xd"), "showSelectAction", "1");
		// Answer slot "1" from the script arrives as the int extra index 1 on the answer screen's
		// intent.
		Intent answer = next(page);
		assertEquals(1, answer.getIntExtra("index", 0));
		ExamSubjectiveActivity editor = Robolectric.buildActivity(ExamSubjectiveActivity.class, answer).setup().get();
		GridView pics = (GridView) editor.findViewById(R.id.grid);
		// populateItems lays out the grid's child views so item clicks can reach them.
		shadowOf(pics).populateItems();
		// Tapping the first cell opens a dialog whose photograph button starts the camera intent.
		shadowOf(pics).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhotograph).performClick();
		Intent camera = next(editor);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 20×20 bitmap under "data" stands in for a captured photo; the grid then holds 2 items.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		assertEquals(2, pics.getAdapter().getCount());
		((EditText) editor.findViewById(R.id.edit_text)).setText("x=2");
		// The right title button saves and finishes the editor.
		editor.findViewById(R.id.titlebar_right).performClick();
		assertTrue(editor.isFinishing());
		// Even with RESULT_CANCELED, the page is expected to reload the answer through
		// questionOption, with the typed text and an img tag.
		shadowOf(page).receiveResult(answer, Activity.RESULT_CANCELED, null);
		String shown = shadowOf(child).getLastLoadedUrl();
		assertTrue(shown, shown.startsWith("javascript:questionOption(") && shown.contains("x=2") && shown.contains("<img"));

		// The student marks the answer right, which is expected to store status 2 along with the
		// typed text.
		page.findViewById(R.id.bottom_do_right).performClick();
		JsonQuestion q = paper.getQuestions().get(0);
		List<JsonQuestion> saved = new XueDB(app).getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 1);
		assertEquals(2, statusOf(saved, q.getQuestionID()));
		// get(0) is the only question, since the paper holds a single question.
		assertTrue(saved.get(0).getUserAnswer().contains("x=2"));
	}

	@Test
	public void deletingAPictureKeepsTheTypedAnswer() throws Exception {
		// One answer slot, keyed "1", with typed text and a comma-separated picture list.
		Map<String, String> slot = new HashMap<String, String>();
		slot.put("answer", "x=2");
		slot.put("pic", "a.jpg,b.jpg");
		Map<String, Map<String, String>> options = new HashMap<String, Map<String, String>>();
		options.put("1", slot);
		// The static question is set before the editor is built, so it is in place when the
		// activity is created with index 1.
		ExamSubjectiveActivity.question = new JsonQuestion();
		ExamSubjectiveActivity.question.setSubjectiveOptionMap(options);
		ExamSubjectiveActivity editor = Robolectric.buildActivity(ExamSubjectiveActivity.class,
				new Intent(app, ExamSubjectiveActivity.class).putExtra("index", 1)).setup().get();
		GridView pics = (GridView) editor.findViewById(R.id.grid);
		shadowOf(pics).populateItems();
		// Deletes the first picture, a.jpg. Backing out must leave the typed answer unchanged and
		// the picture list as "b.jpg" in the same map object.
		pics.getChildAt(0).findViewById(R.id.delete).performClick();
		editor.findViewById(R.id.titlebar_left).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("x=2", options.get("1").get("answer"));
		assertEquals("b.jpg", options.get("1").get("pic"));
	}

	// ---- share a question, to WeChat (not installed here) and to a friend in the app ----

	@Test
	public void aQuestionIsSharedWithAFriend() throws Exception {
		Intent start = makePaper(3);
		JsonPaper paper = (JsonPaper) start.getSerializableExtra("paper");
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, start).setup().get();
		page.findViewById(R.id.titlebar_right).performClick();
		page.findViewById(R.id.iv_share).performClick();
		// The share targets sit in a popup window, reached through the application shadow's latest
		// popup.
		GridView targets = (GridView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.GV_share_pop);
		shadowOf(targets).populateItems();
		// The first target produces only a toast, with no activity started.
		shadowOf(targets).performItemClick(0);
		assertEquals("您还没有安装微信", toast());
		// Item 4 opens MyFriendShareActivity, passing the first question's id under
		// IntentKey.paper_id.
		shadowOf(targets).performItemClick(4);
		Intent friends = next(page);
		assertEquals(MyFriendShareActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(paper.getQuestions().get(0).getQuestionID(), friends.getIntExtra(IntentKey.paper_id, 0));

		final MyFriendShareActivity share = Robolectric.buildActivity(MyFriendShareActivity.class, friends).setup().get();
		final ListView list = (ListView) share.findViewById(R.id.LV_myfriend_country_lvcountry);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		shadowOf(list).populateItems();
		// Shares with the first friend in the loaded list; the wait lasts until the success toast
		// appears.
		list.getChildAt(0).findViewById(R.id.TV_sort_share).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "分享成功".equals(toast());
			}
		});
	}

	@Test
	public void theShareLinkIsTheQuestionOnScreen() throws Exception {
		Intent start = makePaper(3);
		JsonPaper paper = (JsonPaper) start.getSerializableExtra("paper");
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, start).setup().get();
		// Giving up question 1 moves to position 2, so the link must belong to question 2.
		page.findViewById(R.id.bottom_cannot).performClick();
		assertEquals("2", text(page, R.id.titlebar_mid));
		page.findViewById(R.id.titlebar_right).performClick();
		page.findViewById(R.id.iv_share).performClick();
		// info_url is private, so it is read by reflection. It must end in "-<id of question
		// 2>-1.html".
		Field link = ExamPaperActivityNew.class.getDeclaredField("info_url");
		link.setAccessible(true);
		assertTrue((String) link.get(page), ((String) link.get(page))
				.endsWith("-" + paper.getQuestions().get(1).getQuestionID() + "-1.html"));
	}

	// ---- 跳过 (title bar, more) on a question with parts ----

	@Test
	public void jumpingOverAQuestionWithPartsGivesUpOnlyTheUnansweredParts() throws Exception {
		// The two parts 9102 and 9103 are joined as JSON array text and nested into question 9101
		// below.
		String parts = "[" + ParsePaperTest.q(9102, 1, 0, "", "null", "") + "," + ParsePaperTest.q(9103, 1, 0, "", "null", "") + "]";
		List<JsonQuestion> qs = new Gson().fromJson("[" + ParsePaperTest.q(9101, 6, 1, "", parts, "") + ","
				+ ParsePaperTest.q(9104, 1, 0, "", "[]", "") + "]", new TypeToken<List<JsonQuestion>>() {}.getType());
		// The second part, 9103, is marked answered with "B" before the page opens.
		JsonQuestion answered = qs.get(0).getLstQuestion().get(1);
		answered.setStatus(1);
		answered.setUserAnswer("B");
		JsonPaper paper = new JsonPaper();
		paper.setID(9100);
		paper.setQuestionIDs("9101,9104");
		paper.setQuestions(qs);
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class,
				new Intent(app, ExamPaperActivityNew.class).putExtra("paper", paper)).setup().get();
		page.findViewById(R.id.titlebar_right).performClick();
		page.findViewById(R.id.exam_text_jump).performClick();
		// Jumping stores status "0" only for the unanswered part 9102; the answered part 9103 gets
		// no row, so its lookup is null.
		assertEquals("0", givenStatus(9102));
		assertEquals(null, givenStatus(9103));
	}

	/** The status the answering page stored for a question, or null when it stored none. */
	private String givenStatus(int questionID) {
		// Reads the status column as a string for the first matching row only.
		Cursor c = new SQLiteHelper(app).getReadDB().rawQuery("select status from core_question_attr where questionID=?",
				new String[] { questionID + "" });
		try {
			return c.moveToNext() ? c.getString(0) : null;
		} finally {
			// The cursor is closed in finally, so it is released even if reading fails.
			c.close();
		}
	}

	// ---- an unfinished practice is continued where it stopped, or deleted ----

	@Test
	public void anUnfinishedPracticeIsContinuedOrDeleted() throws Exception {
		Intent start = makePaper(3);
		JsonPaper paper = (JsonPaper) start.getSerializableExtra("paper");
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, start).setup().get();
		page.findViewById(R.id.bottom_cannot).performClick();
		// Giving up the first question and stopping leaves an unfinished paper for the task centre
		// to list.
		page.onStop();

		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		// The view under unfinish_gridview is searched depth-first for its first GridView, the
		// view itself included.
		final GridView papers = findGrid(centre.findViewById(R.id.unfinish_gridview));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return papers.getAdapter() != null && papers.getAdapter().getCount() > 0;
			}
		});
		assertEquals(paper.getID(), ((JsonPaper) papers.getAdapter().getItem(0)).getID());
		shadowOf(papers).populateItems();
		// Opening the unfinished paper must resume at position "2", past the given-up question.
		papers.performItemClick(papers.getChildAt(0), 0, 0);
		Intent again = shadowOf(centre).getNextStartedActivity();
		ExamPaperActivityNew resumed = Robolectric.buildActivity(ExamPaperActivityNew.class, again).setup().get();
		assertEquals("2", text(resumed, R.id.titlebar_mid));

		// long press -> confirm
		papers.getOnItemLongClickListener().onItemLongClick(papers, papers.getChildAt(0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_cancle).performClick();
		assertTrue(papers.getAdapter() == null || papers.getAdapter().getCount() == 0);
		for (JsonPaper left : new XueDB(app).getPaperList(8, 10)) {
			assertTrue(left.getID() != paper.getID());
		}
	}

	@Test
	public void aPaperWithoutQuestionsClosesTheExamPage() throws Exception {
		JsonPaper empty = new JsonPaper();
		empty.setQuestions(new ArrayList<JsonQuestion>());
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class,
				new Intent(app, ExamPaperActivityNew.class).putExtra("paper", empty)).create().get();
		assertTrue(page.isFinishing());
		assertEquals(app.getString(R.string.paper_no_question), toast());
	}

	@Test
	public void theExamTitleBarIsBuiltWithItsPullHandleAndSlidesIn() throws Exception {
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, makePaper(1)).setup().get();
		// The title view is built directly on the open page; run() must make it visible with an
		// animation set.
		ExamPaperTitleView bar = new ExamPaperTitleView(page);
		bar.run();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertNotNull(bar.getAnimation());
	}

	// ---- helpers ----

	/** Taps the first outline once the list is loaded; the count dialog it opens. */
	private Dialog countDialog(OutLineActivity outline) throws Exception {
		// The dialog can only open once the outline list has loaded, hence the wait before the
		// first tap.
		final ListView outlines = (ListView) outline.findViewById(R.id.gridView_outline);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return outlines.getAdapter() != null && outlines.getAdapter().getCount() > 0;
			}
		});
		shadowOf(outlines).performItemClick(0);
		// Returns the most recently shown dialog, which is expected to be the count dialog.
		return ShadowDialog.getLatestDialog();
	}

	/** Goes through OutLineActivity: the first outline, the choice-count slider, 开始. */
	private Intent makePaper(int count) throws Exception {
		final OutLineActivity outline = Robolectric.buildActivity(OutLineActivity.class).setup().get();
		Dialog setup = countDialog(outline);
		((SeekBar) setup.findViewById(R.id.xuanze_count_seekbar)).setProgress(count);
		// After the choice slider is set to count, the start button begins paper creation; the
		// wait lasts until the outline screen starts an activity.
		setup.findViewById(R.id.btn_start_test).performClick();
		final Intent[] exam = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				exam[0] = shadowOf(outline).getNextStartedActivity();
				return exam[0] != null;
			}
		});
		assertEquals(ExamPaperActivityNew.class.getName(), exam[0].getComponent().getClassName());
		return exam[0];
	}

	/**
	 * Returns the first GridView found depth-first, or null when v and its descendants hold none.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				GridView found = findGrid(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Calls a method of the page's "xd" bridge as the page's script does. */
	private static void bridge(Object xd, String name, String... args) throws Exception {
		// Every parameter is a String, so the lookup finds a method of that name taking
		// args.length strings; showSelectAction("AC") resolves to showSelectAction(String).
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = xd.getClass().getMethod(name, types);
		m.setAccessible(true);
		m.invoke(xd, (Object[]) args);
		// Idling runs the UI work the call posted, so the caller's checks see its effect.
		ShadowLooper.idleMainLooper();
	}

	private static String letters(String answer) {
		// Example: "A,C" becomes "AC".
		return answer.replace(",", "");
	}

	private static String wrongChoice(String answer) {
		// Returns "B" when the answer contains A and "A" otherwise; "A,C" gives "B" and "C" gives
		// "A".
		return answer.contains("A") ? "B" : "A";
	}

	/**
	 * Throws an AssertionError when the id is not among the saved questions, rather than returning
	 * a default.
	 */
	private static int statusOf(List<JsonQuestion> saved, int id) {
		for (JsonQuestion q : saved) {
			if (q.getQuestionID() == id) {
				return q.getStatus();
			}
		}
		throw new AssertionError("not saved: " + id);
	}

	/** The text of the latest toast, also of the app's own toast view (XueToast). */
	private static String toast() {
		// Falls back to the plain toast text when there is no toast or the toast has no custom
		// view; otherwise reads its toast_text view.
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each start is
		// returned once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s of sleep), idling the main looper before each
	 * check; throws "timed out" if the condition never holds.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
