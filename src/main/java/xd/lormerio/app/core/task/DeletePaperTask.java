/*
 * Deletes a paper from the local database by ID through XueDB, with no network request.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import xd.lormerio.app.core.XueDB;

public class DeletePaperTask extends LoadTask {

	private Context context;

	public DeletePaperTask(Context context) {
		this.context = context;
	}

	public void markPaperDelete(int paperID) {

		XueDB xueDB = new XueDB(context);
		xueDB.deletePaper(paperID);
	}

}
