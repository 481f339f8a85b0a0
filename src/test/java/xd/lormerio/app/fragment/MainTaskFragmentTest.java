package xd.lormerio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.activity.OutLineActivity;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonCreatePaper;
import xd.lormerio.app.taskfragment.view.TraningTypeLayout;

@RunWith(RobolectricTestRunner.class)
public class MainTaskFragmentTest {

	@Test
	public void taskTabShowsTheUnfinishedPracticeAndTheAddTile() throws Exception {
		XueApplication.studentID = 7;
		XueApplication.gradeID = 8;
		XueApplication.user.setUserID(7);
		XueApplication.user.setGradeID(8);
		// a practice paper stored as CreatePaperTask stores it, not yet answered
		JsonCreatePaper paper = new JsonCreatePaper();
		paper.setPaperID("501");
		paper.setSubjectID(202);
		paper.setExamType(0);
		paper.setCreateTime("2024-03-01 10:00:00");
		paper.setQuestionIDs(Arrays.asList(9001, 9002));
		paper.setHasAllQuestionIDs(1);
		paper.setHasAllQuestion(1);
		new XueDB(RuntimeEnvironment.getApplication()).insertCreatePaper(8, paper, null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout row = null;
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			row = (LinearLayout) main.findViewById(R.id.tablerow_1);
			if (row != null && row.getChildCount() == 2) {
				break;
			}
			Thread.sleep(50);
		}
		assertEquals(2, row.getChildCount());
		assertTrue(row.getChildAt(0) instanceof TraningTypeLayout);

		// the last tile is the one that opens the outline choice
		row.getChildAt(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OutLineActivity.class.getName(), next.getComponent().getClassName());
	}
}
