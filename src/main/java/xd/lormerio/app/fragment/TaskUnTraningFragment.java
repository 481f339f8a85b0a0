/*
 * Lists the current grade's unfinished exam papers in a pull-to-refresh grid and lets the user
 * reopen or delete them. A background AsyncTask reads the papers from XueDB into a shared list. On
 * the UI thread setUnCompleteAdapterNew binds that list and the refresh header is closed. The load
 * runs when the activity is created, on pull-down, and when ExamPaperActivityNew returns with
 * request code 1. A tap reopens a paper; a long press asks for confirmation, marks the paper
 * deleted, drops it from the list and rebinds the grid.
 */
package xd.lormerio.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lormerio.core.library.pullrefreshview.ILoadingLayout;
import com.lormerio.core.library.pullrefreshview.PullToRefreshBase;
import com.lormerio.core.library.pullrefreshview.PullToRefreshGridView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.adapter.TranAdapter;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.DeletePaperTask;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.TextType;

public class TaskUnTraningFragment extends Fragment {

	/**
	 * Replaced by each load and shrunk by deletes; click and long-click handlers index it by grid
	 * position, so it must stay the same list the adapter was built from.
	 */
	private List<JsonPaper> uncompoletePapers;

	private Context mContext;
	private XueDB xuedb;
	private PullToRefreshGridView unfinish_gridview;
	private ViewFlipper untran_viewFlipper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		xuedb = new XueDB(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_untran, container,
				false);
		// Views are looked up here so the fields are ready before onActivityCreated configures
		// labels and listeners.
		findWedgets(view);
		return view;
	}

	private void findWedgets(View view) {
		unfinish_gridview = (PullToRefreshGridView) view
				.findViewById(R.id.unfinish_gridview);
		untran_viewFlipper = (ViewFlipper) view
				.findViewById(R.id.untran_viewFlipper);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Labels are set before the first load, and listeners are attached right after the load is
		// started.
		initIndicator();
		getLocalUnComplete();
		setExpandListener();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used in OnItemClick, so returning from a paper reloads the list
		// to reflect its new state.
		if (requestCode == 1) {
			// 检测待完成试卷
			getLocalUnComplete();
		}
	}

	public void getLocalUnComplete() {
		AsyncTask<Object, Integer, Object> uncompoleteAsyncTask = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				uncompoletePapers = xuedb.getPaperList(
						XueApplication.gradeID, 10);
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				setUnCompleteAdapterNew();
				// Called after every load, including ones not started by a pull, which hides any
				// refreshing header.
				unfinish_gridview.onRefreshComplete();
			}
		};

		uncompoleteAsyncTask.execute(null, null);
	}

	/**
	 * 待完成试卷
	 */
	protected void setUnCompleteAdapterNew() {
		if (uncompoletePapers != null && !uncompoletePapers.isEmpty()) {
			TranAdapter unCompleteAdapter = new TranAdapter(mContext,
					uncompoletePapers);
			unfinish_gridview.setAdapter(unCompleteAdapter);
		} else {
			// Child 1 of the flipper is shown and the grid's adapter is removed, so no stale
			// papers remain after the last one is deleted.
			untran_viewFlipper.setDisplayedChild(1);
			unfinish_gridview.setAdapter(null);
		}
	}

	/**
	 * 绑定点击与拉动刷新监听事件
	 */
	private void setExpandListener() {
		unfinish_gridview.setOnItemClickListener(new OnItemClick());
		unfinish_gridview.setOnItemLongClickListener(new OnItemLongClick());
		pullRefreshListener();
	}

	private void initIndicator() {
		// (true, false) targets only the pull-down header; the second proxy below uses (false,
		// true) for the pull-up footer.
		ILoadingLayout startLabels = unfinish_gridview.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开后刷新...");// 下拉达到一定距离时，显示的提示

		startLabels
				.setTextTypeface(TextType.getinstance().getTextType(mContext));

		ILoadingLayout endLabels = unfinish_gridview.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载数据...");// 刷新时
		endLabels.setReleaseLabel("送开后加载更多...");// 上拉达到一定距离时，显示的提示

		endLabels.setTextTypeface(TextType.getinstance().getTextType(mContext));
	}

	/**
	 * 拉动刷新监听
	 */
	private void pullRefreshListener() {

		unfinish_gridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Builds the "last updated" text from the current time with date and time
						// in abbreviated form, e.g. a short month and day plus the hour and
						// minute.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						refreshView.getLoadingLayoutProxy().setTextTypeface(
								TextType.getinstance().getTextType(mContext));
						getLocalUnComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});
	}

	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Questions are read from XueDB on the UI thread and attached to the paper before it
			// is serialized into the intent.
			JsonPaper paper = uncompoletePapers.get(position);
			List<JsonQuestion> questions = xuedb.getQuestionByIDs(
					paper.getID(), paper.getQuestionIDs(), 0);
			paper.setQuestions(questions);
			Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
			Bundle b = new Bundle();
			b.putSerializable("paper", paper);
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);

		}
	}

	class OnItemLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// DialogUntil inflates the given layout and calls back with the dialog and its view,
			// so the buttons are set up in that callback.
			new DialogUntil(mContext, R.layout.exam_paper_close_noti_layout, "",
					new DialogUntil.DisplayDialogListener() {

						@Override
						public void onClick(final Dialog dialog_loading,
								View v_loading) {

							Button yes = (Button) v_loading
									.findViewById(R.id.btn_ok);
							yes.setTypeface(TextType.getinstance().getTextType(
									mContext));
							Button cancle = (Button) v_loading
									.findViewById(R.id.btn_cancle);
							cancle.setTypeface(TextType.getinstance()
									.getTextType(mContext));

							TextView tv_content = (TextView) v_loading
									.findViewById(R.id.tv_content);
							tv_content.setTypeface(TextType.getinstance()
									.getTextType(mContext));

							// Labels are swapped against the view IDs: btn_ok reads as cancel and
							// only closes the dialog, while btn_cancle reads as confirm and
							// performs the delete.
							yes.setText("取消");
							cancle.setText("确认");
							tv_content.setText("确认删除选中项吗？");
							yes.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_loading.dismiss();
								}
							});
							cancle.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The paper is marked deleted through DeletePaperTask, then
									// removed from the in-memory list at the captured position and
									// the grid is rebuilt. For example, deleting the only paper
									// leaves an empty list, so the empty view is shown.
									JsonPaper paper = uncompoletePapers
											.get(position);
									new DeletePaperTask(mContext)
											.markPaperDelete(paper.getID());
									uncompoletePapers.remove(position);
									setUnCompleteAdapterNew();
									dialog_loading.dismiss();
								}
							});
						}
					});
			// Returning true consumes the long press so the item click handler does not also open
			// the paper.
			return true;
		}
	}

}
