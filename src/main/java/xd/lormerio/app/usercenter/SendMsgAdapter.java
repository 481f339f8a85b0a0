/*
 * Feeds a chat-style list. Each MsgContent becomes a row whose layout and bubble background depend
 * on whether its fromUser equals the current student ID. Rows sent by the user show the stored
 * user's local avatar and real name. Other rows load the sender's face asynchronously and show the
 * sender's real name, with one fixed name shown as a fixed label. getView builds the holder and
 * setViewHolderData fills it.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.view.AsynImageLoader;

public class SendMsgAdapter extends BaseAdapter {
	/**
	 * The adapter keeps the caller's list itself, so changes the caller makes to it show after the
	 * next refresh.
	 */
	private ArrayList<MsgContent> list_message = null;
	private Context mContext;
	private LayoutInflater mInflater;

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
	public MsgContent getItem(int position) {
		return list_message.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as item IDs, so IDs change when the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgContent mMsgContent = list_message.get(position);
		// studentID is turned into a string so that the check is string equality against fromUser.
		// A null fromUser would throw here.
		boolean isUserSend = mMsgContent.getFromUser().equals(
				new StringBuilder().append(XueApplication.studentID).toString());
		if (isUserSend) {
			// A new row is inflated on every call and convertView is never reused, so either
			// layout can appear at any position. Both layouts must contain the four view IDs
			// looked up below.
			convertView = mInflater.inflate(R.layout.list_item_person, null);
		} else {
			convertView = mInflater.inflate(R.layout.message_item_left, null);
		}
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.user_image = (ImageView) convertView
				.findViewById(R.id.user_image);
		mViewHolder.text_userName = (TextView) convertView
				.findViewById(R.id.text_userName);
		mViewHolder.text_info = (TextView) convertView
				.findViewById(R.id.text_info);
		mViewHolder.text_msg_time = (TextView) convertView
				.findViewById(R.id.text_msg_time);
		// The holder is attached to the row, but getView builds a new one each time anyway.
		convertView.setTag(mViewHolder);
		setViewHolderData(mViewHolder, mMsgContent, isUserSend);
		return convertView;
	}

	public void setViewHolderData(ViewHolder mViewHolder,
			MsgContent mMsgContent, boolean isUserSend) {
		mViewHolder.text_info.setText(mMsgContent.getMsgContent());
		mViewHolder.text_msg_time.setText(FormatUtils
				.formatLongToTimeStrSS(mMsgContent.getCreateTime()));
		if (isUserSend) {
			mViewHolder.text_info.setBackgroundResource(R.drawable.chatto_bg);
			String pic = XueApplication.user.getImage();
			// Takes the last path segment as the local file name. For example, "a/b/c.png" gives
			// "c.png", and a path with no slash is used whole.
			String picName = pic.split("/")[pic.split("/").length - 1].trim();
			Bitmap bm = UserPicUtil.getInstance().getLocalBitmap(picName, 75,
					75);
			// The avatar and the user's name are set only when the local file decodes. Otherwise
			// both keep whatever the layout gives them.
			if (bm != null) {
				Bitmap bmt = UserPicUtil.getInstance()
						.getCompressImageFromBitmap(bm, 75, 75);
				// The 75x75 bitmap is compressed and then given corners with a radius of 5.
				mViewHolder.user_image.setImageBitmap(UserPicUtil.getInstance()
						.getRoundedCornerBitmap(bmt, 5f));
				mViewHolder.text_userName.setText(XueApplication.user
						.getRealName());
			}
		} else {
			// Each row starts its own loader that fetches the sender's face into this row's
			// ImageView.
			AsynImageLoader mAsynImageLoader = new AsynImageLoader(mContext,
					mMsgContent.getUserFace(), mViewHolder.user_image);
			mAsynImageLoader.execute(null, null);
			mViewHolder.text_info.setBackgroundResource(R.drawable.chatfrom_bg);
			// A sender whose real name equals this fixed string is shown under a fixed label
			// instead of that name.
			if (mMsgContent.getRealName().equals("系统")) {
				mViewHolder.text_userName.setText("小e老师");
			} else {
				mViewHolder.text_userName.setText(mMsgContent.getRealName());
			}
		}
	}

	static class ViewHolder {
		ImageView user_image;
		TextView text_userName;
		TextView text_info;
		TextView text_msg_time;
	}
}
