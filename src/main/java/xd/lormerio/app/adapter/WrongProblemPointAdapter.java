/*
 * Lists PointInfoItem entries, one row each, showing the point name and the value of getPointid.
 * getView inflates or recycles a row through a ViewHolder in its tag, then setViewHolderData fills
 * it from the item at that position.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.db.PointInfoItem;

public class WrongProblemPointAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PointInfoItem> list_wrongPoint = null;

	public WrongProblemPointAdapter(Context mContext, ArrayList<PointInfoItem> list_wrongPoint) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.list_wrongPoint = list_wrongPoint;
	}

	@Override
	public int getCount() {
		return list_wrongPoint.size();
	}

	@Override
	public Object getItem(int position) {
		return list_wrongPoint.get(position);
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
			convertView = mInflater.inflate(R.layout.item_wrongpointitem, null);
			mViewHolder.text_wrongpointitem_name = (TextView) convertView.findViewById(R.id.text_wrongpointitem_name);
			mViewHolder.text_wrongpointitem_count = (TextView) convertView.findViewById(R.id.text_wrongpointitem_count);
			// 给View添加一个标签
			convertView.setTag(mViewHolder);

		} else {
			// 通过转换得到标签
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are written on every call, so a recycled row never shows the previous item's
		// values.
		setViewHolderData(mViewHolder, position);
		return convertView;
	}

	static class ViewHolder {
		TextView text_wrongpointitem_name;
		TextView text_wrongpointitem_count;
	}

	public void setViewHolderData(ViewHolder mViewHolder, final int position) {
		mViewHolder.text_wrongpointitem_name.setText(list_wrongPoint.get(position).getPointname());
		// Concatenating with "" gives setText a String whatever type getPointid returns. An int
		// passed directly would be taken as a resource id.
		mViewHolder.text_wrongpointitem_count.setText("" + list_wrongPoint.get(position).getPointid());
	}

}
