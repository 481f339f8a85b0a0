/*
 * Renders a practice card by inflating the training stub from the base layout. It shows the
 * subject name in its subject colour and, unless the name looks like a full timestamp, the paper
 * name. setTaskItem refreshes the base row, then these fields.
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
 * 练习的单独页面布局类
 */
public class TraningTypeLayout extends TaskTypeLayout
{

	private MiaoWuTextView task_traning_subjectname;
	private MiaoWuTextView task_traning_point;

	private View stub;

	public TraningTypeLayout(Context context, TaskItem task)
	{
		super(context, task);

		ViewStub home_stub = (ViewStub) typeView.findViewById(R.id.training_stub);
		stub = home_stub.inflate();

		task_traning_subjectname = (MiaoWuTextView) stub.findViewById(R.id.task_traning_subjectname);
		task_traning_point = (MiaoWuTextView) stub.findViewById(R.id.task_traning_point);

		showSelfView(task);
		type_title_image.setBackgroundResource(R.drawable.home_exercise);
	}

	@Override
	public void setTaskItem(TaskItem item)
	{
		super.setTaskItem(item);
		showSelfView(item);
	}

	private void showSelfView(TaskItem task)
	{
		task_traning_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(task.getSubjectID()));
		task_traning_subjectname.setTextColor(getContext().getResources().getColor(SubjectColor.getSubjectNameNoGrade(task.getSubjectID()))); 
		// The name must not be null, because contains is called on it directly.
		String string = task.getPaperName();
		// 名称是完整时间（年月时分秒）时不显示
		if(string.contains("年")&&string.contains("月")&&string.contains("时")&&string.contains("分")&&string.contains("秒")){
			
		} else {
			// Reached when at least one of 年, 月, 时, 分, 秒 is missing, e.g. a name with 年 and 月 but
			// no 时; otherwise the label keeps whatever text it had.
			task_traning_point.setText(task.getPaperName());
		}
		
	}

}
