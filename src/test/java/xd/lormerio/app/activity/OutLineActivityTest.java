/*
 * Checks that the outline screen, opened for a grade-8 student with the seeded base data, lists
 * that grade's subjects, including one named 数学, and then fills its outline list for the selected
 * subject. The outline list is filled after a refresh, so the test polls the looper until it has
 * rows.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.utils.Tools;

@RunWith(RobolectricTestRunner.class)
public class OutLineActivityTest {

	@Test
	public void showsTheGradesSubjectsAndTheOutlinesOfTheChosenSubject() throws Exception {
		// There is no login here; the test works only from local base data and the grade fields.
		Application app = RuntimeEnvironment.getApplication();
		// the base data the splash screen seeds on first start
		Tools.writeToDB(app, new UserDB(app).getDB());
		// The grade is set in both places, the static field and the user object, because the
		// screen reads the grade for its subject list.
		XueApplication.gradeID = 8;
		XueApplication.user.setGradeID(8);

		OutLineActivity outline = Robolectric.buildActivity(OutLineActivity.class).setup().get();

		ListAdapter subjects = ((ListView) outline.findViewById(R.id.gridView_subject)).getAdapter();
		assertTrue(subjects.getCount() > 0);
		// Each subject name is OR-ed in, so one match anywhere in the list is enough; an empty
		// list was already rejected above.
		boolean maths = false;
		for (int i = 0; i < subjects.getCount(); i++) {
			maths |= ((Subject) subjects.getItem(i)).getSubjectName().contains("数学");
		}
		assertTrue(maths);

		// the outline list is filled after the (offline here) PR refresh
		ListView outlines = (ListView) outline.findViewById(R.id.gridView_outline);
		// Polls for up to 100 rounds of 50 ms, about 5 s, and stops early once the adapter has at
		// least one row.
		for (int i = 0; i < 100 && (outlines.getAdapter() == null || outlines.getAdapter().getCount() == 0); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertNotNull(outlines.getAdapter());
		assertTrue(outlines.getAdapter().getCount() > 0);
		Outline first = (Outline) outlines.getAdapter().getItem(0);
		assertTrue(first.getOutlineName().length() > 0);
	}
}
