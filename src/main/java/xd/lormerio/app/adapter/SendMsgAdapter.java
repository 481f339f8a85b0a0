/*
 * Renders chat messages as rows, using the right-hand layout when the sender equals the logged-in
 * student ID and the left-hand layout otherwise. getView inflates a fresh row and holder on every
 * call, then setViewHolderData fills the message text, time, bubble background, avatar and display
 * name. Own messages take avatar and name from XueApplication.user, while other messages take them
 * from the message itself.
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
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.view.AsynImageLoader;
import xd.lormerio.app.view.MiaoWuTextView;

public class SendMsgAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	private ArrayList<MsgContent> list_message = null;

	public SendMsgAdapter(Context mContext, ArrayList<MsgContent> list_message) {
		this.mContext = mContext;
		this.list_message = list_message;
		this.mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {

		return list_message.size();
	}

	@Override
	public MsgContent getItem(int arg0) {
		return list_message.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the base value, so both layouts count as one view type to the ListView; a reused
		// convertView could therefore have the wrong layout, which is why getView inflates every
		// time.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MsgContent mMsgContent = list_message.get(position);
		// The numeric student ID is turned into a string by concatenation so it can be compared
		// with the sender field.
		boolean isUserSend = mMsgContent.getFromUser().equals(XueApplication.studentID + "");
		if (isUserSend) {
			convertView = mInflater.inflate(R.layout.list_item_person, null);
		} else {
			convertView = mInflater.inflate(R.layout.message_item_left, null);
		}

		// A new holder is made per call because the row was just inflated; the tag is set only for
		// consistency with other adapters.
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
		mViewHolder.text_userName = (MiaoWuTextView) convertView.findViewById(R.id.text_userName);
		mViewHolder.text_info = (MiaoWuTextView) convertView.findViewById(R.id.text_info);
		mViewHolder.text_msg_time = (MiaoWuTextView) convertView.findViewById(R.id.text_msg_time);
		convertView.setTag(mViewHolder);

		setViewHolderData(mViewHolder, mMsgContent, isUserSend);

		return convertView;
	}

	static class ViewHolder {
		ImageView user_image;
		MiaoWuTextView text_userName;
		MiaoWuTextView text_info;
		MiaoWuTextView text_msg_time;
	}

	public void setViewHolderData(ViewHolder mViewHolder, MsgContent mMsgContent, boolean isUserSend) {
		mViewHolder.text_info.setText(mMsgContent.getMsgContent());
		String createTime = mMsgContent.getCreateTime();
		// An empty create time leaves the time field as the layout defines it instead of
		// formatting it.
		if (!TextUtils.isEmpty(createTime)) {
			mViewHolder.text_msg_time.setText(FormatUtils.formatLongToTimeStrSS(createTime));
		}
		if (isUserSend) {
			mViewHolder.text_info.setBackgroundResource(R.drawable.chatto_bg);
			// The avatar is loaded only when the user has an image URI; the name is set either
			// way.
			String uri = XueApplication.user.getImage();
			if (uri != null) {
				DataUtil.displayImageView(XueApplication.user.getImage(), mViewHolder.user_image, mContext);
			}
			mViewHolder.text_userName.setText(XueApplication.user.getRealName());
		} else {
			// Another sender's face is fetched through AsynImageLoader, and only when the message
			// carries a non-empty face URL.
			if (!TextUtils.isEmpty(mMsgContent.getUserFace())) {
				new AsynImageLoader(mContext, mMsgContent.getUserFace(), mViewHolder.user_image).execute(new String[] { null, null });
			}
			mViewHolder.text_info.setBackgroundResource(R.drawable.chatfrom_bg);
			// A sender whose real name equals the system literal is shown under a fixed teacher
			// name instead.
			if (mMsgContent.getRealName().equals("系统")) {
				mViewHolder.text_userName.setText("小e老师");
			} else {
				mViewHolder.text_userName.setText(mMsgContent.getRealName());
			}
		}

	}
}
