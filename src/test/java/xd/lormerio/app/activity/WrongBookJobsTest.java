/*
 * Drives the app's screens end to end under Robolectric against one stub server. The tests cover
 * four flows: the history list opening a past paper for review; the wrong-question book, from
 * subject to outline to the view and drill papers; the settings choice of subjects that the task
 * centre then recommends; and the error-report screen. Every test starts from an account logged in
 * and synced by TaskCentreJobsTest.loggedInAndSynced, and reuses that class's helpers to read
 * text, wait on background work and take the next started screen. Preferences persist across
 * tests, so the subject switches that the settings test changes are put back after each one.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xd.lormerio.app.activity.TaskCentreJobsTest.next;
import static xd.lormerio.app.activity.TaskCentreJobsTest.sync;
import static xd.lormerio.app.activity.TaskCentreJobsTest.tab;
import static xd.lormerio.app.activity.TaskCentreJobsTest.text;
import static xd.lormerio.app.activity.TaskCentreJobsTest.toast;
import static xd.lormerio.app.activity.TaskCentreJobsTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.lormerio.core.library.util.CoreSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.db.WrongQuestionsItem;
import xd.lormerio.app.db.WrongSubjectItem;

/** Past papers, the wrong-question book, its subjects, reporting an error in a question. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WrongBookJobsTest {

	/**
	 * One stub server serves every test of the class; as a class rule it surrounds all of them
	 * rather than each one.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private Application app;

	@Before
	public void logInAndSync() throws Exception {
		// Kept in a field because the teardown and the error-report test need the application
		// context.
		app = TaskCentreJobsTest.loggedInAndSynced();
	}

	@After
	public void defaultSubjects() {
		// the preferences object outlives the test: back to the subjects on by default
		CoreSPUtil.getInstance(app).putBoolean(SPKey.subject_switch + 203, true);
		// The switch key is SPKey.subject_switch with the subject id appended. The settings test
		// turns 203 off and 204 on, and these two writes undo that.
		CoreSPUtil.getInstance(app).putBoolean(SPKey.subject_switch + 204, false);
	}

	// ---- a past paper reviewed with its answers ----

	@Test
	public void aPastPaperOpensForReview() throws Exception {
		HistoryMemoryActivity history = Robolectric.buildActivity(HistoryMemoryActivity.class).setup().get();
		ListView papers = (ListView) history.findViewById(R.id.historyList);
		// The empty-history placeholder stays hidden once the synced account has practices.
		assertEquals(View.GONE, history.findViewById(R.id.text_no_unhistory).getVisibility());
		// the account's two practices, the newest first
		assertEquals(2, papers.getAdapter().getCount());
		// Lays out the rows so that the item click below has views to act on.
		shadowOf(papers).populateItems();
		JsonPaper newest = (JsonPaper) papers.getAdapter().getItem(0);
		assertEquals(203, newest.getSubjectID());
		assertEquals(202, ((JsonPaper) papers.getAdapter().getItem(1)).getSubjectID());

		shadowOf(papers).performItemClick(0);
		// Takes the intent the click queued; the review screen is then built from it, carrying the
		// paper under the "paper" extra.
		Intent review = shadowOf(history).getNextStartedActivity();
		JsonPaper paper = (JsonPaper) review.getSerializableExtra("paper");
		assertEquals(8, paper.getQuestions().size());
		for (JsonQuestion q : paper.getQuestions()) {
			// Each question of the reviewed paper must carry a status of zero or more.
			assertTrue(q.getStatus() >= 0);
		}
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, review).setup().get();
		// answered questions show previous/next, not the submit bar
		assertEquals("8", text(page, R.id.titlebar_totol_count));
		assertEquals(1, ((ViewFlipper) page.findViewById(R.id.exam_bottom_view_flipper)).getDisplayedChild());
		// Stepping forward moves the title from question 1 to 2.
		page.findViewById(R.id.bottom_next).performClick();
		assertEquals("2", text(page, R.id.titlebar_mid));
	}

	// ---- the wrong-question book ----

	@Test
	public void wrongQuestionsAreViewedAndDrilledPerOutline() throws Exception {
		// a practice of eight 有理数 questions, each given up (我做不了), adds to the two wrong ones of the account
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With a null listener the task still starts the exam screen from host, which next(host)
		// then takes. rule() builds the same request OutLineActivity posts.
		new CreatePaperTask(host, null, 1).startTask(8, rule(202, "7201", 8));
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, next(host)).setup().get();
		for (int i = 0; i < 8; i++) {
			// One press per question, so all eight end up among the wrong ones.
			page.findViewById(R.id.bottom_cannot).performClick();
		}

		final WrongSubjectActivity book = Robolectric.buildActivity(WrongSubjectActivity.class).setup().get();
		final ListView subjects = (ListView) book.findViewById(R.id.wrongproblemlsit);
		// The subject list fills in after a background load, so the test polls until the adapter
		// has rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0;
			}
		});
		shadowOf(subjects).populateItems();
		// Row positions are found by subject id rather than assumed, and stay -1 for an id the
		// list lacks.
		int maths = -1;
		int chinese = -1;
		for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
			String id = ((WrongSubjectItem) subjects.getAdapter().getItem(i)).getSubjectID();
			maths = id.equals("202") ? i : maths;
			chinese = id.equals("201") ? i : chinese;
		}
		assertEquals("初中数学", text(subjects.getChildAt(maths), R.id.wrongSubjectName));
		// Ten wrong in maths: the eight just given up plus the account's two.
		assertEquals("10道", text(subjects.getChildAt(maths), R.id.wrong_count));
		assertEquals("0道", text(subjects.getChildAt(chinese), R.id.wrong_count));

		shadowOf(subjects).performItemClick(maths);
		Intent outlines = shadowOf(book).getNextStartedActivity();
		// The outline screen for the clicked subject, built from the intent that the subject row
		// started.
		final WrongQuestionsActivity points = Robolectric.buildActivity(WrongQuestionsActivity.class, outlines).setup().get();
		assertEquals("初中数学错题", text(points, R.id.titlebar_mid));
		final ListView list = (ListView) points.findViewById(R.id.listView_wrong_outline);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		shadowOf(list).populateItems();
		assertEquals("有理数", text(list.getChildAt(0), R.id.text_wrongpointitem_name));
		assertEquals("9道", text(list.getChildAt(0), R.id.text_wrongpointitem_count));

		// 查看错题: all nine, on a page that closes without a report
		shadowOf(list).performItemClick(0);
		// The dialog shown on an outline click offers viewing and drilling; viewing is marked by
		// comefrom 7, and drilling below by 8.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_test).performClick();
		Intent all = shadowOf(points).getNextStartedActivity();
		assertEquals(7, all.getIntExtra("comefrom", 0));
		JsonPaper view = (JsonPaper) all.getSerializableExtra("paper");
		// Nine questions, matching the count shown on the outline row.
		assertEquals(9, view.getQuestions().size());
		ExamPaperActivityNew wrongPage = Robolectric.buildActivity(ExamPaperActivityNew.class, all).setup().get();
		assertEquals("9", text(wrongPage, R.id.titlebar_totol_count));

		// 错题强化: five of them, none taken twice (a question wrong in two papers stands twice
		// among the nine, when the new practice reused one of the account's wrong ones)
		shadowOf(list).performItemClick(0);
		// The same outline clicked again opens a fresh dialog, and its other button starts the
		// drill.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wait_test).performClick();
		Intent drill = shadowOf(points).getNextStartedActivity();
		assertEquals(8, drill.getIntExtra("comefrom", 0));
		List<JsonQuestion> five = ((JsonPaper) drill.getSerializableExtra("paper")).getQuestions();
		// The ids of the nine are kept as a list so that an id present twice can be matched twice.
		List<Integer> nine = new ArrayList<Integer>();
		for (JsonQuestion q : view.getQuestions()) {
			nine.add(q.getQuestionID());
		}
		assertEquals(5, five.size());
		for (JsonQuestion q : five) {
			// Integer.valueOf makes remove take the object, not an index. Removing each match
			// means no drilled id may be used more often than it occurs among the nine.
			assertTrue(nine.remove(Integer.valueOf(q.getQuestionID())));
		}
		ExamPaperActivityNew drillPage = Robolectric.buildActivity(ExamPaperActivityNew.class, drill).setup().get();
		assertEquals("5", text(drillPage, R.id.titlebar_totol_count));

		// a subject without wrong questions offers practice on its outlines instead
		shadowOf(subjects).performItemClick(chinese);
		// A subject with no wrong questions (0 shown above) opens a dialog rather than the outline
		// screen.
		Dialog none = ShadowDialog.getLatestDialog();
		// The message is looked up under the dialog's content view and compared with the app's own
		// string resource.
		assertEquals(book.getString(R.string.subject_no_wrong), text(none.findViewById(android.R.id.content), R.id.txt_all_info));
		// This dialog's cancel button is what leads to outline practice for subject 201 and closes
		// the book.
		none.findViewById(R.id.btn_cancle).performClick();
		Intent practice = shadowOf(book).getNextStartedActivity();
		assertEquals(OutLineActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals(201, practice.getIntExtra("intentSubjectId", 0));
		assertTrue(book.isFinishing());
	}

	// ---- the subjects whose frequent wrong questions are pushed ----

	@Test
	public void wrongBookSubjectsAreChosenInTheSettings() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The settings row opens the subject choice through an intent, taken below to build that
		// screen.
		setting.findViewById(R.id.RL_set_taskcenter_wrong).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		WrongSelectActivity select = Robolectric.buildActivity(WrongSelectActivity.class, open).setup().get();
		assertEquals("高频错题推送科目", text(select, R.id.titlebar_mid));
		ListView subjects = (ListView) select.findViewById(R.id.LV_set_subject);
		shadowOf(subjects).populateItems();
		// Five subject rows; positions 2 and 3 are the ones toggled below.
		assertEquals(5, subjects.getChildCount());
		// 英语 (on by default) off, 物理 (off by default) on
		assertEquals("英语", text(subjects.getChildAt(2), R.id.task_subject));
		// Each click on a row's accept button flips that subject's switch.
		subjects.getChildAt(2).findViewById(R.id.Btn_accept_subject).performClick();
		assertEquals("物理", text(subjects.getChildAt(3), R.id.task_subject));
		subjects.getChildAt(3).findViewById(R.id.Btn_accept_subject).performClick();

		// the task centre now recommends 语文, 数学 and 物理
		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		// tab from TaskCentreJobsTest returns the recommend grid of the task centre.
		GridView tiles = tab(centre, R.id.recommend_image, R.id.recommend_gridview);
		// A set makes the check indifferent to tile order and repeats.
		Set<Integer> shown = new HashSet<Integer>();
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			shown.add(((TaskItem) tiles.getAdapter().getItem(i)).getSubjectID());
		}
		// 203 is gone after its switch went off, and 204 appears after its switch went on; 201 and
		// 202 stay.
		assertEquals(new HashSet<Integer>(Arrays.asList(201, 202, 204)), shown);
	}

	// ---- report an error in a question ----

	@Test
	public void anErrorInAQuestionIsReported() throws Exception {
		// The id travels as a string under "questionid"; the same intent is reused later with
		// another id.
		Intent open = new Intent(app, ErrorCorrectActivity.class).putExtra("questionid", "100046");
		final ErrorCorrectActivity report = Robolectric.buildActivity(ErrorCorrectActivity.class, open).setup().get();
		assertEquals("我要纠错", text(report, R.id.titlebar_mid));
		// nothing ticked
		report.findViewById(R.id.error_submit).performClick();
		assertEquals("请选择选框", toast());
		// ticked, but offline
		((CheckBox) report.findViewById(R.id.jiexi_checkbox)).setChecked(true);
		((CheckBox) report.findViewById(R.id.timu_checkbox)).setChecked(true);
		((EditText) report.findViewById(R.id.error_edittext)).setText("答案解析与题目不符");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the connection can be put back after the offline attempt.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the screen see the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		report.findViewById(R.id.error_submit).performClick();
		assertEquals("请链接网络", toast());
		// The offline refusal leaves the screen open, so the student can try again.
		assertTrue(!report.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(online);
		report.findViewById(R.id.error_submit).performClick();
		// The report is sent in the background and the screen finishes on success, so the test
		// waits for that before reading the toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return report.isFinishing();
			}
		});
		assertEquals("提交成功，感谢纠错", toast());

		// a question the server does not know: its message, and the screen stays
		open.putExtra("questionid", "1");
		final ErrorCorrectActivity unknown = Robolectric.buildActivity(ErrorCorrectActivity.class, open).setup().get();
		((CheckBox) unknown.findViewById(R.id.qita_checkbox)).setChecked(true);
		unknown.findViewById(R.id.error_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server's error arrives as a toast after the reply, so the test waits for
				// that exact text.
				return "试题不存在".equals(toast());
			}
		});
		// On an error reply the screen stays open.
		assertTrue(!unknown.isFinishing());
	}

	/** The rule OutLineActivity posts for one outline. */
	private static JSONObject rule(int subject, String outline, int count) throws Exception {
		// Same fields as the rule built in CreatePaperTaskTest, with no point ids and the count
		// passed in.
		JSONObject rule = new JSONObject();
		rule.put("SubjectID", subject);
		rule.put("OutlineIDs", outline);
		rule.put("QuestionTypes", "");
		rule.put("PointIDs", "");
		rule.put("TemplateIDs", "1,2,3,6");
		rule.put("UsedPercent", 0);
		rule.put("ExamType", 0);
		rule.put("ExamPaperID", 0);
		rule.put("PaperName", "");
		rule.put("Count", count);
		rule.put("Description", "");
		rule.put("MinPr", 0.0);
		rule.put("MaxPr", 1.0);
		// The token is read when the rule is built, so this must be called after the login done in
		// setup.
		rule.put("accessToken", XueApplication.getToken());
		return rule;
	}
}
