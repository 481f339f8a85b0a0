/*
 * Lists homework papers, binding each either as micro-course homework (exam type 1001) or as
 * ordinary homework. Both paths show the subject name in a subject colour, the paper name and a
 * formatted time, and pick a done or not-done icon. Ordinary papers take done state from getStatus
 * and show question counts; micro-course papers hide the count and read a done flag from
 * CoreSPUtil keyed by the create-time string, so whatever stores that flag must use the same
 * string. Rows are recycled through ViewHolder tags.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormerio.core.library.util.CoreSPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.HomeWorkType;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.utils.DateFormat;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.SubjectColor;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 微课作业和普通作业的适配器
 * 
 */
public class TaskCenterHomeWorkAdapter extends BaseAdapter {

	private Context mContext;
	private List<JsonPaper> homeworkPapers;
	private LayoutInflater inflater;
	/**
	 * Created once and reused to format the time text of every ordinary row.
	 */
	private DateUtil dateUtil;

	public TaskCenterHomeWorkAdapter(Context mContext, List<JsonPaper> homeworkPapers) {
		this.mContext = mContext;
		this.homeworkPapers = homeworkPapers;
		dateUtil = new DateUtil();
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return homeworkPapers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return homeworkPapers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart and callers must rely on the
		// position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		JsonPaper jsonPaper = homeworkPapers.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taskcenter_homeitem, null);
			viewHolder = new ViewHolder();
			viewHolder.center_home_image = (ImageView) convertView.findViewById(R.id.center_home_image);
			viewHolder.task_home_subjectname = (MiaoWuTextView) convertView.findViewById(R.id.task_home_subjectname);
			viewHolder.task_home_from = (MiaoWuTextView) convertView.findViewById(R.id.task_home_from);
			viewHolder.task_home_point = (MiaoWuTextView) convertView.findViewById(R.id.task_home_point);
			viewHolder.type_data_text = (MiaoWuTextView) convertView.findViewById(R.id.type_data_text);
			viewHolder.total_question_num = (MiaoWuTextView) convertView.findViewById(R.id.total_question_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 1001 为微课作业
		if (jsonPaper.getExamType() == 1001) {
			// Branch is chosen per paper, so a recycled row may switch between the two bind paths
			// and each must set every field it depends on.
			initWeiKeData(viewHolder, jsonPaper);
		} else {
			initData(viewHolder, jsonPaper);
		}

		return convertView;
	}

	/**
	 * 
	 * 初始普通作业view
	 */
	private void initData(ViewHolder viewHolder, JsonPaper jsonPaper) {
		viewHolder.task_home_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(jsonPaper.getSubjectID()));
		viewHolder.task_home_subjectname.setTextColor(mContext.getResources().getColor
				(SubjectColor.getSubjectNameNoGrade(jsonPaper.getSubjectID())));
		
		// The source label is derived from both exam type and create time by HomeWorkType.
		viewHolder.task_home_from.setText(HomeWorkType.getHomeWorkType(jsonPaper.getExamType(),jsonPaper.getPaperCreateTime()));
		viewHolder.task_home_point.setText(jsonPaper.getPaperName());
		viewHolder.type_data_text.setText(dateUtil.homeworkTimeFormat(FormatUtils.parseDateForHis(jsonPaper.getPaperCreateTime())));
		viewHolder.total_question_num.setText(jsonPaper.getTotalCount() + "题");
		// Needed because the micro-course path hides this view, and a recycled row would otherwise
		// stay hidden.
		viewHolder.total_question_num.setVisibility(View.VISIBLE);
		if (jsonPaper != null) {
			if (jsonPaper.getStatus() == 1) { // 作业已做
				viewHolder.center_home_image.setBackgroundResource(R.drawable.home_homework_done);
			} else {
				viewHolder.center_home_image.setBackgroundResource(R.drawable.home_homework);
			}
			// With 3 of 20 questions done this shows "3/20"; with none done it shows "20题".
			if (jsonPaper.getDoneCount() > 0) {
				viewHolder.total_question_num.setText(jsonPaper.getDoneCount() + "/" + jsonPaper.getTotalCount());
			} else {
				viewHolder.total_question_num.setText(jsonPaper.getTotalCount() + "题");
			}
		}
	}

	private void initWeiKeData(ViewHolder viewHolder, JsonPaper jsonPaper) {
		viewHolder.task_home_subjectname.setText(SubjectInfo.getSubjectNameNoGrade(jsonPaper.getSubjectID()));
		viewHolder.task_home_subjectname.setTextColor(mContext.getResources().getColor
				(SubjectColor.getSubjectNameNoGrade(jsonPaper.getSubjectID())));
		
		viewHolder.task_home_from.setText("微课程");
		viewHolder.task_home_point.setText(jsonPaper.getPaperName());
		dateUtil.homeworkTimeFormat(FormatUtils.parseDateForHis(jsonPaper.getPaperCreateTime()));
		String paperCreateTime = jsonPaper.getPaperCreateTime();
		// Micro-course create times are parsed with this pattern; on a ParseException the trace is
		// printed and da stays null when passed to formatHD.
		SimpleDateFormat  s= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
		Date da = null;
		try {
			da = s.parse(paperCreateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DateFormat df=new DateFormat();
	    String s1=df.formatHD(da );   
		viewHolder.type_data_text.setText(s1);
		// Micro-course rows show no count; initData makes it visible again when the row is reused.
		viewHolder.total_question_num.setVisibility(View.GONE);
		
		// 根据作业时间区分作业是否已做
		Boolean aBoolean = CoreSPUtil.getInstance(mContext).getBoolean(paperCreateTime);
		if (aBoolean) {
			viewHolder.center_home_image.setBackgroundResource(R.drawable.home_homework_done);
		} else {
			viewHolder.center_home_image.setBackgroundResource(R.drawable.home_homework);
		}
		
	}

	static class ViewHolder {
		ImageView center_home_image; // 写作业的标识
		MiaoWuTextView task_home_subjectname; // 科目名称
		MiaoWuTextView task_home_from; // 作业来源
		MiaoWuTextView task_home_point; // 作业名称
		MiaoWuTextView type_data_text; // 作业时间
		MiaoWuTextView total_question_num; // 题目数量或做题数量
	}

}
