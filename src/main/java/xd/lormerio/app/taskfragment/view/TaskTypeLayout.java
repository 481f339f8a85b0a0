/*
 * Base card for task list entries. The constructor inflates task_typeitem into this LinearLayout,
 * looks up the shared views, and fills the date and question-count labels from the task.
 * Subclasses reach the inflated tree through the public typeView to inflate their own stub and set
 * type_title_image, so they can do that only after super returns. setTaskItem swaps the stored
 * item and recomputes only these shared labels, and subclasses override it to refresh their own
 * fields as well.
 */
package xd.lormerio.app.taskfragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 所有布局的父类 作用：用于封装所有类型共有的布局样式、时间、题数
 * 
 */
public class TaskTypeLayout extends LinearLayout
{
	public ImageView type_title_image;

	private LayoutInflater inflater;
	public View typeView;

	private MiaoWuTextView type_data_text;
	private MiaoWuTextView total_question_num;
	private MiaoWuTextView percent_question_num;

	private TaskItem taskItem;

	private DateUtil dateUtil;

	public TaskTypeLayout(Context context, TaskItem task)
	{
		super(context);
		inflater = LayoutInflater.from(context);
		// With this view as root the layout is attached to it and the root is returned, so
		// typeView is this layout and lookups search its attached children.
		typeView = inflater.inflate(R.layout.task_typeitem, this);

		this.taskItem = task;
		dateUtil = new DateUtil();
		setClickable(true);
		// findWedgets must run before setUnifyData, which writes into the views it binds.
		findWedgets();
		setUnifyData();
	}

    /**
     * Stores the item and refreshes the date and question count rows.
     */
    public void setTaskItem(TaskItem item) {
        taskItem = item;
        setUnifyData();
    }

	/**
	 * 寻找
	 */
	private void findWedgets()
	{

		type_data_text = (MiaoWuTextView) typeView
				.findViewById(R.id.type_data_text);

		total_question_num = (MiaoWuTextView) typeView
				.findViewById(R.id.total_question_num);

		percent_question_num = (MiaoWuTextView) typeView
				.findViewById(R.id.percent_question_num);

		type_title_image = (ImageView) typeView
				.findViewById(R.id.type_title_image);

	}

	/**
	 * 公用设置
	 */
	private void setUnifyData()
	{

		JsonPaper p = taskItem.getPaper();
		if (p != null )
		{
			// With progress the label reads done/total, e.g. 3 of 20 gives "3/20"; with none done
			// it shows the total followed by 题, e.g. "20题".
			if((p.getDoneCount()>0)){
				total_question_num.setText(p.getDoneCount() +"/" +p.getTotalCount());
			} else {
				total_question_num.setText(p.getTotalCount() + "题");
			}
			
		} else {
			// A task without a paper has no count, so zero is shown.
			total_question_num.setText("0题");
		}
		
		type_data_text.setText(dateUtil.homeworkTimeFormat(FormatUtils
				.parseDateForHis(taskItem.getTime())));

	}

}
