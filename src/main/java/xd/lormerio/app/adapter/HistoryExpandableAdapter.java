/*
 * Feeds an ExpandableListView with study history. Each History is a group row showing its subject
 * name, accuracy and paper count, and each of its Paper objects is a child row showing a time or
 * teacher name plus an accuracy. Group and child rows are inflated once and then reused through
 * holder objects stored in the view tag, so every bind must overwrite each field it shows. The
 * list view, context and child click listener are given at construction. setHistory only swaps the
 * backing list, so the caller must trigger a refresh for the change to appear.
 */
package xd.lormerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.History;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.utils.FormatUtils;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<History> groupList;
	private ExpandableListView.OnChildClickListener secondClickEvent;
	/**
	 * The list this adapter feeds, kept so the adapter can collapse groups on it and install the
	 * child click listener.
	 */
	private ExpandableListView list_history_test;

	public HistoryExpandableAdapter(
			ExpandableListView list_history_test, Context mContext,
			ArrayList<History> groupList, ExpandableListView.OnChildClickListener secondClickEvent) {
		this.mContext = mContext;
		this.list_history_test = list_history_test;
		this.groupList = groupList;
		this.secondClickEvent = secondClickEvent;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the group list without notifying observers; call notifyDataSetChanged afterwards to
	 * redraw.
	 */
	public void setHistory(ArrayList<History> groupList) {
		this.groupList = groupList;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public History getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = new GroupHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_group_item, null);
			groupHolder.txt_hissub_name = (TextView) convertView
					.findViewById(R.id.txt_hissub_name);
			groupHolder.txt_hissub_count = (TextView) convertView
					.findViewById(R.id.txt_hissub_count);
			 groupHolder.txt_subject_hard_count = (TextView)
			 convertView
			 .findViewById(R.id.txt_subject_hard_count);
			groupHolder.img_hisright_state = (ImageView) convertView
					.findViewById(R.id.img_hisright_state);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.txt_hissub_name.setText(getGroup(groupPosition)
				.getSubjectInfo().getSubjectName());
		// An empty rate, as judged by FormatUtils.isNull, blanks the label, so a reused row never
		// shows the previous group's accuracy. Otherwise the localized accuracy label is followed
		// by the raw rate string.
		if (FormatUtils.isNull(getGroup(groupPosition).getSubjectInfo().getRightRate())) {
			groupHolder.txt_subject_hard_count.setText("");
		} else {
			groupHolder.txt_subject_hard_count.setText(mContext.getString(R.string.accuracy)
					+ getGroup(groupPosition).getSubjectInfo().getRightRate());
		}
		// The arrow icon follows the expanded state passed in by the list, not anything stored in
		// the adapter.
		if (isExpanded) {
			groupHolder.img_hisright_state
					.setBackgroundResource(R.drawable.icon_history_open);
		} else {
			groupHolder.img_hisright_state
					.setBackgroundResource(R.drawable.icon_history_close);
		}
		// The count is the size of the group's paper list, so a group with 3 papers reads 共3套.
		groupHolder.txt_hissub_count.setText("共" + getGroup(groupPosition).getPapers().size()
				+ "套");
		return convertView;
	}

	class GroupHolder {
		TextView txt_hissub_name;
		TextView txt_hissub_count;
		TextView txt_subject_hard;
		ImageView img_hisright_state;
		TextView txt_subject_hard_count;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public ArrayList<Paper> getChild(int groupPosition, int childPosition) {
		// Returns the group's whole paper list rather than one paper; callers pick the child by
		// indexing this list with childPosition.
		return groupList.get(groupPosition).getPapers();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child row per paper in the group.
		int length = groupList.get(groupPosition).getPapers().size();
		return length;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Collapses the group on the list view as well before passing the event to the base class.
		list_history_test.collapseGroup(groupPosition);
		super.onGroupCollapsed(groupPosition);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The child click listener is reinstalled on the list each time a child row is bound.
		list_history_test.setOnChildClickListener(secondClickEvent);
		ChildHolder childHolder = new ChildHolder();
		// Indexes the list returned by getChild, so childPosition must be below that group's paper
		// count.
		Paper mPaper = getChild(groupPosition, childPosition).get(childPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_child_item, null);
			childHolder.layout_history_expandable = (RelativeLayout) convertView
					.findViewById(R.id.layout_history_expandable);
			childHolder.txt_hissub_time = (TextView) convertView
					.findViewById(R.id.txt_hissub_time);
			childHolder.txt_subjectchild_hardnum = (TextView) convertView
					.findViewById(R.id.txt_subjectchild_hardnum);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		setChildData(childHolder, mPaper, groupPosition, childPosition);

		return convertView;
	}

	/**
	 * Fills one child row. The time label ends up holding either the teacher name (paper types
	 * above 4) or the creation time, and the second label holds the paper's accuracy.
	 */
	public void setChildData(ChildHolder childHolder, Paper mPaper, int groupPosition, int childPosition) {
		/**
		 *处理创建时间为null的情况
		 */
		if (FormatUtils.isNull(mPaper.getCreateTime())) {
			// A missing creation time is replaced with the current time in milliseconds and
			// written back into the Paper, so the row shows that number and later binds see it
			// too.
			long currentTime = new Date().getTime();
			mPaper.setCreateTime(String.valueOf(currentTime));
		}

		/**
		 *创建时间显示逻辑
		 */
		if (mPaper.getCreateTime() != null) {
			try {
				childHolder.txt_hissub_time.setText(mPaper.getCreateTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			childHolder.txt_hissub_time.setText("");

			if (mPaper.getTeacherName() != null) {
				childHolder.txt_hissub_time.setText(mPaper.getTeacherName());
			}
		}

		try {
			// For types above 4, a teacher name X becomes X老师 unless it already contains 老师. Any
			// exception here, such as a null teacher name failing on contains, blanks the label
			// instead.
			if (mPaper.getPaperType() > 4) {
				String teacherNameShow = mPaper.getTeacherName();
				/**
				 *判断老师名字后边是否包含"老师"两个字
				 */
				if (!teacherNameShow.contains("老师")) {
					teacherNameShow = teacherNameShow + "老师";
				}
				childHolder.txt_hissub_time.setText(teacherNameShow);

			} else {
				// Other types overwrite whatever the earlier block set with the creation time.
				childHolder.txt_hissub_time.setText(mPaper.getCreateTime());
			}
		} catch (Exception e) {
			childHolder.txt_hissub_time.setText("");
			e.printStackTrace();
		}

		// The rate is appended after the localized accuracy label with no formatting.
		childHolder.txt_subjectchild_hardnum.setText(mContext.getString(R.string.accuracy) + mPaper.getRightRate());
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildHolder {
		TextView txt_hissub_time;
		TextView txt_subjectchild_hardnum;
		RelativeLayout layout_history_expandable;
	}

}
