/*
 * Feeds an ExpandableListView in which each group is one History entry and each child is one Paper
 * from that entry's paper list. Group rows show the subject name, the paper count and, when
 * present, the subject's accuracy. Child rows show either the creation time or a teacher name,
 * depending on the paper type, followed by the paper's accuracy. Row widgets are kept in holder
 * objects stored as view tags, so recycled rows skip the findViewById lookups. The adapter also
 * keeps the list view itself, which it uses to attach the child click listener and to collapse
 * groups.
 */
package xd.lormerio.app.usercenter.view;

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
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.usercenter.History;

/**
 * 用户历史适配器
 */
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

	private ExpandableListView list_history_test;// 组件
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<History> groupList;
	private ExpandableListView.OnChildClickListener secondClickEvent;// 二级列表点击事件
	

	/**
	 * The list view and click listener are kept so that getChildView can attach the listener and
	 * onGroupCollapsed can collapse the group.
	 */
	public HistoryExpandableAdapter(ExpandableListView list_history_test,
			Context context, ArrayList<History> groupList,
			ExpandableListView.OnChildClickListener secondClickEvent) {
		this.mContext = context;
		this.list_history_test = list_history_test;
		this.groupList = groupList;
		this.secondClickEvent = secondClickEvent;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setHistory(ArrayList<History> groupList){
		this.groupList=groupList;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public History getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	public int getGroupCount() {
		return groupList.size();
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = new GroupHolder();
		// Only freshly inflated rows look up their widgets and store the holder as a tag; a
		// recycled row takes its holder back from that tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_group_item, null);
			holder.txt_hissub_name = (TextView) convertView.findViewById(R.id.txt_hissub_name);
			holder.txt_hissub_count = (TextView) convertView.findViewById(R.id.txt_hissub_count);
			holder.txt_subject_hard_count = (TextView) convertView.findViewById(R.id.txt_subject_hard_count);
			holder.img_hisright_state = (ImageView) convertView.findViewById(R.id.img_hisright_state);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag(); // 复用已保存的控件
		}

		holder.txt_hissub_name.setText(getGroup(groupPosition).getSubjectInfo().getSubjectName());
		// 判断是否未做过试卷
		if(FormatUtils.isNull(getGroup(groupPosition).getSubjectInfo().getRightRate())){
			holder.txt_subject_hard_count.setText("");//未做过试卷
		}else{
			holder.txt_subject_hard_count.setText(mContext.getString(R.string.accuracy)+getGroup(groupPosition).getSubjectInfo().getRightRate());
		}
		if (isExpanded) {
			holder.img_hisright_state.setBackgroundResource(R.drawable.icon_history_open);
		} else {
			holder.img_hisright_state.setBackgroundResource(R.drawable.icon_history_close);
		}
		// The count is the size of the group's paper list; for example, three papers show "共3套".
		holder.txt_hissub_count.setText("共"+getGroup(groupPosition).getPapers().size()+"套");
		return convertView;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Returns the whole paper list of the group, not one paper; getChildView picks the entry with
	 * childPosition.
	 */
	public ArrayList<Paper> getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getPapers();
	}

	public int getChildrenCount(int groupPosition) {
		int sum = groupList.get(groupPosition).getPapers().size();
		return sum;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Passes the collapse on to the list view held by the adapter.
		list_history_test.collapseGroup(groupPosition);
		super.onGroupCollapsed(groupPosition);
	}

	@SuppressLint("ResourceAsColor")
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The child click listener is attached again each time a child row is built.
		list_history_test.setOnChildClickListener(secondClickEvent); // 二级点击事件
		ChildHolder holder = new ChildHolder();
		// For example, group 0 and child 2 resolve to groupList.get(0).getPapers().get(2).
		Paper mPaper = getChild(groupPosition, childPosition).get(childPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_child_item, null);
			holder.layout_history_expandable=(RelativeLayout) convertView.findViewById(R.id.layout_history_expandable);
			holder.txt_hissub_time = (TextView) convertView.findViewById(R.id.txt_hissub_time);
			holder.txt_subjectchild_hardnum = (TextView) convertView.findViewById(R.id.txt_subjectchild_hardnum);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		setChildData(holder, mPaper, groupPosition, childPosition);
		return convertView;
	}

	public void setChildData(ChildHolder holder, Paper mPaper,
			int groupPosition, int childPosition) {
		// A missing creation time is filled in with the current epoch milliseconds as a string,
		// and this is written back into the Paper itself.
		if(FormatUtils.isNull(mPaper.getCreateTime())){
			mPaper.setCreateTime(String.valueOf((new Date().getTime())));
		}
		if (mPaper.getCreateTime() != null) {
			try {
				holder.txt_hissub_time.setText(mPaper.getCreateTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.txt_hissub_time.setText("");
			if (mPaper.getTeacherName() != null) {
				holder.txt_hissub_time.setText(mPaper.getTeacherName());
			}
		}
		try {
			// Paper types above 4 show the teacher name, with "老师" appended unless it is already
			// there; for example, "Li" becomes "Li老师". A null teacher name throws inside the try,
			// and the catch then blanks the text.
			if (mPaper.getPaperType() > 4) {
				String teacherName = mPaper.getTeacherName();
				if (!teacherName.contains("老师")) {
					teacherName += "老师";
				}
				holder.txt_hissub_time.setText(teacherName);
			} else {
				holder.txt_hissub_time.setText(mPaper.getCreateTime());
			}
		} catch (Exception e) {
			holder.txt_hissub_time.setText("");
			e.printStackTrace();
		}
		// The accuracy line is the localized "accuracy" label followed by the paper's raw right
		// rate.
		holder.txt_subjectchild_hardnum.setText(mContext.getString(R.string.accuracy)+mPaper.getRightRate());
	}

	/**
	 * The ids are plain positions, so they stay the same only while the list order does not
	 * change.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 二级列表数据邦定
	class ChildHolder {
		/**
		 * Root layout of the child row.
		 */
		RelativeLayout layout_history_expandable;//List父布局
		TextView txt_hissub_time;// 时间或老师
		TextView txt_subjectchild_hardnum;// 正确率
	}

	// 一级邦定列表数据类
	class GroupHolder {
		TextView txt_subject_hard;
		TextView txt_hissub_name;// 考试科目
		TextView txt_hissub_count;// 数量
		TextView txt_subject_hard_count;
		ImageView img_hisright_state;// 展开状态图标
	}

}
