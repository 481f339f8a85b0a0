/*
 * AsyncTask tied to an OutLineActivity. doInBackground creates a TestOutLineDB, clears the
 * activity's shared outlines list and returns that same list. onPostExecute sets the activity's
 * outline adapter on its grid view only when the given list has entries.
 */
package xd.lormerio.app.test;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.TestOutLineDB;

/**
 * 查询大纲数据
 * 
 * 
 */
public class QueryLocalOutLineData extends AsyncTask<String, String, ArrayList<Outline>>
{

	private Context mContext = null;
	private OutLineActivity mTestOutLineActivity = null;
	int query_subject_position = 1;// 当前科目，默认为1
	private TestOutLineDB mTestOutLineDB = null;

	public QueryLocalOutLineData(Context context, OutLineActivity activity)
	{
		mContext = context;
		mTestOutLineActivity = activity;
	}
	
	/**
	 * Sets only the subject position; the context and the activity stay null.
	 */
	public QueryLocalOutLineData(int current_subject)
	{
		query_subject_position = current_subject;
	}

	@Override
	protected ArrayList<Outline> doInBackground(String... params)
	{
		mTestOutLineDB = new TestOutLineDB(mContext);
		// Clears the activity's own list rather than a copy, so the activity sees the list empty
		// from this point on.
		mTestOutLineActivity.outlines.clear();
		return mTestOutLineActivity.outlines;
	}

	protected void onPostExecute(ArrayList<OutLineInfoItem> list_outline)
	{
		// An empty list leaves the grid view's adapter unchanged.
		if (list_outline.size() > 0)
		{
			mTestOutLineActivity.gridView_outline.setAdapter(mTestOutLineActivity.mOutLineAdapter);
		}
	};
}
