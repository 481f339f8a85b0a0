/*
 * Shows PicEntity items as rows of a picture, loaded by DataUtil.displayImageView, and a name.
 * Instead of using the ListView's convertView, it keeps one inflated view per position in
 * convertViewMap and returns that same view whenever the position is requested again, rebinding
 * its data each time. The row layout comes from the resource ID passed to the constructor.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.entity.PicEntity;

public class ShareCodeGradeAdapter extends ArrayAdapter<PicEntity> {

	private List<PicEntity> picEntities = null;
	private LayoutInflater inflater;
	/**
	 * Entries are only added, never removed, so after scrolling through 50 rows the map holds 50
	 * views.
	 */
	HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();// 声明一个Map对象用来存储已经创建过的View
	Context mContext;
	private int resource;

	public ShareCodeGradeAdapter(Context context, int ResourceId, List<PicEntity> picEntities) {
		// No list is handed to the superclass; the row count comes from the overridden getCount
		// over picEntities.
		super(context, ResourceId);
		resource = ResourceId;
		mContext = context;
		this.picEntities = picEntities;
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return picEntities.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		PicEntity item = picEntities.get(position);

		// The convertView argument is ignored; reuse is decided solely by whether this position
		// already has a stored view.
		if (convertViewMap.get(position) == null) {// 判断key为position值的View是否存在在HashMap里面，不存在则直接创建新的View，然后存入HashMap
			holder = new ViewHolder();
			convertView = inflater.inflate(resource, null);
			holder.code_student_pic = (ImageView) convertView.findViewById(R.id.code_student_pic);
			holder.code_student_name = (TextView) convertView.findViewById(R.id.code_student_name);
			convertView.setTag(holder);
			convertViewMap.put(position, convertView);
		} else {
			convertView = convertViewMap.get(position);// 这里实际上就是返回HashMap里面key为position的值，也就是该位置所对应的View
			holder = (ViewHolder) convertView.getTag();
		}

		// Image and name are rebound even on a cached view, so changes to the entity at this
		// position still appear.
		DataUtil.displayImageView(item.getPicUrl(), holder.code_student_pic, mContext);
		holder.code_student_name.setText(item.getPicName());

		return convertView;
	}

	private static class ViewHolder {
		ImageView code_student_pic;
		TextView code_student_name;
	}

}
