/*
 * Renders a homework card by adding a homework block under the shared date and question-count row
 * built by TaskTypeLayout. The constructor must call super first, because the block's ViewStub is
 * looked up inside the base's typeView. It then binds the block's text views before filling them
 * with the subject name and colour, a paper-source label and the paper name. setTaskItem refreshes
 * the base row and then this block, so one card can be rebound to another item.
 */
package xd.lormerio.app.taskfragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.HomeWorkType;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.utils.SubjectColor;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 作业样式
 */
public class HomeTypeLayout extends TaskTypeLayout
{
	private MiaoWuTextView task_home_subjectname;
	private MiaoWuTextView task_home_from;
	private MiaoWuTextView task_home_point;

	private View stub;

	public HomeTypeLayout(Context context, TaskItem task)
	{
		super(context, task);
		ViewStub home_stub = (ViewStub) typeView.findViewById(R.id.home_stub);
		// A ViewStub can be inflated only once, so the views are bound here and later updates only
		// change their text.
		stub = home_stub.inflate();

		task_home_subjectname = (MiaoWuTextView) stub.findViewById(R.id.task_home_subjectname);
		task_home_from = (MiaoWuTextView) stub.findViewById(R.id.task_home_from);
		task_home_point = (MiaoWuTextView) stub.findViewById(R.id.task_home_point);

		showSelfView(task);
		type_title_image.setBackgroundResource(R.drawable.home_homework);
	}

	@Override
	public void setTaskItem(TaskItem item)
	{
		super.setTaskItem(item);
		showSelfView(item);
	}

	private void showSelfView(TaskItem task)
	{
		task_home_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(task
				.getSubjectID()));
		task_home_subjectname.setTextColor(getContext().getResources().getColor(SubjectColor.getSubjectNameNoGrade(task.getSubjectID())));
		JsonPaper p = task.getPaper();
		// When the task has no paper the source label is not written, so a rebound card keeps the
		// text it had before.
		if (p != null)
		{
			task_home_from.setText(HomeWorkType.getHomeWorkType(
					p.getExamType(), p.getPaperCreateTime()));
		}
		task_home_point.setText(task.getPaperName());

	}

}
