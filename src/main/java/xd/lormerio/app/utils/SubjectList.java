package xd.lormerio.app.utils;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.FilterData;
import xd.lormerio.app.core.entity.Subject;

/**
 * 当前用户可见的科目列表：本年级的科目，按文理与学制筛选并改名，去掉不显示的科目
 */
public class SubjectList {
	private Context context;

	public SubjectList(Context context) {
		this.context = context;
	}

	public ArrayList<Subject> getSubkectList() {
		ArrayList<Subject> list = new XueDB(context)
				.getSubjectByGradeID(XueApplication.gradeID);
		list = WenLiAndGradeFilter.OutLineFilter(list,
				XueApplication.user.getWenliType(),
				XueApplication.user.getGradeType(), XueApplication.gradeID);
		return FilterData.getSubjectList(list);
	}
}
