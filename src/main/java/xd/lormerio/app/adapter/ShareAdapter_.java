/*
 * Supplies a fixed menu of four share targets, the same as ShareAdapter without its in-app friends
 * entry. Each row pairs an icon and label from two parallel arrays at the same index, recycled
 * through a ViewHolder tag.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import xd.lormerio.app.R;

public class ShareAdapter_ extends BaseAdapter {
	/**
	 * Parallel to texts; getCount uses this array's length, so the two must stay the same size.
	 */
	private Integer[] images = { R.drawable.logo_wechat, R.drawable.logo_wechatmoments, R.drawable.logo_qq, R.drawable.logo_qzone };
	private String[] texts = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间" };
	private Context mContext;
	private LayoutInflater inflater;

	public ShareAdapter_(Context mContext) {
		this.mContext = mContext;

		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return this.images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, so a caller maps index 0 to 3 onto the four targets in array
		// order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (null == convertView) {
			convertView = this.inflater.inflate(R.layout.item_share, null);
			viewHolder = new ViewHolder();
			viewHolder.IV_item_share_head = (ImageView) convertView.findViewById(R.id.IV_item_share_head);
			viewHolder.TV_item_share = (TextView) convertView.findViewById(R.id.TV_item_share);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both fields are rebound each call because a recycled row may have shown a different
		// target.
		viewHolder.IV_item_share_head.setImageResource(this.images[position]);
		viewHolder.TV_item_share.setText(this.texts[position]);

		return convertView;
	}

	static class ViewHolder {
		ImageView IV_item_share_head;
		TextView TV_item_share;
	}

}
