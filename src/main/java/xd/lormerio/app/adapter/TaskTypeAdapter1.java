/*
 * Builds the same task list rows and click handlers as the per-type adapter, but recycles
 * convertView. A row of type 1 to 4 is reused when the recycled view is already the matching
 * layout class and is given the new item through setTaskItem; otherwise a new layout is built.
 * Click handlers are attached again on every getView call, so a reused row acts on the paper or
 * notification of its current item. Papers go through toIntentExamPaperActivityNew, which loads
 * their questions from XueDB before starting ExamPaperActivityNew. The Activity casts there and in
 * the notice handler require an Activity context.
 */
package xd.lormerio.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.activity.NoticeWebActivity;
import xd.lormerio.app.activity.OutLineActivity;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.taskfragment.view.HomeTypeLayout;
import xd.lormerio.app.taskfragment.view.NotificationTypeLayout;
import xd.lormerio.app.taskfragment.view.RecommendTypeLayout;
import xd.lormerio.app.taskfragment.view.TaskTypeLayout;
import xd.lormerio.app.taskfragment.view.TraningTypeLayout;
import xd.lormerio.app.utils.XueDialog;

public class TaskTypeAdapter1 extends BaseAdapter {
	
	/**
	 * Hold the row of each type most recently built or reused in getView, and each call overwrites
	 * them. Click handling uses the view passed to each helper, not these fields.
	 */
	private TraningTypeLayout traningTypeLayout;
	private NotificationTypeLayout notificationTypeLayout;
	private HomeTypeLayout homeTypeLayout;
	private RecommendTypeLayout recommendTypeLayout;
	private Context mContext;
	private List<TaskItem> mainTaskItem;
	private Map<Integer, TaskTypeLayout> taskTypeMap;
	private LayoutInflater inflater;
	private XueDB xuedb;
	private XueDialog xueDialog;
	private CreatePaperTask createPaperTask;

