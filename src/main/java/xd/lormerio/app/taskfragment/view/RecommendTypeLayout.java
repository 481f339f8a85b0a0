/*
 * Renders a recommendation card after the base class has filled the date and question count. The
 * constructor inflates the recommend stub and shows the subject name in its subject colour plus a
 * note. setTaskItem refreshes the base row, then the subject line, while the note text stays the
 * same for every item.
 */
package xd.lormerio.app.taskfragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.utils.SubjectColor;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 推荐样式
 */
public class RecommendTypeLayout extends TaskTypeLayout
{
	private MiaoWuTextView task_recommend_subjectname;
	private MiaoWuTextView task_recommend_note;

	private View stub;

	public RecommendTypeLayout(Context context, TaskItem task)
	{
		super(context, task);
		ViewStub home_stub = (ViewStub) typeView.findViewById(R.id.recommend_stub);
		stub = home_stub.inflate();

		task_recommend_subjectname = (MiaoWuTextView) stub.findViewById(R.id.task_recommend_subjectname);
		task_recommend_note = (MiaoWuTextView) stub.findViewById(R.id.task_recommend_note);
		
		showSelfView(task);
		type_title_image.setBackgroundResource(R.drawable.home_recommend);
	}

	@Override
	public void setTaskItem(TaskItem item)
	{
		super.setTaskItem(item);
		showSelfView(item);
	}

	private void showSelfView(TaskItem task)
	{
		task_recommend_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(task.getSubjectID()));
		task_recommend_subjectname.setTextColor(getContext().getResources().getColor(SubjectColor.getSubjectNameNoGrade(task.getSubjectID())));
		// Fixed text, independent of the task item.
		task_recommend_note.setText("每周高频错题");
	}

}
