/*
 * Shows each grade ID in the array as a row whose text is Constant.getGradeName(gradeID,
 * gradeType), with the row's grade mark image always hidden. A new row inflates the given layout
 * into a fresh LinearLayout. A recycled row is cast back to LinearLayout and filled again.
 */
package xd.lormerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.core.Constant;

public class GradeAdapter extends ArrayAdapter<Integer> {
	/**
	 * These view fields are overwritten on every getView call, so they only point into the row
	 * bound last.
	 */
	TextView GradeName;// 年级名称
	ImageView grade_mark;
	int gradeType;
	int SelectID;
	Context mContext;
	int currentgradeID;
	private int resource;
	private Integer[] gradeIds;

	public GradeAdapter(Context context, int currentgradeID, int gradeType,
			int ResourceId, Integer[] objects) {
		super(context, ResourceId, objects);
		this.resource = ResourceId;
		this.gradeIds = objects;
		this.gradeType = gradeType;
		this.currentgradeID = currentgradeID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int gradeID = gradeIds[position];
		LinearLayout listView = null;
		// Inflating with attachToRoot true puts the layout inside the wrapper, so every returned
		// view is a LinearLayout, as the cast in the else branch needs.
		if (convertView == null) {
			listView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(
					inflater);
			li.inflate(resource, listView, true);
		} else {
			listView = (LinearLayout) convertView;

		}
		GradeName = (TextView) listView.findViewById(R.id.txtGrade);
		grade_mark = (ImageView) listView.findViewById(R.id.grade_mark);

		GradeName.setText(Constant.getGradeName(gradeID, gradeType));
		grade_mark.setVisibility(View.GONE);
		
		return listView;
	}

}
