/*
 * Robolectric tests of the task centre: homework, recommended practice, notices, a notice PDF,
 * lesson video and the time and subject filter. Before each test, logInAndSync resets the static
 * database handle, seeds base data, logs in the student with grade 8 and runs CoreService until it
 * stops itself. Each test then builds a screen, opens a tab with tab and polls with waitFor, which
 * idles the main looper and sleeps until a condition holds. Started screens are popped from the
 * shadow's started-intent queue, built by hand from that intent, and their results are delivered
 * back with receiveResult. The After hook restores the shared filter preferences, because they
 * outlive a test.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.artifex.mupdfdemo.MuPDFReaderView;
import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonCreatePaper;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.taskfragment.view.HomeTypeLayout;
import xd.lormerio.app.utils.Tools;

/** Task centre jobs: homework, recommended practice, notices, PDF, lesson video, the filter. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TaskCentreJobsTest {

	/**
	 * JUnit applies this class rule once around all tests, so every test shares the same SERVER
	 * instance.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Set for each test by logInAndSync and used again by defaultFilter after it.
	 */
	private Application app;

	@Before
	public void logInAndSync() throws Exception {
		app = loggedInAndSynced();
	}

	/** The demo student (grade 8) logged in on a fresh database with the seeded base data, after the sync. */
	static Application loggedInAndSynced() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Nulls the static database handle before UserDB is asked for one, then seeds the base
		// data through it, so each test starts from the same rows.
		SQLiteHelper.db = null;
		Tools.writeToDB(app, new UserDB(app).getDB());
		TestLogin.loginStudent(app);
		// Grade 8 is set on both the static and the user object before the sync; later tests read
		// papers of grade 8.
		XueApplication.gradeID = 8;
		XueApplication.user.setGradeID(8);
		sync(app);
		return app;
	}

	@After
	public void defaultFilter() {
		// the preferences object outlives the test: back to one month, the subject switched on
		CoreSPUtil.getInstance(app).putInteger(SPKey.task_Time, 2);
		CoreSPUtil.getInstance(app).putBoolean(SPKey.subject_switch + 202, true);
	}

	/** Runs the background sync (as MainActivity starts it) until it stops itself. */
	static void sync(Application app) throws Exception {
		// preferences objects are kept in statics across tests: start from a fresh install's sync state
		SaveData.getspInstance(app).insertPaperLastUpdateRecord("0");
		SaveData.getspInstance(app).insertWrongQuestionUpdateRecord("0");
		// create followed by startCommand delivers the same start a launching screen would.
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
		Intent stopped = null;
		// Up to 400 rounds of 50 ms, about 20 seconds; each round idles the main looper so work
		// the service posts there runs, and the loop stops once the application records the
		// service stopping itself.
		for (int i = 0; i < 400 && stopped == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			stopped = shadowOf(app).getNextStoppedService();
		}
		assertNotNull("sync did not finish", stopped);
		// Destroying the controller runs the service's onDestroy, since stopSelf alone is only
		// recorded by the shadow.
		service.destroy();
	}

	// ---- homework, teacher papers and micro-lesson videos ----

	@Test
	public void homeworkOpensThePaperOrTheLessonVideo() throws Exception {
		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		// tab returns as soon as the grid has any item, so a further wait is needed for the
		// micro-lessons to join the teacher's paper.
		final GridView grid = tab(centre, R.id.home_image, R.id.home_gridview);
		// the micro-lessons come after the teacher's papers, fetched in the background
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		JsonPaper lesson = (JsonPaper) grid.getAdapter().getItem(0);
		JsonPaper homework = (JsonPaper) grid.getAdapter().getItem(1);
		assertEquals(1001, lesson.getExamType());
		// item builds the view through the adapter for that position, which does not depend on the
		// grid's laid-out children.
		assertEquals("微课程", text(item(grid, 0), R.id.task_home_from));
		assertEquals("老师布置", text(item(grid, 1), R.id.task_home_from));
		assertEquals("课后作业：初中数学", text(item(grid, 1), R.id.task_home_point));
		assertEquals("6题", text(item(grid, 1), R.id.total_question_num));

		// the teacher's paper opens on the exam page with its questions
		shadowOf(grid).performItemClick(1);
		// getNextStartedActivity pops intents in order, so each check consumes the intent the
		// click just started.
		Intent exam = shadowOf(centre).getNextStartedActivity();
		assertEquals(ExamPaperActivityNew.class.getName(), exam.getComponent().getClassName());
		assertEquals(homework.getID(), ((JsonPaper) exam.getSerializableExtra("paper")).getID());
		assertEquals(6, ((JsonPaper) exam.getSerializableExtra("paper")).getQuestions().size());
		ExamPaperActivityNew page = Robolectric.buildActivity(ExamPaperActivityNew.class, exam).setup().get();
		assertEquals("6", text(page, R.id.titlebar_totol_count));

		// the micro-lesson plays its video
		shadowOf(grid).performItemClick(0);
		Intent video = shadowOf(centre).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(lesson.getVideo(), video.getStringExtra("url"));
		assertTrue(lesson.getVideo().endsWith(".mp4"));

		// a micro-lesson without a video is refused
		lesson.setVideo("");
		shadowOf(grid).performItemClick(0);
		assertEquals(null, shadowOf(centre).getNextStartedActivity());
		assertEquals("该视频暂时不能播放", toast());
	}

	@Test
	public void homeworkIsShownOnceWhenTheTabIsOpenedAgain() throws Exception {
		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		final GridView grid = tab(centre, R.id.home_image, R.id.home_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		// a later visit reloads the tab and fetches the micro-lessons again
		final Object first = grid.getAdapter();
		centre.findViewById(R.id.home_image).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != first && grid.getAdapter() != null && grid.getAdapter().getCount() >= 2;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
	}

	// ---- recommended practice from the week's wrong questions ----

	@Test
	public void recommendedPracticeMakesAPaperFromWrongQuestions() throws Exception {
		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		GridView grid = tab(centre, R.id.recommend_image, R.id.recommend_gridview);
		// one tile per subject switched on (语文, 数学, 英语 by default), none with a paper yet
		assertEquals(3, grid.getAdapter().getCount());
		int maths = -1;
		for (int i = 0; i < 3; i++) {
			TaskItem item = (TaskItem) grid.getAdapter().getItem(i);
			assertEquals(null, item.getPaper());
			// 202 is the subject id this test expects for maths, and 201 for Chinese further down.
			if (item.getSubjectID() == 202) {
				maths = i;
			}
		}
		assertEquals("数学", text(grid.getChildAt(maths), R.id.task_home_subjectname));
		assertEquals("每周高频错题", text(grid.getChildAt(maths), R.id.task_home_point));

		shadowOf(grid).performItemClick(maths);
		// next waits, because the paper is made in the background before the exam screen starts.
		Intent exam = next(centre);
		JsonPaper paper = (JsonPaper) exam.getSerializableExtra("paper");
		assertEquals(202, paper.getSubjectID());
		assertTrue(paper.getQuestions().size() > 0);

		// back on the tab the tile carries the new paper
		shadowOf(centre).receiveResult(exam, Activity.RESULT_OK, null);
		final GridView again = (GridView) centre.findViewById(R.id.recommend_gridview);
		final int tile = maths;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TaskItem item = (TaskItem) again.getAdapter().getItem(tile);
				return item.getPaper() != null;
			}
		});
		assertEquals(paper.getID(), ((TaskItem) again.getAdapter().getItem(tile)).getPaper().getID());
		// The stored recommended paper is expected to have exam type 21.
		assertEquals(21, ((TaskItem) again.getAdapter().getItem(tile)).getPaper().getExamType());

		// 语文 has no wrong questions: nothing to practise, and the generating dialog closes
		int chinese = -1;
		for (int i = 0; i < 3; i++) {
			if (((TaskItem) again.getAdapter().getItem(i)).getSubjectID() == 201) {
				chinese = i;
			}
		}
		shadowOf(again).performItemClick(chinese);
		// The dialog shown right after the click is the generating one; once it hides, the
		// started-intent queue must still be empty.
		final Dialog generating = ShadowDialog.getLatestDialog();
		assertTrue(generating.isShowing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !generating.isShowing();
			}
		});
		assertEquals(null, shadowOf(centre).getNextStartedActivity());
	}

	// ---- Main's task tab: the grid is read again when the sync ends ----

	@Test
	public void mainTaskGridShowsWhatTheSyncBrought() throws Exception {
		// before the first sync there are no papers on the device
		new UserDB(app).getDB().execSQL("delete from core_paper");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			// The first row having children means the grid has been drawn once, before
			// homeworkTiles is counted as zero.
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.tablerow_1)).getChildCount() > 0;
			}
		});
		assertEquals(0, homeworkTiles(main));
		sync(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return homeworkTiles(main) > 0;
			}
		});
	}

	// ---- notices, read and marked read ----

	@Test
	public void noticesOpenByTypeAndAreMarkedRead() throws Exception {
		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		GridView grid = tab(centre, R.id.notification_image, R.id.notice_gridview);
		// the greeting is dropped when the server's notices are there; the newest first
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("期中复习资料", text(grid.getChildAt(0), R.id.task_title));
		assertEquals("寒假作业安排", text(grid.getChildAt(1), R.id.task_title));
		assertEquals("系统维护通知", text(grid.getChildAt(2), R.id.task_title));

		// a plain notice (type 1) opens nothing
		shadowOf(grid).performItemClick(2);
		assertEquals(null, shadowOf(centre).getNextStartedActivity());

		// a text notice opens the notice screen; coming back marks it read
		shadowOf(grid).performItemClick(1);
		Intent textNotice = shadowOf(centre).getNextStartedActivity();
		DeaultNoticeActivity shown = Robolectric.buildActivity(DeaultNoticeActivity.class, textNotice).setup().get();
		assertEquals("寒假作业安排", text(shown, R.id.title_text));
		assertEquals("寒假期间每天完成 10 道练习题，开学后统一检查。", text(shown, R.id.note_text));
		// Returning with RESULT_CANCELED still marks the text notice read, and the other notice
		// stays unread.
		shadowOf(centre).receiveResult(textNotice, Activity.RESULT_CANCELED, null);
		assertTrue(isRead(app, "寒假作业安排"));
		assertTrue(!isRead(app, "期中复习资料"));
		final GridView reloaded = grid;
		// Waiting for the adapter to be replaced keeps the next click at position 0 on the
		// reloaded list.
		final Object before = grid.getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reloaded.getAdapter() != before;
			}
		});

		// a web notice opens its page with the user's token
		shadowOf(grid).performItemClick(0);
		Intent web = shadowOf(centre).getNextStartedActivity();
		assertEquals(NoticeWebActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("notice_url");
		assertEquals("http://www.learn.example/notice/1.html?accessToken=" + XueApplication.getToken(), url);
		NoticeWebActivity page = Robolectric.buildActivity(NoticeWebActivity.class, web).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.table_web)).getLastLoadedUrl());
		page.findViewById(R.id.titlebar_left).performClick();
		assertTrue(page.isFinishing());
		// The web notice returns with result code 1, which is enough for it to be marked read.
		shadowOf(centre).receiveResult(web, 1, null);
		assertTrue(isRead(app, "期中复习资料"));

		// the task tab's tile hands a text notice to the same web screen as text
		NoticeWebActivity text = Robolectric.buildActivity(NoticeWebActivity.class,
				new Intent(app, NoticeWebActivity.class).putExtra("textContent", "寒假期间每天完成 10 道练习题")).setup().get();
		// Text content is loaded with loadDataWithBaseURL rather than as a URL, so the last data
		// given to the web view is checked.
		assertTrue(shadowOf((WebView) text.findViewById(R.id.table_web)).getLastLoadDataWithBaseURL().data.contains("寒假期间每天完成 10 道练习题"));
	}

	// ---- a PDF linked from a notice, downloaded, the page remembered ----

	@Test
	public void aNoticePdfIsDownloadedShownAndItsPageRemembered() throws Exception {
		Intent web = new Intent(app, NoticeWebActivity.class).putExtra("notice_url", "www.learn.example/notice/1.html");
		NoticeWebActivity page = Robolectric.buildActivity(NoticeWebActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.table_web);
		assertEquals("http://www.learn.example/notice/1.html", shadowOf(view).getLastLoadedUrl());
		// the page's link, as the notice page holds it
		String link = "lormerio:viewpdf:http%3A%2F%2Fresupload.study.example%2Fd%2Fnotice.pdf";
		// Returning true means the web view does not load the link itself; the screen decodes the
		// percent-encoded URL into pdf_url and starts the reader.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		Intent pdf = shadowOf(page).getNextStartedActivity();
		assertEquals("http://resupload.study.example/d/notice.pdf", pdf.getStringExtra("pdf_url"));
		// other links load as usual
		assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.learn.example/a.html"));

		final PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The title shows page and total as (1/3) only after the download and open have
				// finished, so it is polled.
				return "查看文档(1/3)".equals(text(reader, R.id.titlebar_mid));
			}
		});
		File local = new File(Environment.getExternalStorageDirectory(), "lormerio/notice.pdf");
		assertTrue(local.exists());
		// turn to the second page, leave: the page is kept for this user and file
		MuPDFReaderView pages = (MuPDFReaderView) ((ViewGroup) reader.findViewById(R.id.cult_show)).getChildAt(0);
		pages.setDisplayedViewIndex(1);
		assertEquals("查看文档(2/3)", text(reader, R.id.titlebar_mid));
		reader.onBackPressed();
		assertTrue(reader.isFinishing());

		// opened again, the kept file is shown at that page without a download
		local.setLastModified(0);
		PDFActivity again = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
		assertEquals("查看文档(2/3)", text(again, R.id.titlebar_mid));
		assertEquals(0, local.lastModified());
	}

	// ---- a lesson video from a question ----

	@Test
	public void aLessonVideoPlaysFromTheQuestion() throws Exception {
		XueDB db = new XueDB(app);
		// Takes the first grade-8 paper of type 11 and loads its questions by id, since the paper
		// list does not carry them.
		JsonPaper paper = db.getPaperList(8, 11).get(0);
		paper.setQuestions(db.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 0));
		String video = null;
		for (JsonQuestion q : paper.getQuestions()) {
			// String.valueOf turns a null video string into "null", which never matches, so
			// questions without a video are skipped; only the first mp4 URL found is kept.
			Matcher m = Pattern.compile("(http://[^\"\\\\]+\\.mp4)").matcher(String.valueOf(q.getVideoStr()));
			if (video == null && m.find()) {
				video = m.group(1);
			}
		}
		assertNotNull(video);
		ExamPaperActivityNew exam = Robolectric.buildActivity(ExamPaperActivityNew.class,
				new Intent(app, ExamPaperActivityNew.class).putExtra("paper", paper)).setup().get();
		// The playVideo method of the JavaScript interface named xd is called by reflection, as
		// the page's script would call it; setAccessible allows the call when the interface class
		// is not public.
		Object xd = shadowOf((WebView) exam.findViewById(R.id.child)).getJavascriptInterface("xd");
		Method playVideo = xd.getClass().getMethod("playVideo", String.class);
		playVideo.setAccessible(true);
		playVideo.invoke(xd, video);
		Intent play = shadowOf(exam).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		// The paper_id extra holds the id that getVideoIdByUrl finds for this URL, and it must be
		// positive.
		assertEquals(db.getVideoIdByUrl(video), play.getIntExtra(IntentKey.paper_id, 0));
		assertTrue(play.getIntExtra(IntentKey.paper_id, 0) > 0);

		ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
		ShadowVideoView vv = shadowOf((VideoView) player.get().findViewById(R.id.vv));
		assertEquals(video, vv.getVideoPath());
		assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The prepared callback is fired by hand with null, because the shadow never prepares a
		// video; it must close the loading dialog.
		vv.getOnPreparedListener().onPrepared(null);
		assertTrue(!loading.isShowing());
		// completion leaves the screen open; pausing the screen pauses the video
		vv.getOnCompletionListener().onCompletion(null);
		player.pause();
		assertEquals(ShadowVideoView.PAUSE, vv.getCurrentVideoState());
		assertTrue(!player.get().isFinishing());

		// a video on the storage host plays from the CDN host; an error closes the loading dialog
		// and is left to the player's own handling
		play = new Intent(app, PlayVideoActivity.class).putExtra("url", "http://resupload.oss.example/v/1.mp4");
		vv = shadowOf((VideoView) Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get().findViewById(R.id.vv));
		assertEquals("http://resupload.cdn.example/v/1.mp4", vv.getVideoPath());
		loading = ShadowDialog.getLatestDialog();
		// Returning false means the screen does not handle the error itself.
		assertTrue(!vv.getOnErrorListener().onError(null, 1, 0));
		assertTrue(!loading.isShowing());
	}

	// ---- the task centre's time range and subjects ----

	@Test
	public void theTaskCentreIsFilteredByTimeAndSubject() throws Exception {
		// a practice paper made 20 days ago and left unfinished, stored as CreatePaperTask stores it
		JsonCreatePaper old = new JsonCreatePaper();
		old.setPaperID("9501");
		old.setSubjectID(202);
		old.setCreateTime(CoreTimeUtil.getTimeMinus(20));
		old.setQuestionIDs(Arrays.asList(100046, 100053));
		old.setHasAllQuestionIDs(1);
		old.setHasAllQuestion(1);
		new XueDB(app).insertCreatePaper(8, old, null);

		TaskCenterTabActivity centre = Robolectric.buildActivity(TaskCenterTabActivity.class).setup().get();
		// findGrid searches the view tree, as the unfinished_gridview id need not be the GridView
		// itself.
		final GridView unfinished = findGrid(centre.findViewById(R.id.unfinish_gridview));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unfinished.getAdapter() != null && unfinished.getAdapter().getCount() == 3;
			}
		});
		// with the two recent practices of the account, the oldest last
		assertEquals(9501, ((JsonPaper) unfinished.getAdapter().getItem(2)).getID());

		centre.findViewById(R.id.titlebar_right).performClick();
		Intent filter = shadowOf(centre).getNextStartedActivity();
		TaskCenterActivity choose = Robolectric.buildActivity(TaskCenterActivity.class, filter).setup().get();
		// one month is the default; the subjects are the five main ones of the grade
		assertEquals(View.VISIBLE, choose.findViewById(R.id.IV_one_month).getVisibility());
		ListView subjects = (ListView) choose.findViewById(R.id.LV_taskcenter_subject);
		// populateItems lays out the list's children, so getChildAt can read each subject row.
		shadowOf(subjects).populateItems();
		String names = "";
		View maths = null;
		for (int i = 0; i < subjects.getChildCount(); i++) {
			String name = text(subjects.getChildAt(i), R.id.task_subject);
			names += name + " ";
			if (name.equals("数学")) {
				maths = subjects.getChildAt(i);
			}
		}
		assertEquals("语文 数学 英语 物理 化学 ", names);

		choose.findViewById(R.id.RL_taskcenter_oneweek).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.IV_one_week).getVisibility());
		assertEquals(View.INVISIBLE, choose.findViewById(R.id.IV_one_month).getVisibility());
		// The accept button on the maths row turns subject 202 off in the shared preferences.
		maths.findViewById(R.id.Btn_accept_subject).performClick();
		assertTrue(!CoreSPUtil.getInstance(app).getBoolean_sub(SPKey.subject_switch + 202));

		// back in the centre: the old paper is out of the week, 数学 has no recommended tile
		centre.findViewById(R.id.training_image).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unfinished.getAdapter().getCount() == 2;
			}
		});
		for (int i = 0; i < 2; i++) {
			assertTrue(((JsonPaper) unfinished.getAdapter().getItem(i)).getID() != 9501);
		}
		GridView recommended = tab(centre, R.id.recommend_image, R.id.recommend_gridview);
		assertEquals(2, recommended.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(((TaskItem) recommended.getAdapter().getItem(i)).getSubjectID() != 202);
		}

		// the choice is shown when the filter is opened again
		TaskCenterActivity again = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.IV_one_week).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.IV_three_month).getVisibility());
	}

	// ---- helpers ----

	private static int homeworkTiles(Activity main) {
		// Counts HomeTypeLayout tiles across the six table rows of Main's task grid, ignoring any
		// other child views.
		int count = 0;
		for (int row : new int[] { R.id.tablerow_1, R.id.tablerow_2, R.id.tablerow_3, R.id.tablerow_4, R.id.tablerow_5, R.id.tablerow_6 }) {
			ViewGroup tiles = (ViewGroup) main.findViewById(row);
			for (int i = 0; i < tiles.getChildCount(); i++) {
				count += tiles.getChildAt(i) instanceof HomeTypeLayout ? 1 : 0;
			}
		}
		return count;
	}

	/** Opens a tab of the task centre and waits until its grid has items. */
	static GridView tab(final Activity centre, int tab, final int gridId) throws Exception {
		centre.findViewById(tab).performClick();
		// A one-element array lets the anonymous Callable hand the grid back; the view is looked
		// up on each round, because the tab may not have inflated it yet.
		final GridView[] grid = new GridView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				grid[0] = (GridView) centre.findViewById(gridId);
				return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
			}
		});
		// Lays out the grid's children, so callers can read them with getChildAt.
		shadowOf(grid[0]).populateItems();
		return grid[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first GridView found, or null when the tree holds none.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView found = findGrid(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row the grid shows for a position. */
	private static View item(GridView grid, int position) {
		// A null convertView makes the adapter build a fresh view for the position.
		return grid.getAdapter().getView(position, null, grid);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean isRead(Application app, String title) {
		// Searches the student's notices by title; a missing title throws, so it fails the test
		// rather than reading as unread.
		for (NotificationTaskEntity n : new XueOrmliteHelper(app).getNotification(XueApplication.studentID, null)) {
			if (title.equals(n.getTitle())) {
				return n.isRead();
			}
		}
		throw new AssertionError("no notice " + title);
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The next screen started, waiting for background work to start it. */
	static Intent next(final Activity from) throws Exception {
		// A one-element array carries the popped intent out of the Callable; polling covers
		// screens started from background work.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms, about 10 seconds; the condition is checked after idling and before
		// sleeping, so a condition that already holds returns without any wait.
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
