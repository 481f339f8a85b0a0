/*
 * Works on the outline list owned by OutLineActivity. doInBackground opens TestOutLineDB, then
 * clears and returns the activity's own outlines list. The onPostExecute taking OutLineInfoItem
 * sets the activity's adapter on its grid when its list is non-empty.
 */
package xd.lormerio.app.operation;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import xd.lormerio.app.activity.OutLineActivity;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.TestOutLineDB;

/** 加载试卷的知识点本地数据异步类 */
public class QueryLocalOutLineData extends AsyncTask<String, String, ArrayList<Outline>> {

	private Context mContext = null;
	private OutLineActivity mTestOutLineActivity = null;
	int query_subject_position = 1;
	private TestOutLineDB mTestOutLineDB = null;

	/**
	 * Leaves the context and activity null, while doInBackground dereferences the activity. Only
	 * the two-argument constructor supports execution.
	 */
	public QueryLocalOutLineData(int position) {
		query_subject_position = position;
	}

	public QueryLocalOutLineData(Context context, OutLineActivity mTestOutLineActivity) {
		mContext = context;
		this.mTestOutLineActivity = mTestOutLineActivity;
	}

	@Override
	protected ArrayList<Outline> doInBackground(String... arg0) {
		mTestOutLineDB = new TestOutLineDB(mContext);
		mTestOutLineActivity.outlines.clear();
		return mTestOutLineActivity.outlines;
	}

	protected void onPostExecute(ArrayList<OutLineInfoItem> list_outline) {
		if (list_outline.size() > 0) {
			mTestOutLineActivity.gridView_outline.setAdapter(mTestOutLineActivity.mOutLineAdapter);
		}
	}
}
