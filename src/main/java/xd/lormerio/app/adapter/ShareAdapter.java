/*
 * Supplies a fixed menu of five share targets, each row pairing an icon from images with a label
 * from texts at the same index. getItem returns the position itself, so callers identify the
 * chosen target by index. Rows reuse convertView through a ViewHolder tag.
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

public class ShareAdapter extends BaseAdapter {
	/**
	 * images and texts are parallel arrays; getCount uses images.length, so both must keep the
	 * same length or getView reads past the end of texts.
	 */
	private Integer[] images = { R.drawable.logo_wechat, R.drawable.logo_wechatmoments, R.drawable.logo_qq, R.drawable.logo_qzone,
			R.drawable.share_my };
	private String[] texts = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "我的好友" };
	private Context mContext;
	private LayoutInflater inflater;

	public ShareAdapter(Context mContext) {
		this.mContext = mContext;

		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return this.images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not a resource; tapping the fifth row, for example, yields
		// 4, the in-app friends entry.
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

		// Both views are set on every bind, so a recycled row never keeps another target's icon or
		// label.
		viewHolder.IV_item_share_head.setImageResource(this.images[position]);
		viewHolder.TV_item_share.setText(this.texts[position]);

		return convertView;
	}

	static class ViewHolder {
		ImageView IV_item_share_head;
		TextView TV_item_share;
	}

}
