/*
 * Shows unfinished JsonPaper items from ArrayAdapter's own list, one per row: the subject name in
 * its subject colour, the raw creation time, the done/total count and a subject image. Each new
 * row is a LinearLayout with the given layout resource inflated into it. Recycled rows are reused,
 * but their child views are looked up again on every call.
 */
package xd.lormerio.app.adapter;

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
import xd.lormerio.app.utils.SubjectColor;

public class UnCompleteAdapter extends ArrayAdapter<JsonPaper> {
	private int resource;
	Context mContext;

	public UnCompleteAdapter(Context context, int resourceId, List<JsonPaper> result) {
		super(context, resourceId, result);
		this.resource = resourceId;
		mContext = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonPaper unComplete = getItem(position);
		LinearLayout imageListView;
		if (convertView == null) {
			// The layout resource is attached inside a new LinearLayout. The cast in the else
			// branch relies on every recycled convertView being such a wrapper made here.
			imageListView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater) getContext().getSystemService(inflater);
			li.inflate(resource, imageListView, true);
		} else {
			imageListView = (LinearLayout) convertView;
		}
		ImageView historyImage = (ImageView) imageListView.findViewById(R.id.UnCompleteImage);
		TextView subjectName = (TextView) imageListView.findViewById(R.id.UnsubjectName);
		TextView subjectTime = (TextView) imageListView.findViewById(R.id.UnsubjectTime);
		TextView subject_hard_count = (TextView) imageListView.findViewById(R.id.someTotal);
		subjectName.setText(unComplete.getSubjectName());
		// SubjectColor returns a color resource id, not a color value
		subjectName.setTextColor(mContext.getResources().getColor(SubjectColor.getSubjectNameNoGrade(unComplete.getSubjectID())));
		// The creation time is shown exactly as the paper holds it, with no date formatting.
		subjectTime.setText(unComplete.getPaperCreateTime());
		// Example: 2 done out of 8 shows "2/8", including when nothing is done ("0/8").
		subject_hard_count.setText(unComplete.getDoneCount() + "/" + unComplete.getTotalCount());
		int subjectImageResourceId = SubjectInfo.getSubjectImageResourceId(unComplete.getSubjectID());
		// -1 means the subject has no image. In that case the background is left as it was, so a
		// recycled row keeps the image it already had.
		if (subjectImageResourceId != -1) {
			historyImage.setBackgroundResource(subjectImageResourceId);
		}

		return imageListView;
	}
}
