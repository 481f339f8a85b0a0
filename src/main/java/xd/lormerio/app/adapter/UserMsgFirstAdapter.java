/*
 * Fills a message list in which position 0 is always a fixed friend-request entry and every other
 * position is filled from list_message by setViewHolderData. Because of this, the list item at
 * index 0 is never rendered, yet it still counts toward getCount. Rows are recycled through a
 * ViewHolder in the view's tag.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.view.MiaoWuTextView;

public class UserMsgFirstAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public UserMsgFirstAdapter(Context mContext, ArrayList<MsgContent> list_message) {
		this.mContext = mContext;
		this.list_message = list_message;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Field initializers run before the constructor body, so this null is replaced by the
	 * constructor's assignment even though it appears later in the source.
	 */
	private ArrayList<MsgContent> list_message = null;

	@Override
	public int getCount() {
		return list_message.size();
	}

	@Override
	public MsgContent getItem(int position) {
		return list_message.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明引用
		ViewHolder mViewHolder;
		// 判断convertView是否为null
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message_first, null);
			mViewHolder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
			mViewHolder.msg_info_type = (MiaoWuTextView) convertView.findViewById(R.id.msg_info_type);
			mViewHolder.text_msg_time = (MiaoWuTextView) convertView.findViewById(R.id.text_msg_time);
			mViewHolder.text_msginfo = (MiaoWuTextView) convertView.findViewById(R.id.text_msginfo);
			mViewHolder.msg_count = (MiaoWuTextView) convertView.findViewById(R.id.msg_count);
			// 给View添加一个标签
			convertView.setTag(mViewHolder);

		} else {
			// 通过转换得到标签
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The fixed first row clears the time and content text and hides the count. The recycled
		// holder may still carry another message's data.
		if (position == 0) {
			mViewHolder.msg_info_type.setText("好友请求");
			mViewHolder.msg_count.setVisibility(View.GONE);
			mViewHolder.text_msginfo.setText("");
			mViewHolder.text_msg_time.setText("");
			mViewHolder.user_image.setImageResource(R.drawable.notice);

		} else {
			setViewHolderData(mViewHolder, position);
		}

		return convertView;
	}

	static class ViewHolder {
		MiaoWuTextView msg_info_type;
		MiaoWuTextView text_msg_time;
		MiaoWuTextView text_msginfo;
		MiaoWuTextView msg_count;
		ImageView user_image;
	}

	public void setViewHolderData(ViewHolder mViewHolder, final int position) {
		String createTime = list_message.get(position).getCreateTime();
		// The stored time goes through formatLongToTimeStrSS, is parsed back to a date and is then
		// formatted like other list dates. An empty value skips the update.
		if (!TextUtils.isEmpty(createTime)) {
			String str_time = FormatUtils.formatLongToTimeStrSS(createTime);
			mViewHolder.text_msg_time.setText(new DateUtil().homeworkTimeFormat(FormatUtils.parseDateForHis(str_time)));
		}

		String msgContent = list_message.get(position).getMsgContent();
		if (!TextUtils.isEmpty(msgContent)) {
			mViewHolder.text_msginfo.setText(list_message.get(position).getMsgContent());
		}
		String unReadCount = list_message.get(position).getUnReadCount();
		// "0" hides the unread badge and any other non-empty value shows it with that text. A null
		// or empty count leaves the badge's visibility unchanged.
		if (!TextUtils.isEmpty(unReadCount) && unReadCount.equals("0")) {
			mViewHolder.msg_count.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(unReadCount)) {
			mViewHolder.msg_count.setVisibility(View.VISIBLE);
			mViewHolder.msg_count.setText(list_message.get(position).getUnReadCount());
		}

		MsgContent msg = list_message.get(position);
		// && binds tighter than ||, so this is type 0, or type 1 whose real name is "系统". A type 1
		// with any other name falls to the next branch, which shows the name if present and the
		// unknown-user picture. Types above 4 leave the title and image unchanged.
		if (msg.getMsgType() == 0 || msg.getMsgType() == 1 && msg.getRealName() != null && msg.getRealName().equals("系统")) {
			mViewHolder.msg_info_type.setText("系统公告");
			mViewHolder.user_image.setImageResource(R.drawable.notice);
		} else if (msg.getMsgType() == 1) {
			// 用户名不为空时显示用户名
			String realName = list_message.get(position).getRealName();
			if (!TextUtils.isEmpty(realName)) {
				mViewHolder.msg_info_type.setText(realName);
			}
			mViewHolder.user_image.setImageResource(R.drawable.picture_unknown);
		} else if (msg.getMsgType() == 2) {
			mViewHolder.msg_info_type.setText("反馈");
			mViewHolder.user_image.setImageResource(R.drawable.feedback);
		} else if (msg.getMsgType() == 3) {
			mViewHolder.msg_info_type.setText("纠错");
			mViewHolder.user_image.setImageResource(R.drawable.error);
		} else if (msg.getMsgType() == 4) {
			mViewHolder.msg_info_type.setText("作业");
			mViewHolder.user_image.setImageResource(R.drawable.homework);
		}
	}

}
