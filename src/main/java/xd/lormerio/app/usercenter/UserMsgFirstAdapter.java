/*
 * Binds a list of MsgContent items to message-list rows, one row per item. Each row shows a type
 * label and icon, the formatted creation time, the content text and an unread-count badge. getView
 * inflates a row only when no recycled view is offered, caching its child views in a ViewHolder
 * stored as the view's tag. setViewHolderData then fills every field from the item at that
 * position.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.format.DateUtil;
import xd.lormerio.app.format.FormatUtils;

public class UserMsgFirstAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MsgContent> list_message = null;

	public UserMsgFirstAdapter(Context mContext,
			ArrayList<MsgContent> list_message) {
		super();
		this.mContext = mContext;
		this.list_message = list_message;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return list_message.size();
	}

	public MsgContent getItem(int arg0) {
		return list_message.get(arg0);
	}

	public long getItemId(int arg0) {
		// The row position doubles as the item ID.
		return arg0;
	}

	static class ViewHolder {
		ImageView
		user_image;
		TextView 
		msg_info_type;
		TextView 
		text_msg_time;
		TextView
		text_msginfo;
		TextView
		msg_count;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated view.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message_first, null);
			mViewHolder.user_image = (ImageView) convertView
					.findViewById(R.id.user_image);
			mViewHolder.msg_info_type = (TextView) convertView
					.findViewById(R.id.msg_info_type);
			mViewHolder.text_msg_time = (TextView) convertView
					.findViewById(R.id.text_msg_time);
			mViewHolder.text_msginfo = (TextView) convertView
					.findViewById(R.id.text_msginfo);
			mViewHolder.msg_count=(TextView) convertView
					.findViewById(R.id.msg_count);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 數據綁定
		setViewHolderData(mViewHolder, position);
		return convertView;
	}

	public void setViewHolderData(ViewHolder mViewHolder, int position) {
		// The long creation time is turned into a string by formatLongToTimeStrSS and parsed back
		// by parseDateForHis before DateUtil formats it for display, so the second helper receives
		// the first one's output.
		String str_time = FormatUtils
				.formatLongToTimeStrSS(list_message.get(position)
						.getCreateTime());
		DateUtil mDateUtil = new DateUtil();
		mViewHolder.text_msg_time.setText(mDateUtil
				.homeworkTimeFormat(FormatUtils.parseDateForHis(str_time)));
		mViewHolder.text_msginfo.setText(list_message.get(position)
				.getMsgContent());
		// Only the exact string "0" hides the badge; any other value is shown as its text.
		if(list_message.get(position)
				.getUnReadCount().equals("0")){
			mViewHolder.msg_count.setVisibility(View.GONE);
		}else{
			mViewHolder.msg_count.setVisibility(View.VISIBLE);
			mViewHolder.msg_count.setText(list_message.get(position)
					.getUnReadCount());
		}
		
		// Types 0 to 4 choose the label and icon. Type 1 sets only the label, and other types set
		// neither, so in those cases a recycled row keeps the icon or label it showed before.
		if (list_message.get(position).getMsgType() == 0) {
			mViewHolder.msg_info_type.setText("系统公告");
			mViewHolder.user_image.setImageResource(R.drawable.notice);
		} else if (list_message.get(position).getMsgType() == 1) {
			mViewHolder.msg_info_type.setText("用户头像");
		} else if (list_message.get(position).getMsgType() == 2) {
			mViewHolder.msg_info_type.setText("反馈");
			mViewHolder.user_image.setImageResource(R.drawable.feedback);
		} else if (list_message.get(position).getMsgType() == 3) {
			mViewHolder.msg_info_type.setText("纠错");
			mViewHolder.user_image.setImageResource(R.drawable.error);
		} else if (list_message.get(position).getMsgType() == 4) {
			mViewHolder.msg_info_type.setText("作业");
			mViewHolder.user_image.setImageResource(R.drawable.homework);
		}

	}
}
