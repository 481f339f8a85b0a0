/*
 * Renders each source row as a plain TextView built in code, reusing the recycled view when one is
 * passed in.
 */
package com.qihoo.video;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.qihoo.mediaplayer.R;
import com.qihoo.video.model.WebsiteInfo;

/**
 * The source list (WebsiteInfo items): each row names the website, with its quality when
 * showQuality is set, and shows the source's state (playing, loading, failed) on its right.
 */
public class VideoSourceAdapter extends ListViewAdapter {

	private final boolean mShowQuality;

	public VideoSourceAdapter(Context context, boolean showQuality) {
		super(context);
		mShowQuality = showQuality;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// Twice the 5dp dimension, so each side gets 10dp of padding.
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.common_5dp) * 2;
			view.setPadding(padding, padding, padding, padding);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Items must be WebsiteInfo; any other type fails the cast.
		WebsiteInfo info = (WebsiteInfo) getItem(index);
		view.setText(mShowQuality ? info.getWebsiteNameAndQuality() : info.getWebsiteName());
		// Text, colour and icon are set on every call, including for reused views, so no row keeps
		// another row's state.
		view.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
		// The status icon goes in the right drawable slot; passing 0 clears the other slots.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, info.getDrawableWithWebsiteStatus(), 0);
		return view;
	}

	@Override
	protected void OnScrapHeap(View view) {
	}
}
