/*
 * Opens screens the launcher never reaches, each with the extras its code reads, and checks what
 * they display and where they lead. One server serves the whole class. Every test logs the fixture
 * student in first. `paper()` builds a small handed-in paper for the exam and report screens.
 * `touch()` builds two-finger motion events for the blackboard. Tests run in name order, so
 * `anOldReport…` runs before every `the…` test.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.paintview.PaintView;

/** Screens nothing reachable from the launcher starts, each started by the intent its code reads. */
@RunWith(RobolectricTestRunner.class)
// the report screens run first: what the other tests leave in the app's statics empties them
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrphanPagesTest {

	/**
	 * A class rule: one server lives through all tests here. Changes such as the gender edit stay
	 * visible to tests that run later.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private Application app;

	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Logs in before every test so each one starts with a logged-in student, even though the
		// server persists between tests.
		TestLogin.loginStudent(app);
	}

	/** A handed-in paper of three questions: right, wrong, unanswered. */
	private static JsonPaper paper() {
		JsonPaper p = new JsonPaper();
		p.setID(5);
		p.setSubjectName("数学");
		List<JsonQuestion> qs = new ArrayList<JsonQuestion>();
		for (int i = 0; i < 3; i++) {
			JsonQuestion q = new JsonQuestion();
			q.setQuestionID(100 + i);
			q.setAnswer("A");
			// Question 0 is answered right (A, status 1), question 1 wrong (B, status 0), and
			// question 2 is left empty. So one of the three counts as correct.
			q.setUserAnswer(i == 2 ? "" : i == 0 ? "A" : "B");
			q.setStatus(i == 0 ? 1 : 0);
			qs.add(q);
		}
		p.setQuestions(qs);
		return p;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theOldExamScreenHandsThePaperToTheNewOne() {
		JsonPaper paper = paper();
		ExamPaperActivity old = Robolectric.buildActivity(ExamPaperActivity.class,
				new Intent().putExtra("paper", paper)).setup().get();
		// The old exam screen at once starts the new one, with a paper of the same id, and
		// finishes itself.
		Intent next = shadowOf(old).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(ExamPaperActivityNew.class, next);
		assertEquals(5, ((JsonPaper) next.getSerializableExtra("paper")).getID());
		assertTrue(old.isFinishing());
	}

	@Test
	public void anOldReportScreenCountsTheAnswers() throws Exception {
		// Both old report screens get this same intent; `doneCountNow` 3 is what the done-count
		// field must show.
		Intent done = new Intent().putExtra("paper", paper()).putExtra("doneCountNow", 3);
		final ExamReportActivityOld old = ReportJobsTest.shown(ExamReportActivityOld.class, done);
		final ExamReportActivityTemp temp = ReportJobsTest.shown(ExamReportActivityTemp.class, done);
		// The totals are filled in asynchronously, so the test waits until both screens show text.
		ReportJobsTest.waitFor(() -> text(old, R.id.question_right_total).length() > 0
				&& text(temp, R.id.question_right_total).length() > 0);
		assertEquals("共3题，答对1题", text(old, R.id.question_right_total));
		assertEquals("3", text(old, R.id.exam_report_zuoti_num));
		// one row of five cells: three answers and two blanks
		ViewGroup row = (ViewGroup) ((LinearLayout) old.findViewById(R.id.grid_layout)).getChildAt(0);
		assertEquals(5, row.getChildCount());
		assertEquals("1", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals(View.INVISIBLE, row.getChildAt(4).getVisibility());
		assertEquals("共3题，答对1题", text(temp, R.id.question_right_total));
		assertEquals("数学", text(temp, R.id.exam_report_subject));
		// 继续测试 returns 1
		old.findViewById(R.id.goon_test).performClick();
		assertEquals(1, shadowOf(old).getResultCode());
	}

	@Test
	public void theOldUserCentreAndSettingsShowAndChangeTheStudent() throws Exception {
		final UserCenterActivityTemp centre = Robolectric.buildActivity(UserCenterActivityTemp.class).setup().get();
		assertEquals(XueApplication.user.getRealName(), text(centre, R.id.txtCenterPersonName));
		assertTrue(text(centre, R.id.txtAddressAndGrade).endsWith(XueApplication.user.getGradeName()));

		final UserSettingActivityTemp setting = Robolectric.buildActivity(UserSettingActivityTemp.class).setup().get();
		assertEquals(XueApplication.user.getRealName(), text(setting, R.id.txtUserName));
		final String before = XueApplication.user.getSex();
		setting.findViewById(R.id.layoutUserGender).performClick();
		// Picks whichever radio button differs from the current sex. The value flips either way,
		// whatever an earlier run left on the server.
		ShadowDialog.getLatestDialog().findViewById("男".equals(before) ? R.id.radioGirl : R.id.radioBoy)
				.performClick();
		ReportJobsTest.waitFor(() -> !before.equals(text(setting, R.id.txtUserGender)));
		String now = text(setting, R.id.txtUserGender);
		assertEquals("男".equals(before) ? "女" : "男", now);
		// The change must also reach the local user table.
		assertEquals(now, new UserDB(app).queryUserBase(null).getSex());
	}

	@Test
	public void theCampaignPagesOpenWithTheToken() {
		WebActivity pk = Robolectric.buildActivity(WebActivity.class).setup().get();
		// Each campaign page appends the current token to the address it loads.
		assertEquals("https://www.learning.example/mteampk/" + XueApplication.getToken(),
				shadowOf((WebView) pk.findViewById(R.id.main_web)).getLastLoadedUrl());
		GanEnJieWebActivity ganen = Robolectric.buildActivity(GanEnJieWebActivity.class).setup().get();
		assertEquals("http://www.learning-site.example/s_thanksday/welcome?act=" + XueApplication.getToken(),
				shadowOf((WebView) ganen.findViewById(R.id.main_web)).getLastLoadedUrl());
		// The my-cards button starts the page that lists received cards, with its own title.
		ganen.findViewById(R.id.my_ganen).performClick();
		Intent mine = shadowOf(ganen).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(MyGanEnWebActivity.class, mine);
		MyGanEnWebActivity cards = Robolectric.buildActivity(MyGanEnWebActivity.class, mine).setup().get();
		assertEquals("收到的感恩", text(cards, R.id.titlebar_mid));
		assertEquals("http://www.learning.example/s_thanksday/mycards",
				shadowOf((WebView) cards.findViewById(R.id.main_web)).getLastLoadedUrl());
		// The title bar's left button closes the page.
		cards.findViewById(R.id.titlebar_left).performClick();
		assertTrue(cards.isFinishing());
	}

	@Test
	public void theBlackboardDragsWithTwoFingersAndTheShellsStayOpen() {
		BlackBoardActivity board = Robolectric.buildActivity(BlackBoardActivity.class).setup().get();
		assertEquals("黑板", text(board, R.id.titlebar_mid));
		ViewGroup layout = (ViewGroup) board.findViewById(R.id.blackboard_layout);
		PaintView paint = (PaintView) layout.getChildAt(0);
		// The screen height in pixels sets the drag limit checked below.
		int screen = board.getResources().getDisplayMetrics().heightPixels;
		// one finger writes, a second one drags the board up, no further than its extra height
		long t = SystemClock.uptimeMillis();
		// The first finger must be accepted for the later pointer events to reach this view.
		assertTrue(paint.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0)));
		// Pointer index 1 is packed into the action bits, marking the second finger going down.
		paint.onTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500));
		// Moving both fingers up by five screen heights goes well past any limit.
		paint.onTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 500 - 5 * screen));
		// The board stops at minus half a screen minus 50 more pixels. For a 1000 px screen it is
		// clamped at -550.
		assertEquals(-(screen / 2 + 50), layout.getTranslationY(), 0.5f);

		// These two screens only need to open and stay open.
		assertFalse(Robolectric.buildActivity(BlankActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(OutLineDetailActivity.class).setup().get().isFinishing());
	}

	/** A two-finger event with both fingers at height y. */
	private static MotionEvent touch(long t, int action, float y) {
		// Two pointers, ids 0 and 1, at x 10 and 110 and the same y, so a move shifts them
		// together.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 100 * i;
			coords[i].y = y;
		}
		// Pointer count 2, no meta or button state, x and y precision 1, and zero for device id,
		// edge flags, source and flags.
		return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
