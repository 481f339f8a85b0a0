/*
 * Binds a list of Subject entries to items that show an icon and the last two characters of each
 * subject name. One selected index, set from outside through setSelectedPosition, picks the item's
 * look. The selected item gets the highlighted icon from Constant.getOutSub(id, true) and the
 * chosen text colour. Every other item gets the plain icon and white text. While the owning
 * OutLineActivity's isFirstLoading equals "0", the item whose ID matches
 * XueApplication.str_currentSubjectId is also highlighted.
 */
package xd.lormerio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.test.OutLineActivity;

public class AssSubjectAdapter extends BaseAdapter {
	private ArrayList<Subject> list_subjectInfo;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, because positions start at 0, so every item draws unselected until
	 * setSelectedPosition is called.
	 */
	int selectedPosition = -1;// 当前选中的是哪一项
	private OutLineActivity assessment;

	public AssSubjectAdapter(OutLineActivity assessment, Context mContext,
			ArrayList<Subject> list_subjectInfo) {
		this.mContext = mContext;
		this.assessment = assessment;
		mInflater = LayoutInflater.from(mContext);
		this.list_subjectInfo = list_subjectInfo;
	}

	/**
	 * Only stores the index; items already on screen change only when getView runs for them again.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list_subjectInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return list_subjectInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new view is inflated once and its child views are cached in a ViewHolder tag; a
		// recycled view reuses that holder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_subjectitem, null);
			mViewHolder.img_subject = (ImageView) convertView
					.findViewById(R.id.img_subject);
			mViewHolder.text_subject_name = (TextView) convertView
					.findViewById(R.id.text_subject_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String subName = list_subjectInfo.get(position).getSubjectName();
		int subID = list_subjectInfo.get(position).getSubjectID();

		// Only the last two characters are shown, so a name such as "Physics" displays "cs". A
		// name shorter than two characters makes substring throw.
		mViewHolder.text_subject_name
				.setText(subName.substring(subName.length() - 2,
						subName.length()));
		// Both branches set the icon and the text colour, so a recycled view never keeps the
		// previous item's highlight.
		if (selectedPosition == position) {
			mViewHolder.img_subject.setBackgroundResource(Constant
					.getOutSub(subID, true));
			// 文字颜色
			mViewHolder.text_subject_name.setTextColor(mContext.getResources()
					.getColor(R.color.outline_choose_subject_name_color));
		} else {
			Log.d("XD",
					Constant.getOutSub(subID, false) + "返回的Resource++" + subID
							+ "名字++"
							+ list_subjectInfo.get(position).getSubjectName());
			mViewHolder.img_subject.setBackgroundResource(Constant.getOutSub(subID, false));
			mViewHolder.text_subject_name.setTextColor(mContext.getResources()
					.getColor(R.color.White));
		}
		// Runs after the selection branch, so the current subject's highlight overrides the
		// unselected look. parseInt throws if str_currentSubjectId is not a number.
		if (assessment.isFirstLoading.equals("0")) {
			if (subID == Integer.parseInt(XueApplication.str_currentSubjectId)) {
				mViewHolder.img_subject.setBackgroundResource(Constant.getOutSub(subID, true));
				// 文字颜色
				mViewHolder.text_subject_name.setTextColor(mContext
						.getResources().getColor(
								R.color.outline_choose_subject_name_color));
			}

		}

		return convertView;

	}

	static class ViewHolder {
		ImageView img_subject;
		TextView text_subject_name;
	}

}
