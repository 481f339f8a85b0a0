package xd.lormerio.app.core.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.db.SQLiteHelper;

/** The difficulty reply, with no server to ask again: what the reply leaves out must not stay unmarked. */
@RunWith(RobolectricTestRunner.class)
public class AddQuestionDifficultTaskTest {

	@Test
	public void anIdTheReplyLeavesOutIsMarkedAndNotAskedForAgain() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SQLiteDatabase db = new SQLiteHelper(activity).getWriteDB();
		db.execSQL("delete from core_question");
		db.execSQL("insert into core_question(questionID) values (1)");
		db.execSQL("insert into core_question(questionID) values (2)");

		// asked for 1 and 2, the server answers for 1 alone
		new AddQuestionDifficultTask(activity).new ResponseListener(Arrays.asList(1, 2))
				.onResponse("[{\"Key\":1,\"Value\":3}]");
		XueDB xueDB = new XueDB(activity);
		for (int i = 0; i < 60 && !xueDB.getNoDifficultQuestionIDs().isEmpty(); i++) {
			Thread.sleep(50);
		}

		assertEquals(Collections.emptyList(), xueDB.getNoDifficultQuestionIDs());
	}
}
