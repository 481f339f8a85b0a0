/*
 * Adapts a list of JsonPaper items to list rows. getView reuses a recycled row or inflates the
 * resource into a new LinearLayout, then fills in the subject name, creation time, a "done/total"
 * count and a subject image.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.JsonPaper;

public class UnCompleteAdapter extends ArrayAdapter<JsonPaper> {
	private int resource;
	Context mContext;

	public UnCompleteAdapter(Context context, int resource,
			List<JsonPaper> unCompletes) {
		super(context, resource, unCompletes);
		this.resource = resource;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonPaper unComplete = getItem(position);
		LinearLayout cacheListView;
		// New rows wrap the inflated resource in a LinearLayout, and recycled rows are cast back
		// to that wrapper type.
		if (null == convertView) {
			cacheListView = new LinearLayout(getContext());
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource, cacheListView, true);
		} else {
			cacheListView = (LinearLayout) convertView;
		}
		// 取得相应ID的对象
		ImageView historyImage = (ImageView) cacheListView
				.findViewById(R.id.UnCompleteImage);
		TextView subjectName = (TextView) cacheListView
				.findViewById(R.id.UnsubjectName);
		TextView subjectTime = (TextView) cacheListView
				.findViewById(R.id.UnsubjectTime);
		TextView subject_hard_count = (TextView) cacheListView.
				findViewById(R.id.someTotal);

		// 设置新的值
		subjectName.setText(unComplete.getSubjectName());
		subjectTime.setText(unComplete.getPaperCreateTime());
		subject_hard_count.
		setText(unComplete.getDoneCount() + "/" + unComplete.getTotalCount());
		int resourceID = SubjectInfo.getSubjectImageResourceId(unComplete
				.getSubjectID());
		// -1 means there is no image for the subject, and the existing background is left
		// unchanged.
		if (resourceID != -1) {
			historyImage.setBackgroundResource(resourceID);
		}

		return cacheListView;
	}
}
