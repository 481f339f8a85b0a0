/*
 * Renders a notification card on top of the shared base row. The constructor inflates the
 * notification stub found in the base layout, then shows the notification's title and note, with
 * the title tinted by subject colour. setTaskItem updates the base row first and then this block,
 * so the same instance can show another item.
 */
package xd.lormerio.app.taskfragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.utils.SubjectColor;
import xd.lormerio.app.view.MiaoWuTextView;

public class NotificationTypeLayout extends TaskTypeLayout
{
	private MiaoWuTextView task_notification_title;
	private MiaoWuTextView task_notification_point;

	private View stub;

	public NotificationTypeLayout(Context context, TaskItem task)
	{
		super(context, task);

		ViewStub home_stub = (ViewStub) typeView.findViewById(R.id.notification_stub);
		stub = home_stub.inflate();
		task_notification_title = (MiaoWuTextView) stub.findViewById(R.id.task_notification_title);
		task_notification_point = (MiaoWuTextView) stub.findViewById(R.id.task_notification_point);

		showSelfView(task);
		type_title_image.setBackgroundResource(R.drawable.home_notice);
	}

	@Override
	public void setTaskItem(TaskItem item)
	{
		super.setTaskItem(item);
		showSelfView(item);
	}

	private void showSelfView(TaskItem task)
	{
		// findViewById gives null if the inflated stub lacks this id; in that case nothing is
		// drawn, not even the colour.
		if (task_notification_title != null)
		{
			task_notification_title.setTextColor(getContext().getResources().getColor(SubjectColor.getSubjectNameNoGrade(task.getSubjectID())));
			
			NotificationTaskEntity n = task.getNotification();
			// Without a notification entity only the colour changes, and the title and note keep
			// their previous text.
			if (n != null)
			{
				task_notification_title.setText(n.getTitle());
				task_notification_point.setText(n.getNote());
			}
		}
	}
}
