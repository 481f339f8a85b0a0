/*
 * Fills one list row per WrongSubjectItem with the subject name, the wrong-answer count followed
 * by 道, and the subject icon. Rows are reused through a ViewHolder stored in each view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.db.WrongSubjectItem;

public class WrongAdapter extends ArrayAdapter<WrongSubjectItem> {
	/**
	 * Layout id inflated for each new row; it must contain wrongImage, wrongSubjectName and
	 * wrong_count.
	 */
	private int resource;
	Context mContext;
	private LayoutInflater mInflater;

	public WrongAdapter(Context context, int resource,
			List<WrongSubjectItem> objects) {
		super(context, resource, objects);
		this.resource = resource;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WrongSubjectItem subjectItem = getItem(position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated without a parent; the ListView attaches the returned row.
			convertView = mInflater.inflate(resource, null);
			mViewHolder.historyImage = (ImageView) convertView
					.findViewById(R.id.wrongImage);// 科目图标
			mViewHolder.subjectName = (TextView) convertView
					.findViewById(R.id.wrongSubjectName);// 科目名称
			mViewHolder.subject_count = (TextView) convertView
					.findViewById(R.id.wrong_count);// 科目错题数
			// Storing the holder lets recycled rows skip the three lookups.
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.subjectName.setText(subjectItem.getSubjectName());// 科目名称
		mViewHolder.subject_count.setText(subjectItem.getWrongCount() + "道");// 错题数
		// The subject ID is stored as a string and parsed here; a non-numeric value throws
		// NumberFormatException.
		int subjectImageResourceId = SubjectInfo
				.getSubjectImageResourceId(Integer.parseInt(subjectItem
						.getSubjectID()));
		// A result of -1 means no icon is known, so the background is left unchanged.
		if (subjectImageResourceId != -1) {
			mViewHolder.historyImage.setBackgroundResource(subjectImageResourceId);// 科目图标
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView historyImage;// 科目图片
		TextView subjectName, subject_count;// 科目名称，错题数
	}

}
