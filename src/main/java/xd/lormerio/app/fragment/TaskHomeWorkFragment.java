/*
 * Lists homework papers in a grid, merging locally stored papers with micro-lesson homework
 * fetched on a worker thread. getDataAsynTask reads papers from XueDB off the UI thread, shows
 * them, then starts WeikeTask. WeikeTask fetches a list of ids, loads one paper per id, sorts them
 * with TimeCompare, and posts back to prepend them to homeworkPapers and rebuild the adapter.
 * Clicking a cell opens either the exam screen or the video player with request code 1, and
 * returning from either reloads everything. homeworkPapers is the shared list that both the
 * adapter and the click handler index into.
 */
package xd.lormerio.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.activity.PlayVideoActivity;
import xd.lormerio.app.adapter.TaskCenterHomeWorkAdapter;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.WeiKeZuoYeItemTask;
import xd.lormerio.app.core.task.WeiKeZuoYeTask;
import xd.lormerio.app.utils.TimeCompare;
import xd.lormerio.app.utils.XueToast;

public class TaskHomeWorkFragment extends Fragment {
	private GridView home_gridview;
	private ViewFlipper home_viewFlipper;

	private List<JsonPaper> homeworkPapers;
	private Context mContext;
	private XueDB xuedb;
	private ProgressDialog progressDialog;
	private TaskCenterHomeWorkAdapter taskCenterHomeWorkAdapter;
	/**
	 * Holds only the micro-lesson papers from the latest WeikeTask run; it is cleared and refilled
	 * each time.
	 */
	private List<JsonPaper> list_paper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		xuedb = new XueDB(mContext);
		list_paper = new ArrayList<JsonPaper>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_homework,
				container, false);
		findWedgets(view);
		return view;
	}

	private void findWedgets(View view) {

		home_gridview = (GridView) view.findViewById(R.id.home_gridview);
		home_viewFlipper = (ViewFlipper) view
				.findViewById(R.id.home_viewFlipper);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here rather than in onCreate because home_gridview only exists after
		// onCreateView.
		getDataAsynTask();
		home_gridviewItemClick();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both launches in the click handler use request code 1, so returning from an exam or
		// video reloads the list. A result code of 1002 also reloads, and when both conditions
		// hold, two reloads run.
		if (requestCode == 1) {
			getDataAsynTask();
		}
		if (resultCode == 1002) {
			System.out.println("=============------------------");
			getDataAsynTask();
		}

	}

	/** AsyncTask异步加载数据 */
	public void getDataAsynTask() {
		new AsyncTask<String, Integer, Void>() {
			@Override
			protected Void doInBackground(String... params) {

				homeworkPapers = new ArrayList<JsonPaper>();
				// Replaces the empty list created above with the grade's papers from the database,
				// using 11 as the second argument.
				homeworkPapers = xuedb.getPaperList(XueApplication.gradeID,
						11);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				setHomeworkPapers();
				// Started only after the local papers are shown, so the micro-lesson papers are
				// prepended to them instead of being overwritten by them.
				weikeTask();
			}
		}.execute((String) null, null);
		// Runs immediately after execute, before the background load completes, so it sees the
		// list from the previous load.
		if (list_paper != null && list_paper.size() > 0) {
			if (taskCenterHomeWorkAdapter != null) {
				taskCenterHomeWorkAdapter = new TaskCenterHomeWorkAdapter(
						mContext, homeworkPapers);

				Log.d("TaskHomeWorkFragment", "==============走了几次========");
				home_gridview.setAdapter(taskCenterHomeWorkAdapter);
			}
		}
	}

	/** 微课作业 */
	private void weikeTask() {
		WeikeTask weikeTask = new WeikeTask();
		new Thread(weikeTask).start();
	}

	/** 设置家庭作业数据 */
	private void setHomeworkPapers() {
		if (homeworkPapers != null && !homeworkPapers.isEmpty()) {
			taskCenterHomeWorkAdapter = new TaskCenterHomeWorkAdapter(mContext,
					homeworkPapers);
			home_gridview.setAdapter(taskCenterHomeWorkAdapter);
		} else {
			// With nothing to show, the grid is emptied and the flipper switches to its second
			// child.
			home_gridview.setAdapter(null);
			home_viewFlipper.setDisplayedChild(1);
		}
	}

	/** GridView OnItemClick事件 */
	private void home_gridviewItemClick() {
		home_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				if (homeworkPapers != null && !homeworkPapers.isEmpty()) {
					// The position lines up with homeworkPapers because the adapter was built from
					// this same list.
					JsonPaper paper = homeworkPapers.get(position);
					int examType = paper.getExamType();
					// 1001 为视频试卷
					if (paper != null && examType != 1001) {
						// The questions are attached to the paper before it is serialized, so the
						// exam screen receives a complete paper.
						List<JsonQuestion> questionByIDs = xuedb
								.getQuestionByIDs(paper.getID(),
										paper.getQuestionIDs(), 0);

						paper.setQuestions(questionByIDs);
						Intent intent = new Intent(mContext,
								ExamPaperActivityNew.class);
						Bundle b = new Bundle();
						b.putSerializable("paper", paper);
						intent.putExtras(b);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1);
					}

					if (paper != null && examType == 1001) {
						String video = paper.getVideo();
						String time = paper.getPaperCreateTime();

						// An empty video URL shows a toast instead of opening the player.
						if (!TextUtils.isEmpty(video)) {
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtra("url", video);
							intent.putExtra("getCreateTime", time);
							startActivityForResult(intent, 1);
						} else
							XueToast.showToast(mContext, "该视频暂时不能播放");

					}

				}

			}
		});
	}

	class WeikeTask implements Runnable {
		@Override
		public void run() {
			WeiKeZuoYeTask weiKeZuoYeTask = new WeiKeZuoYeTask(mContext);
			List<Integer> start = new ArrayList<Integer>();
			final List<JsonPaper> papers = new ArrayList<JsonPaper>();
			try {
				// If this throws, start stays an empty list, so no item tasks run and an empty
				// list is posted.
				start = weiKeZuoYeTask.start(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each id is loaded one after another on this worker thread, one WeiKeZuoYeItemTask
			// per id.
			for (Integer ids : start) {
				WeiKeZuoYeItemTask weiKeZuoYeItemTask = new WeiKeZuoYeItemTask(
						mContext);
				JsonPaper paper = weiKeZuoYeItemTask.start(ids);

				papers.add(paper);
			}

			Log.d("TaskHomeWorkFragment", "==============lis========="
					+ papers.size());

			TimeCompare timeCompare = new TimeCompare();
			Collections.sort(papers, timeCompare);
			// The lists and the grid adapter are changed on the UI thread through the view's post
			// queue.
			home_gridview.post(new Runnable() {
				@Override
				public void run() {
					list_paper.clear();
					list_paper.addAll(papers);
					if (homeworkPapers == null) {
						homeworkPapers = new ArrayList<JsonPaper>();
					}
					// Inserting at index 0 puts the micro-lesson papers before the database papers
					// loaded just before.
					homeworkPapers.addAll(0, papers);
					setHomeworkPapers();
				}
			});
		}
	}

}
