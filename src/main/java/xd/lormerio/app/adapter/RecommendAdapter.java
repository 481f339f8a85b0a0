/*
 * Shows recommended weekly task items, one row per TaskItem, with the subject name in its subject
 * colour, a fixed caption, a date, a status icon and a question count. Rows reuse convertView
 * through a ViewHolder kept in its tag. When an item has a paper, the paper's creation time,
 * status and counts fill the row. Without one, the date falls back to last Saturday.
 */
package xd.lormerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.SubjectColor;
import xd.lormerio.app.view.MiaoWuTextView;

public class RecommendAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<TaskItem> homeworkPapers;
	private DateUtil dateUtil;

	public RecommendAdapter(Context mContext, List<TaskItem> result) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
		this.homeworkPapers = result;
		dateUtil = new DateUtil();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		TaskItem taskItem = homeworkPapers.get(position);
		
		// Only new rows are inflated and tagged. On recycled rows, every field is rewritten below
		// in both the paper and no-paper branches, so no values from an earlier item remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taskcenter_recommenditem, null);
			viewHolder = new ViewHolder();
			viewHolder.center_home_image = (ImageView)convertView.findViewById(R.id.center_home_image);
			viewHolder.task_home_subjectname = (MiaoWuTextView)convertView.findViewById(R.id.task_home_subjectname);
			viewHolder.task_home_point = (MiaoWuTextView)convertView.findViewById(R.id.task_home_point);
			viewHolder.type_data_text = (MiaoWuTextView)convertView.findViewById(R.id.type_data_text);
			viewHolder.total_question_num = (MiaoWuTextView)convertView.findViewById(R.id.total_question_num);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}	
		
		// The subject name and its colour are both looked up from the subject ID.
		viewHolder.task_home_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(taskItem.getSubjectID()));
		viewHolder.task_home_subjectname.setTextColor(mContext.getResources()
				.getColor(SubjectColor.getSubjectNameNoGrade(taskItem.getSubjectID())));
		
		viewHolder.task_home_point.setText("每周高频错题");
		
		// Without a paper, the date shown is last Saturday's, with the plain icon and an empty
		// count.
		JsonPaper paper = taskItem.getPaper();
		if (paper != null) {
			String time = dateUtil.homeworkTimeFormat(FormatUtils.parseDateForHis(paper.getPaperCreateTime()));
			viewHolder.type_data_text.setText(time);
		}else {
			String time = dateUtil.homeworkTimeFormat(FormatUtils.parseDateForHis(CoreTimeUtil.getLastSaturday()));
			viewHolder.type_data_text.setText(time);
			viewHolder.center_home_image.setBackgroundResource(R.drawable.home_recommend);
			viewHolder.total_question_num.setText("");
		}
		// Status 1 shows the done icon and any other status the plain one. A done count of 3 out
		// of 10 shows "3/10"; a done count of 0 out of 10 shows "10" followed by the question
		// suffix.
		if (paper != null) {
			if (paper.getStatus() == 1) {
				viewHolder.center_home_image.setBackgroundResource(R.drawable.home_recommend_done);
			}else {
				viewHolder.center_home_image.setBackgroundResource(R.drawable.home_recommend);
			}
			if (paper.getDoneCount() > 0) {
				viewHolder.total_question_num.setText(paper.getDoneCount() + "/" + paper.getTotalCount());
			}else {
				viewHolder.total_question_num.setText(paper.getTotalCount() + "题");
			}
				
		}
		
		return convertView;
	}
	@Override
	public int getCount() {
		return homeworkPapers.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworkPapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so ID-based lookups cannot tell rows apart.
		return 0;
	}
	
	static class ViewHolder {
   		ImageView center_home_image;
		MiaoWuTextView task_home_subjectname,task_home_point,type_data_text,total_question_num;
   	}
}
