/*
 * Lists notification tasks, one row per NotificationTaskEntity, with a title, a note, a formatted
 * creation time and an icon that shows whether the notice has been read. Rows are inflated once
 * and reused through a ViewHolder kept in the view tag. Each bind sets every widget of the row, so
 * no value leaks from the entity the row showed before.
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
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.view.MiaoWuTextView;

public class NoticeAdapter extends BaseAdapter {
	private Context mContext;

	private List<NotificationTaskEntity> homeworkPapers =null;
	private LayoutInflater inflater ;
	private DateUtil dateUtil;
	public NoticeAdapter(Context context, List<NotificationTaskEntity> result){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		
		this.homeworkPapers = result;
		// One DateUtil is created per adapter and reused to format every row's time.
		this.dateUtil = new DateUtil();
		
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		final NotificationTaskEntity jsonPaper = homeworkPapers.get(postion);
		
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.taskcenter_noticeitem, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.center_home_image = (ImageView) convertView.findViewById(R.id.center_home_image);
			viewHolder.task_home_subjectname = (MiaoWuTextView) convertView.findViewById(R.id.task_home_subjectname);
			viewHolder.type_data_text = (MiaoWuTextView) convertView.findViewById(R.id.type_data_text);
			viewHolder.task_title = (MiaoWuTextView) convertView.findViewById(R.id.task_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String note = jsonPaper.getNote();
		String createTime = jsonPaper.getCreateTime();
		String title = jsonPaper.getTitle();
		// Null fields clear the text, so a recycled row never keeps the text of the last notification
		// shown in it.
		if(title != null){
			viewHolder.task_title.setText(title);
		} else {
			viewHolder.task_title.setText("");
		}
		
		if (note != null) {
			
			viewHolder.task_home_subjectname.setText(jsonPaper.getNote());
		} else {
			viewHolder.task_home_subjectname.setText("");
		}
		
		if(createTime != null){
			// The raw time string is first parsed by FormatUtils.parseDateForHis, then formatted
			// by the shared DateUtil for display.
			String departTime = dateUtil.homeworkTimeFormat(FormatUtils.parseDateForHis(createTime));
			
			
			viewHolder.type_data_text.setText(departTime);
		} else {
			viewHolder.type_data_text.setText("");
		}
		
		boolean read = jsonPaper.isRead();
		
		// Read notices use the done variant of the notice icon. Both branches set a drawable, so a
		// recycled row switches correctly either way.
		if(read){
			viewHolder.center_home_image.setBackgroundResource(R.drawable.home_notice_done);
		}else{
			viewHolder.center_home_image.setBackgroundResource(R.drawable.home_notice);
		}
		
		return convertView;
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
		// Every row reports id 0, regardless of position.
		return 0;
	}
	
	
	static class ViewHolder{
		
		ImageView center_home_image;
		MiaoWuTextView task_home_subjectname;
		MiaoWuTextView type_data_text;
		MiaoWuTextView task_title;
	}

}
