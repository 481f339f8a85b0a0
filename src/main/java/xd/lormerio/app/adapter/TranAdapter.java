/*
 * Shows a list of JsonPaper rows: the subject name coloured per subject, the formatted creation
 * time, the paper name, a status icon and progress counts. Rows are recycled through a ViewHolder
 * kept in the view's tag. One DateUtil built in the constructor formats every row's date.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.SubjectColor;
import xd.lormerio.app.view.MiaoWuTextView;

public class TranAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<JsonPaper> homeworkPapers;
	private DateUtil dateUtil;

	public TranAdapter(Context context, List<JsonPaper> result) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.homeworkPapers = result;
		dateUtil = new DateUtil();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonPaper jsonPaper = homeworkPapers.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taskcenter_tranitem, null);
			viewHolder = new ViewHolder();
			viewHolder.center_home_image = (ImageView) convertView.findViewById(R.id.center_home_image);
			viewHolder.task_home_subjectname = (MiaoWuTextView) convertView.findViewById(R.id.task_home_subjectname);
			viewHolder.task_home_point = (MiaoWuTextView) convertView.findViewById(R.id.task_home_point);
			viewHolder.type_data_text = (MiaoWuTextView) convertView.findViewById(R.id.type_data_text);
			viewHolder.total_question_num = (MiaoWuTextView) convertView.findViewById(R.id.total_question_num);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		/****** subjectName ******/
		viewHolder.task_home_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(jsonPaper.getSubjectID()));
		// SubjectColor supplies a colour resource id, which getColor turns into the actual colour
		// value.
		viewHolder.task_home_subjectname.setTextColor(mContext.getResources().getColor(
				SubjectColor.getSubjectNameNoGrade(jsonPaper.getSubjectID())));
		viewHolder.type_data_text.setText(dateUtil.homeworkTimeFormat(FormatUtils.parseDateForHis(jsonPaper
				.getPaperCreateTime())));
		// A paper name that contains all of 年, 月, 时, 分 and 秒 is shown as blank, and any other name
		// is shown as is. Both branches set the text, so a recycled row never keeps the previous
		// name.
		String paperName = jsonPaper.getPaperName();
		if (!(paperName.contains("年") && paperName.contains("月") && paperName.contains("时") && paperName
				.contains("分") && paperName.contains("秒"))) {
			viewHolder.task_home_point.setText(paperName);
		} else {
			viewHolder.task_home_point.setText("");
		}

		/****** info ******/
		if (jsonPaper != null) {
			// Status 1 gets the done icon and every other value gets the plain icon. Exactly one
			// of the two checks passes, so the background is always replaced.
			if (jsonPaper.getStatus() == 1) {
				viewHolder.center_home_image.setBackgroundResource(R.drawable.home_exercise_done);
			}
			if (jsonPaper.getStatus() != 1) {
				viewHolder.center_home_image.setBackgroundResource(R.drawable.home_exercise);
			}
			// Progress is shown as done/total once anything is done, for example "3/10". With 0
			// done it shows the total with the question suffix, for example "10题".
			if (jsonPaper.getDoneCount() > 0) {
				viewHolder.total_question_num.setText(jsonPaper.getDoneCount() + "/" + jsonPaper.getTotalCount());
			} else {
				viewHolder.total_question_num.setText(jsonPaper.getTotalCount() + "题");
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
		// Returns 0 for every position.
		return 0;
	}

	static class ViewHolder {
		MiaoWuTextView task_home_subjectname;// 科目名字
		MiaoWuTextView task_home_point;// 考了知识点

		ImageView center_home_image;// 图片
		MiaoWuTextView type_data_text;// 日期
		MiaoWuTextView total_question_num;// 总的题数
	}

}
