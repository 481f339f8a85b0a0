/*
 * Prepares subject lists for a grade by renaming each subject through Constant.getGradeSubjectName
 * and, for grade IDs 10 and above, keeping only the subject IDs of the chosen stream.
 * OutLineFilter edits the caller's list in place and returns that same list object.
 * WrongSubjectFilter returns its input unchanged.
 */
package xd.lormerio.utils;

import java.util.ArrayList;

import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.db.WrongSubjectItem;

public class WenLiAndGradeFilter {
	/**
	 * IDs 301, 302 and 303 appear in both this array and likeSubejct, so those subjects survive
	 * either stream filter.
	 */
	static int[] wenkeSubject = new int[] {301, 302, 303, 306, 307, 308, 310 };// 文科科目

	static int[] likeSubejct = new int[] { 301, 302, 303, 304, 305, 309, 311 };// 理科科目
	
	/**
	 * Grade IDs below 10 are never filtered, only renamed; the stream type matters only from grade
	 * ID 10 upwards.
	 */
	public static ArrayList<Subject> OutLineFilter(
			ArrayList<Subject> outLine_subjectInfo, int weiLiType, int xueZhi,
			int gradeID) {
		if (gradeID < 10) {// 小学和初中年级
			ArrayList<Subject> subjectInfoList = new ArrayList<>();
			int subSize = outLine_subjectInfo.size();
			for (int i = 0; i < subSize; i++) {
				Subject subject_ = outLine_subjectInfo.get(i);
				subject_.setSubjectName(Constant.getGradeSubjectName(gradeID,
						xueZhi, subject_.getSubjectName()));
				subjectInfoList.add(subject_);
			}
			// The list is cleared and refilled rather than replaced, so callers holding the
			// original reference see the result.
			outLine_subjectInfo.clear();
			outLine_subjectInfo.addAll(subjectInfoList);
			return outLine_subjectInfo;
		} else {// 高中需要过滤文理科选项
			// Type 2 keeps IDs found in likeSubejct: 304 is kept, 306 is dropped. Only kept
			// subjects are renamed.
			if (weiLiType == 2) {// 理科
				ArrayList<Subject> weili = new ArrayList<Subject>();
				 for (int i = 0; i < outLine_subjectInfo.size(); i++) {
					Subject subject = outLine_subjectInfo.get(i);
					int weiId = subject.getSubjectID();
					for (int j = 0; j < likeSubejct.length; j++) {
						if (weiId == likeSubejct[j]) {
							subject.setSubjectName(Constant.getGradeSubjectName(gradeID, xueZhi, subject.getSubjectName()));
							weili.add(subject);
							break;
						}
					}
				}
				outLine_subjectInfo.clear();
				outLine_subjectInfo.addAll(weili);
				return outLine_subjectInfo;
			} else if (weiLiType == 1) {// 文科
				ArrayList<Subject> weili = new ArrayList<Subject>();
				for (int i = 0; i < outLine_subjectInfo.size(); i++) {
					Subject subject = outLine_subjectInfo.get(i);
					int weiId = subject.getSubjectID();
					for (int j = 0; j < wenkeSubject.length; j++) {
						if (weiId == wenkeSubject[j]) {
							subject.setSubjectName(Constant.getGradeSubjectName(gradeID, xueZhi, subject.getSubjectName()));
							weili.add(subject);
							break;
						}
					}
				}
				outLine_subjectInfo.clear();
				outLine_subjectInfo.addAll(weili);
				return outLine_subjectInfo;
			} else {
				// Any other type keeps every subject and only renames them.
				for (int i = 0; i < outLine_subjectInfo.size(); i++) {
					Subject subject = outLine_subjectInfo.get(i);
					subject.setSubjectName(Constant.getGradeSubjectName(gradeID, xueZhi, subject.getSubjectName()));
				}
				return outLine_subjectInfo;
			}
		}
	}
	/**
	 * The stream, xueZhi and grade arguments are not read, and the same list is returned as given.
	 */
	public static ArrayList<WrongSubjectItem> WrongSubjectFilter(
			ArrayList<WrongSubjectItem> outLine_subjectInfo, int weiLiType, int xueZhi,
			int gradeID) {
		return outLine_subjectInfo;
	}
}
