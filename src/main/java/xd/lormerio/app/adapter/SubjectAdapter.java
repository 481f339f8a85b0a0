/*
 * Shows a list of strings, one per row, in a MiaoWuTextView from item_subject_item. Rows are
 * recycled through an OutLineHolder kept as the view tag, and getItem and getItemId expose the
 * string and the position.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.view.MiaoWuTextView;

public class SubjectAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<String> list_outLine;

	public SubjectAdapter(Context mContext, List<String> list_outLine) {
		this.mContext = mContext;
		this.list_outLine = list_outLine;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return list_outLine.size();
	}

	@Override
	public String getItem(int position) {
		return list_outLine.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OutLineHolder mOutLineHolder;
		// Inflation and lookup run only when there is no row to recycle; otherwise the tagged
		// holder is reused.
		if (convertView == null) {
			mOutLineHolder = new OutLineHolder();
			convertView = mInflater.inflate(R.layout.item_subject_item, null);
			mOutLineHolder.knowledge = (MiaoWuTextView) convertView.findViewById(R.id.knowledge);
			convertView.setTag(mOutLineHolder);
		} else {
			mOutLineHolder = (OutLineHolder) convertView.getTag();
		}
		// Text is set on every bind so a recycled row shows the current position's string.
		mOutLineHolder.knowledge.setText(list_outLine.get(position));
		return convertView;
	}

	static class OutLineHolder {
		MiaoWuTextView knowledge;
	}
}
