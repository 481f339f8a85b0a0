package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lormerio.core.library.chartview.Entry;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.component.NiuzhiCalculate;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.GetMyRankEntity;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.NiuzhiEventBus;
import xd.lormerio.app.core.entity.OutlinePRInfo;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.db.ProvinceDB;
import xd.lormerio.app.db.QuanGuoDB;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.entity.NiuzhiEntity;
import xd.lormerio.app.entity.PrInformation;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.view.RoundProgressBar;

/** Reports and rankings: the report tab's pages and the screens they open. */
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
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Waits until the background tasks started so far (AsyncTask's serial queue) have run. */
	static void afterBackgroundTasks() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * A report screen shown as it nearly always is on a device: its background task is done before
	 * the window's first layout.
	 */
	static <T extends Activity> T shown(Class<T> screen, Intent intent) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		afterBackgroundTasks();
		return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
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

	/** On a busy phone the cached rankings are read after the server's have come: the server's stay shown. */
	@Test
	public void aLateCachedRankingDoesNotHideTheServersOne() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		TestLogin.loginStudent(app);
		TopicCrankEntity old = new TopicCrankEntity();
		old.setRealName("旧排名");
		new QuanGuoDB(app).insertMsgs(Collections.singletonList(old));
		new ProvinceDB(app).insertMsgs(Collections.singletonList(old));
		final CountDownLatch busy = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		MainActivity main = openReportTab();
		final ListView national = (ListView) main.findViewById(R.id.ticount_quanguo_listview);
		main.findViewById(R.id.paihang_haoyou_text).performClick();
		final ListView province = (ListView) main.findViewById(R.id.ticount_sheng_listview);
		waitFor(() -> national.getAdapter() != null && national.getAdapter().getCount() == 3
				&& province.getAdapter() != null && province.getAdapter().getCount() == 2);
		busy.countDown();
		waitFor(() -> new QuanGuoDB(app).queryQuanGuo().size() == 3 && new ProvinceDB(app).queryMyFri().size() == 2);
		ShadowLooper.idleMainLooper();
		assertEquals(3, national.getAdapter().getCount());
		assertEquals(2, province.getAdapter().getCount());
	}

	@Test
	public void rankingsListStudentsAndOpenDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestLogin.loginStudent(app);
		// yesterday's rankings kept on the phone are shown first, then replaced by the server's
		TopicCrankEntity old = new TopicCrankEntity();
		old.setRealName("旧排名");
		new QuanGuoDB(app).insertMsgs(Collections.singletonList(old));
		new ProvinceDB(app).insertMsgs(Collections.singletonList(old));
		MainActivity main = openReportTab();
		final ListView national = (ListView) main.findViewById(R.id.ticount_quanguo_listview);
		main.findViewById(R.id.paihang_haoyou_text).performClick();
		final ListView province = (ListView) main.findViewById(R.id.ticount_sheng_listview);
		final ListView friends = (ListView) main.findViewById(R.id.ticount_haoyou_listview);
		waitFor(() -> national.getAdapter() != null && province.getAdapter() != null && friends.getAdapter() != null
				&& new QuanGuoDB(app).queryQuanGuo().size() == 3 && new ProvinceDB(app).queryMyFri().size() == 2);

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

		// a friend's row opens the chat with that friend
		friends.performItemClick(null, 1, 1);
		Intent chat = shadowOf(main).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(UserSendMessageActivity.class, chat);
		assertEquals(3, chat.getIntExtra(IntentKey.rank_userID, 0));

		// "+" adds friends; the arrow opens my ranking chart
		main.findViewById(R.id.iv_haoyou_add).performClick();
		WelcomeActivityTest.assertStarts(AddFriendActivity.class, shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.bar_right).performClick();
		WelcomeActivityTest.assertStarts(LineChartActivity.class, shadowOf(main).getNextStartedActivity());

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

	/** The points the chart was handed, each as value@x#rank, and its labels and top of the y range. */
	static String chart(LineChartActivity screen) {
		Object chart = screen.findViewById(R.id.PrlineChar);
		Object data = ReflectionHelpers.getField(chart, "data");
		if (data == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		List<Entry> points = ReflectionHelpers.getField(ReflectionHelpers.getField(data, "dataSet"), "yVals");
		for (Entry e : points) {
			b.append((int) (float) ReflectionHelpers.<Float>getField(e, "val")).append('@')
					.append(ReflectionHelpers.<Integer>getField(e, "xIndex")).append('#')
					.append(ReflectionHelpers.<Integer>getField(e, "pointNumber")).append(' ');
		}
		return b.append(ReflectionHelpers.<Object>getField(data, "xVals")).append(" max ")
				.append((int) (float) ReflectionHelpers.<Float>getField(chart, "yMax")).toString();
	}

	@Test
	public void rankingChartShowsThisMonthsDays() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestLogin.loginStudent(app);
		XueOrmliteHelper orm = new XueOrmliteHelper(app);
		orm.deleteGetMyRankeEntityList(XueApplication.studentID);
		GetMyRankEntity stored = new GetMyRankEntity();
		stored.setUserID(XueApplication.studentID);
		stored.setDayQuestionCount(7);
		stored.setPRanking(2);
		orm.insertGetMyRankeEntityList(Collections.singletonList(stored));

		// offline (the server refuses an expired token) the stored single day is shown, after an
		// empty day put before it
		String token = XueApplication.user.getToken();
		XueApplication.user.setToken("expired");
		LineChartActivity screen = Robolectric.buildActivity(LineChartActivity.class).setup().get();
		final int[] turns = { 0 };
		waitFor(() -> ++turns[0] > 25);
		assertEquals("0@0#-1 7@1#2 [1, 2] max 10", chart(screen));

		// online the server's days from the 1st of the month to today replace it, and are stored
		XueApplication.user.setToken(token);
		final LineChartActivity online = Robolectric.buildActivity(LineChartActivity.class).setup().get();
		waitFor(() -> !chart(online).startsWith("0@0#-1 7@1#2"));
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		List<GetMyRankEntity> days = orm.GetMyRankeEntityList(XueApplication.studentID);
		assertEquals(today, days.size());
		StringBuilder expected = new StringBuilder();
		List<String> labels = new ArrayList<String>();
		int answered = 0, most = 7;
		for (int i = 0; i < today; i++) {
			GetMyRankEntity day = days.get(i);
			expected.append(day.getDayQuestionCount()).append('@').append(i).append('#').append(day.getPRanking()).append(' ');
			labels.add(String.valueOf(i + 1));
			answered += day.getDayQuestionCount();
			most = Math.max(most, day.getDayQuestionCount());
		}
		// the y range ends at the first step (5, 10, 20, ... times 1 to 4) above the busiest day
		assertEquals(expected.toString() + labels + " max " + (most < 10 ? 10 : most < 15 ? 15 : 20), chart(online));
		// the demo student answered 10 questions three days ago and 8 yesterday
		assertEquals((today > 3 ? 10 : 0) + (today > 1 ? 8 : 0), answered);
	}

	/** The filled weak and good lists of a pager's pages (month grids or outline rows). */
	static List<View> filledLists(ViewGroup pager) {
		List<View> lists = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			for (int id : new int[] { R.id.bad_horizont_list, R.id.good_horizont_list }) {
				View list = pager.getChildAt(i).findViewById(id);
				if (list instanceof AbsListView ? ((AbsListView) list).getAdapter() != null
						: ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount() > 0) {
					lists.add(list);
				}
			}
		}
		return lists;
	}

	/** Logs in a senior student with maths practice on the server, keeping the grade as LoginActivity does. */
	static void loginSenior(Application app) throws Exception {
		assertEquals("ok", TestLogin.login(app, "13900000003", TestLogin.PASSWORD));
		XueApplication.gradeID = XueApplication.user.getGradeID();
	}

	@Test
	public void monthlyReportOutlineMakesAPractice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		loginSenior(app);
		MainActivity main = openReportTab();
		main.findViewById(R.id.niu_button).performClick();
		main.findViewById(R.id.bar_right).performClick();
		WelcomeActivityTest.assertStarts(MonthReportActivity.class, shadowOf(main).getNextStartedActivity());
		final ViewGroup months = (ViewGroup) main.findViewById(R.id.month_Pager);
		waitFor(() -> !filledLists(months).isEmpty());

		// the month shown lists 高中数学 among its subjects; tapping it opens its month report
		for (View list : filledLists(months)) {
			GridView subjects = (GridView) list;
			for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
				if (((PrInformation) subjects.getAdapter().getItem(i)).getSubjectID() == 302) {
					subjects.performItemClick(null, i, i);
				}
			}
		}
		Intent toMonth = shadowOf(main).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(MonthReportActivity.class, toMonth);
		assertEquals(302, toMonth.getIntExtra("subjectId", 0));

		MonthReportActivity month = Robolectric.buildActivity(MonthReportActivity.class, toMonth).setup().get();
		final ViewGroup report = (ViewGroup) month.findViewById(R.id.month_report_Pager);
		waitFor(() -> !filledLists(report).isEmpty());
		View first = filledLists(report).get(0);
		ViewGroup outlines = (ViewGroup) ((ViewGroup) first).getChildAt(0);
		List<OutlinePRInfo> rows = ReflectionHelpers.getField(ReflectionHelpers.getField(first, "adapter"), "pointArrayList");
		OutlinePRInfo outline = rows.get(0);
		assertEquals("(" + outline.getQuestionCount() + "题)" + outline.getOutlineName(),
				((TextView) outlines.getChildAt(0).findViewById(R.id.report_subject_name)).getText().toString());

		// tapping an outline makes a 5-question paper of that outline and opens the exam page
		outlines.getChildAt(0).performClick();
		Intent exam = WelcomeActivityTest.nextStarted(month);
		WelcomeActivityTest.assertStarts(ExamPaperActivityNew.class, exam);
		assertEquals(1, exam.getIntExtra("comefrom", 0));
		JsonPaper paper = (JsonPaper) exam.getSerializableExtra("paper");
		assertEquals(302, paper.getSubjectID());
		assertEquals(5, paper.getQuestions().size());
		Cursor c = new SQLiteHelper(app).getReadDB().rawQuery("select outlineIDs, templateIDs from core_paper where paperID=?",
				new String[] { String.valueOf(paper.getID()) });
		assertTrue(c.moveToFirst());
		assertEquals(outline.getOutlineID() + "", c.getString(0));
		assertEquals("1,2,3", c.getString(1));
		c.close();
	}

	@Test
	public void theMonthlyReportAnalysesItsOwnSubject() throws Exception {
		loginSenior(RuntimeEnvironment.getApplication());
		Intent intent = new Intent().putExtra("subjectId", 304);
		MonthReportActivity month = Robolectric.buildActivity(MonthReportActivity.class, intent).setup().get();
		month.findViewById(R.id.fenxin_tv).performClick();
		assertEquals(304, shadowOf(month).getNextStartedActivity().getIntExtra("subjectId", 0));
	}

	/** The analysis hands each outline's step to the screens as a list of its own, which later steps leave as it was shown. */
	@Test
	public void eachSubjectAnalysisStepIsAListOfItsOwn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Tools.writeToDB(app, new UserDB(app).getDB());
		loginSenior(app);
		AnalysisSteps steps = new AnalysisSteps();
		EventBus.getDefault().register(steps);
		try {
			new NiuzhiCalculate(app, XueApplication.studentID).createBySubject(XueApplication.gradeID, 302);
		} finally {
			EventBus.getDefault().unregister(steps);
		}
		assertEquals(4, steps.lists.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(i + 1, steps.lists.get(i).size());
		}
	}

	/** Keeps each list the subject analysis posts, as the analysis screens receive them. */
	public static class AnalysisSteps {
		final List<List<NiuzhiEntity>> lists = new ArrayList<List<NiuzhiEntity>>();

		public void onEvent(NiuzhiEventBus event) {
			lists.add(event.getData());
		}
	}

	@Test
	public void subjectAnalysisShowsOutlineValuesAndPractisesAWeakOne() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// the base data the splash screen seeds, then the senior student's practice brought down by
		// the sync that logging in starts
		Tools.writeToDB(app, new UserDB(app).getDB());
		loginSenior(app);
		TaskCentreJobsTest.sync(app);

		Intent intent = new Intent().putExtra("subjectId", 302);
		MonthReportActivity month = Robolectric.buildActivity(MonthReportActivity.class, intent).setup().get();
		View analyse = month.findViewById(R.id.fenxin_tv);
		assertEquals(View.VISIBLE, analyse.getVisibility());
		analyse.performClick();
		Intent toAnalysis = shadowOf(month).getNextStartedActivity();
		WelcomeActivityTest.assertStarts(KeMuFenxiActivity.class, toAnalysis);
		KeMuFenxiActivity analysis = Robolectric.buildActivity(KeMuFenxiActivity.class, toAnalysis).setup().get();
		final GridView grid = (GridView) analysis.findViewById(R.id.kemufenxi_gv);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// each outline's value from its latest answers; under 4 answers there is none yet
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			shown.append(((TextView) item.findViewById(R.id.fenxi_title)).getText()).append(' ')
					.append(((TextView) item.findViewById(R.id.fenxi_num)).getText()).append(' ')
					.append((int) ((NiuzhiEntity) grid.getAdapter().getItem(i)).getLianxiliang()).append(", ");
		}
		assertEquals("集合 无 3, 函数 58 6, 导数 无 3, 数列 无 0, ", shown.toString());
		// six answers below 60 mark a weak outline
		TextView weak = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.fenxi_num);
		assertEquals(app.getResources().getColor(R.color.fenxi_red), weak.getCurrentTextColor());
		// the detail is not open yet
		analysis.findViewById(R.id.titlebar_right_text).performClick();
		assertEquals("敬请期待!", toast());
		assertNull(shadowOf(analysis).getNextStartedActivity());

		// the detail screen (as the analysis would start it) lists the same outlines
		FenXiDetailActivity detail = Robolectric.buildActivity(FenXiDetailActivity.class, intent).setup().get();
		final ListView rows = (ListView) detail.findViewById(R.id.fenxi_detail_lv);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		View weakRow = rows.getAdapter().getView(1, null, rows).findViewById(R.id.dagong_fenxi_detail);
		assertEquals("函数", ((TextView) weakRow).getText().toString());

		// offline, tapping the weak outline only says so
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		weakRow.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

		// online it asks for a count and makes a practice of that outline
		shadowOf(cm).setActiveNetworkInfo(online);
		weakRow.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.xuanze_count_seekbar)).setProgress(4);
		dialog.findViewById(R.id.btn_start_test).performClick();
		Intent exam = WelcomeActivityTest.nextStarted(detail);
		WelcomeActivityTest.assertStarts(ExamPaperActivityNew.class, exam);
		JsonPaper paper = (JsonPaper) exam.getSerializableExtra("paper");
		assertEquals(4, paper.getQuestions().size());
		Cursor c = new SQLiteHelper(app).getReadDB().rawQuery("select outlineIDs, subjectID from core_paper where paperID=?",
				new String[] { String.valueOf(paper.getID()) });
		assertTrue(c.moveToFirst());
		assertEquals("7402 302", c.getString(0) + " " + c.getInt(1));
		c.close();
		// the count is kept for the outline's next practice
		assertEquals(4, SaveData.getspInstance(app).getOutLineXuanzeData(7402));
	}

	@Test
	public void theScoreDialDrawsAtNinetyFivePercent() {
		// 19 of 20 right puts the pointer at the dial's right end
		RoundProgressBar dial = new RoundProgressBar(RuntimeEnvironment.getApplication());
		dial.setProgress(95);
		dial.layout(0, 0, 600, 600);
		dial.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
	}

	/** A report screen whose background task runs only once its window is up, as on a busy device. */
	static <T extends Activity> T shownBeforeItsTask(Class<T> screen, Intent intent) throws Exception {
		final CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		T shown = Robolectric.buildActivity(screen, intent).setup().get();
		hold.countDown();
		afterBackgroundTasks();
		ShadowLooper.idleMainLooper();
		return shown;
	}

	/** Two questions, the first answered right, the second left unanswered. */
	static JsonPaper twoQuestionPaper() {
		JsonPaper paper = new JsonPaper();
		paper.setSubjectName("数学");
		List<JsonQuestion> qs = new ArrayList<JsonQuestion>();
		for (int i = 0; i < 2; i++) {
			JsonQuestion q = new JsonQuestion();
			q.setQuestionID(200 + i);
			q.setAnswer("A");
			q.setUserAnswer(i == 0 ? "A" : "");
			q.setStatus(i == 0 ? 1 : 0);
			qs.add(q);
		}
		paper.setQuestions(qs);
		return paper;
	}

	@Test
	public void theOldReportBuildsItsGridAfterTheScreenIsShown() throws Exception {
		ExamReportActivityOld old = shownBeforeItsTask(ExamReportActivityOld.class,
				new Intent().putExtra("paper", twoQuestionPaper()));
		assertEquals("共2题，答对1题", ((TextView) old.findViewById(R.id.question_right_total)).getText().toString());
		assertEquals(1, ((ViewGroup) old.findViewById(R.id.grid_layout)).getChildCount());
	}

	@Test
	public void theTempReportBuildsItsGridAfterTheScreenIsShown() throws Exception {
		ExamReportActivityTemp temp = shownBeforeItsTask(ExamReportActivityTemp.class,
				new Intent().putExtra("paper", twoQuestionPaper()));
		assertEquals("共2题，答对1题", ((TextView) temp.findViewById(R.id.question_right_total)).getText().toString());
		assertEquals(1, ((ViewGroup) temp.findViewById(R.id.grid_layout)).getChildCount());
	}
}