	/**
	 * Database, dialog and paper task are created once and shared by every row's click handler.
	 */
	public TaskTypeAdapter1(Context context, List<TaskItem> taskItems) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mainTaskItem = taskItems;
		xuedb = new XueDB(context);
		xueDialog = new XueDialog(mContext);
		taskTypeMap = new HashMap<Integer, TaskTypeLayout>();
		createPaperTask = new CreatePaperTask(context, null, 1, 1);
	}

	@Override
	public int getCount() {
		return  mainTaskItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mainTaskItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View currenTypeLayout = null;
		TaskItem taskItem = mainTaskItem.get(position);
		int type = taskItem.getType();

		switch (type) {

		case 1:
			// instanceof is false for null as well, so a first-time row or a recycled row of
			// another type gets a new layout; only a view of the same class is reused.
			if (!(convertView instanceof TraningTypeLayout)) {
				traningTypeLayout = new TraningTypeLayout(mContext, taskItem);
			} else {
				traningTypeLayout = (TraningTypeLayout) convertView;
				// The reused layout takes this position's item here, before its click listener is
				// replaced below.
				traningTypeLayout.setTaskItem(taskItem);
			}
			currenTypeLayout = traningTypeLayout;
			toIntentUnComlete(traningTypeLayout, taskItem.getPaper());
			break;
		case 2:
			if (!(convertView instanceof HomeTypeLayout)) {
				homeTypeLayout = new HomeTypeLayout(mContext, taskItem);
			} else {
				homeTypeLayout = (HomeTypeLayout) convertView;
				homeTypeLayout.setTaskItem(taskItem);
			}

			currenTypeLayout = homeTypeLayout;
			toIntentHomeWork(homeTypeLayout, taskItem.getPaper());
			break;
		case 3:
			if (!(convertView instanceof RecommendTypeLayout)) {
				recommendTypeLayout = new RecommendTypeLayout(mContext,
						taskItem);
			} else {
				recommendTypeLayout = (RecommendTypeLayout) convertView;
				recommendTypeLayout.setTaskItem(taskItem);
			}

			currenTypeLayout = recommendTypeLayout;
			toIntentRecommend(recommendTypeLayout, taskItem.getPaper(),
					taskItem.getSubjectID());
			break;
		case 4:
			if (!(convertView instanceof NotificationTypeLayout)) {
				notificationTypeLayout = new NotificationTypeLayout(mContext,
						taskItem);
			} else {
				notificationTypeLayout = (NotificationTypeLayout) convertView;
				notificationTypeLayout.setTaskItem(taskItem);
			}

			currenTypeLayout = notificationTypeLayout;
			toIntentNotice(notificationTypeLayout, taskItem.getNotification());
			break;
		case 5:
			// The add row is always inflated anew, even when a recycled view is passed in, and
			// this new view replaces convertView.
			convertView = inflater.inflate(R.layout.add_item, null);
			currenTypeLayout = convertView;
			toIntentOutLine(currenTypeLayout);
			break;
		}
		// Types outside 1 to 5 leave currenTypeLayout null, so the recycled view comes back
		// unchanged.
		if (currenTypeLayout != null) {
			return currenTypeLayout;
		} else {
			return convertView;
		}

	}

	/**
	 * Types 1 and 2 open their captured paper the same way, and a null paper makes the click do
	 * nothing.
	 */
	private void toIntentHomeWork(TaskTypeLayout currenTypeLayout,
			final JsonPaper paper) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toIntentExamPaperActivityNew(paper);
			}
		});
	}

	private void toIntentUnComlete(TaskTypeLayout currenTypeLayout,
			final JsonPaper paper) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toIntentExamPaperActivityNew(paper);
			}
		});
	}

	/**
	 * With a paper the row opens it; without one it starts startHighWrongTask for the row's
	 * subject ID.
	 */
	private void toIntentRecommend(TaskTypeLayout currenTypeLayout,
			final JsonPaper paper, final int subjectid) {
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paper != null) {
					toIntentExamPaperActivityNew(paper);
				} else {
					createPaperTask.startHighWrongTask(subjectid);
				}

			}
		});
	}

	private void toIntentNotice(TaskTypeLayout currenTypeLayout,
			final NotificationTaskEntity notificationTaskEntity) {
		// Branches on typeID: 1 shows a hint dialog, 2 opens NoticeWebActivity with a rewritten
		// URL, and 3 opens it with the body text. Other IDs and a null entity do nothing.
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (notificationTaskEntity != null) {
					int typeID = notificationTaskEntity.getTypeID();
					if (typeID == 1) {
						xueDialog.showHint("阿斯顿发送到发送到");
					} else if (typeID == 2) {
						String urlString = notificationTaskEntity.getUrl();
						// Keeps the URL up to and including its first '=' and appends the current
						// token, so "k=old" becomes "k=" plus XueApplication.getToken().
						urlString = urlString.substring(0,
								urlString.indexOf("=") + 1)
								+ XueApplication.getToken();

						Intent intent = new Intent();
						intent.setClass(mContext, NoticeWebActivity.class);
						intent.putExtra("notice_url", urlString);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) mContext).startActivityForResult(intent, 1);

					} else if (typeID == 3) {
						Intent intent = new Intent();
						intent.setClass(mContext, NoticeWebActivity.class);
						intent.putExtra("textContent",
								notificationTaskEntity.getBody());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) mContext).startActivityForResult(intent, 1);

					}
				}

			}
		});
	}

	private void toIntentOutLine(View currenTypeLayout) {
		currenTypeLayout.setClickable(true);
		// Launches with plain startActivity, the only handler here that works without an Activity
		// context.
		currenTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OutLineActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
	}

	private void toIntentExamPaperActivityNew(JsonPaper paper) {
		// 设置Question 根据paper里面的questionids
		if (paper != null) {
			// The paper's questions are read by paper ID and question ID list and set on it before
			// serialization, so ExamPaperActivityNew gets them inside the "paper" extra.
			List<JsonQuestion> questions = xuedb.getQuestionByIDs(paper.getID(),
					paper.getQuestionIDs(), 0);
			paper.setQuestions(questions);
			Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
			Bundle b = new Bundle();
			b.putSerializable("paper", paper);
			intent.putExtras(b);
			// Every exam and notice launch shares request code 1, so results are not told apart by
			// code.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	}
}
