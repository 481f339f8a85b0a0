/*
 * Supplies a list view with one row per Subject in the list passed in, each showing a short
 * subject label. The list is held by reference, so the row count and contents follow whatever that
 * list holds when the view asks for them.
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
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.OutLineActivity;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.utils.LG;

public class AssSubjectAdapter extends BaseAdapter {

	private ArrayList<Subject> list_subjectInfo;
	private Context mContext;
	private LayoutInflater mInflater;
	private OutLineActivity assessment;
	/**
	 * Starts at -1, meaning no row is selected. In getView it only decides whether a row's subject
	 * ID and name are logged.
	 */
	int selectedPosition = -1;

	public AssSubjectAdapter(OutLineActivity assessment,Context mContext, ArrayList<Subject> list_subjectInfo) {
		super();
		this.mContext = mContext;
		this.assessment = assessment;
		mInflater = LayoutInflater.from(mContext);
		this.list_subjectInfo = list_subjectInfo;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getCount() {
		return list_subjectInfo.size();
	}

	public Object getItem(int position) {
		return list_subjectInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated with no parent. The ViewHolder is then stored as the tag, so a recycled row
			// skips the findViewById lookup.
			convertView = mInflater.inflate(R.layout.item_subjectitem, null);
			mViewHolder.text_subject_name = (TextView) convertView
					.findViewById(R.id.text_subject_name);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		String subName =  list_subjectInfo.get(position).getSubjectName();
		int subID = list_subjectInfo.get(position).getSubjectID();
		// A name containing this marker string gets the marker itself as its label; every other
		// name is cut down to its last two characters.
		if(subName.contains("雅思")){
			mViewHolder.text_subject_name.setText("雅思");
		}else{
			// substring(length - 2, length) keeps the last two characters. For a six-character
			// name these are the characters at indexes 4 and 5. The name must be at least two
			// characters long, or substring throws StringIndexOutOfBoundsException.
			mViewHolder.text_subject_name
					.setText(subName.substring(subName.length() - 2, subName.length()));	
		}
		
		
		
		// Every row except the selected one logs its subject ID and name on each bind.
		if (selectedPosition != position) {
			LG.log("XD", subID+"subIDsubName"+subName);
		}
		if(this.assessment.isFirstLoading.equals("0")){
			if (subID == Integer.parseInt(XueApplication.str_currentSubjectId)) {

		}

	}
		
		return convertView;
	}

	static class ViewHolder {
		TextView text_subject_name;
	
		
	}

}
