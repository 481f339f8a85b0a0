/*
 * Shows a grid of recommended practice tasks and opens the one the user taps. Once the hosting
 * activity exists, a background AsyncTask reads the stored task-time setting and turns it into a
 * time string with DateUtil. It then asks TaskUtil for the list, and on the UI thread binds that
 * list to the GridView. A tap on an item that carries a paper loads the paper's questions from
 * XueDB and starts ExamPaperActivityNew with it. A tap on an item without a paper hands the item's
 * subject ID to CreatePaperTask instead.
 */
package xd.lormerio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormerio.core.library.util.CoreSPUtil;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.adapter.RecommendAdapter;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.TaskUtil;

public class TaskResommendFragment extends Fragment {

	private Context mContext;

	/**
	 * Written on the background thread by getTaskData and read on the UI thread by
	 * setRecommendAdapter and the click listener; it stays null until the first load finishes, so
	 * taps before then do nothing.
	 */
	private List<TaskItem> tuijian;
	private TaskUtil taskUtil;
	private XueDB xueDB;
	private GridView recommend_gridview;
	/*
	 * 强化练习组卷线程
	 */
	private CreatePaperTask createPaperTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		taskUtil = new TaskUtil(mContext);
		xueDB = new XueDB(mContext);
		// One instance is built per fragment and reused for every tap on an item that has no
		// paper.
		createPaperTask = new CreatePaperTask(mContext, null, 1, 1);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_recommend,
				container, false);
		recommend_gridview = (GridView) view
				.findViewById(R.id.recommend_gridview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The grid view was already found in onCreateView, so both calls can use it; the listener
		// can be attached before data arrives because it checks tuijian itself.
		getDataAsynTask();
		setRecommendListener();
	}

	public void getDataAsynTask() {
		AsyncTask<String, Integer, Object> recommendAsyncTask = new AsyncTask<String, Integer, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				getTaskData();
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				setRecommendAdapter();
			}
		};

		// The params are unused; execute only moves getTaskData off the UI thread and returns to
		// setRecommendAdapter on it.
		recommendAsyncTask.execute(null, null);

	}

	/**
	 * 强化练习题组
	 */
	private void getTaskData() {
		// taskUtil is set in onCreate, so this guard only skips loading if that did not run,
		// leaving tuijian unchanged.
		if (taskUtil != null) {

			String time = new DateUtil().getUserLimitTime(CoreSPUtil
					.getInstance(mContext).getInteger(SPKey.task_Time));
			// When the stored setting yields an empty string, the limit is rebuilt with 2 as the
			// argument, so a query always gets a non-empty time.
			if (TextUtils.isEmpty(time)) {
				time = new DateUtil().getUserLimitTime(2);
			}
			tuijian = taskUtil.getTuijian(time, 21);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setRecommendAdapter() {
		// A null or empty result leaves the grid without a new adapter, so whatever it showed
		// before stays.
		if (tuijian != null && !tuijian.isEmpty()) {
			RecommendAdapter recommendAdapter = new RecommendAdapter(mContext,
					tuijian);
			recommend_gridview.setAdapter(recommendAdapter);
		}

	}

	private void setRecommendListener() {
		recommend_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes tuijian directly, which matches the adapter because both use
				// the same list.
				if (tuijian != null && !tuijian.isEmpty()) {
					TaskItem item = tuijian.get(position);
					JsonPaper paper = item.getPaper();
					if (paper != null) {
						List<JsonQuestion> questions = xueDB.getQuestionByIDs(
								paper.getID(), paper.getQuestionIDs(), 0);
						paper.setQuestions(questions);
						Intent intent = new Intent(mContext,
								ExamPaperActivityNew.class);
						Bundle b = new Bundle();
						b.putSerializable("paper", paper);
						intent.putExtras(b);
						// Request code 1 is passed, but this fragment's onActivityResult only
						// calls super, so the grid is not reloaded on return.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1);

					} else {
						createPaperTask.startHighWrongTask(item.getSubjectID(),
								21);
					}

				}
			}
		});
	}
}
