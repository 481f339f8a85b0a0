/*
 * Narrows a list of Subject entries by gradeID and weiLiType, and rewrites each kept entry's name
 * through GradeSubjectInfo.getGradeSubjectName. The filtering happens in place: the caller's list
 * is cleared and refilled, and that same list object is returned. WrongSubjectFilter hands its
 * list back as given.
 */
package xd.lormerio.app.utils;

import java.util.ArrayList;

import xd.lormerio.app.constant.GradeSubjectInfo;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.db.WrongSubjectItem;

public class WenLiAndGradeFilter {
	/**
	 * Subject IDs kept when weiLiType is 1; 301, 302 and 303 also appear in likeSubejct, so these
	 * three survive either choice.
	 */
	static int[] wenkeSubject = { 301, 302, 303, 306, 307, 308, 310 };
	/**
	 * Subject IDs kept when weiLiType is 2.
	 */
	static int[] likeSubejct = { 301, 302, 303, 304, 305, 309, 311 };

	/**
	 * The Subject objects themselves are renamed, so any other holder of these references also
	 * sees the new names.
	 */
	public static ArrayList<Subject> OutLineFilter(
			ArrayList<Subject> outLine_subjectInfo, int weiLiType, int xueZhi,
			int gradeID) {
		// Below grade 10 no entry is dropped whatever weiLiType is; every entry is only renamed.
		if (gradeID < 10) {
			ArrayList<Subject> subjectInfoList = new ArrayList<Subject>();
			int subSize = outLine_subjectInfo.size();
			for (int i = 0; i < subSize; i++) {
				Subject subject_ = outLine_subjectInfo.get(i);
				subject_.setSubjectName(GradeSubjectInfo.getGradeSubjectName(
						gradeID, xueZhi, subject_.getSubjectName()));
				subjectInfoList.add(subject_);
			}
			// Clearing and refilling, instead of returning the new list, keeps the caller's
			// reference valid, so code holding outLine_subjectInfo sees the result without using
			// the return value.
			outLine_subjectInfo.clear();
			outLine_subjectInfo.addAll(subjectInfoList);
		} else {

			// From grade 10 up, an entry is kept only when its ID matches one in the array; e.g.
			// ID 304 survives type 2 but is dropped for type 1, and the inner break stops the scan
			// at the first match.
			if (weiLiType == 2) {
				ArrayList<Subject> weili = new ArrayList<Subject>();
				for (int i = 0; i < outLine_subjectInfo.size(); i++) {
					Subject subject = outLine_subjectInfo.get(i);
					int weiId = (subject).getSubjectID();

					for (int j = 0; j < likeSubejct.length; j++) {
						if (weiId == likeSubejct[j]) {
							subject.setSubjectName(GradeSubjectInfo
									.getGradeSubjectName(gradeID, xueZhi,
											subject.getSubjectName()));
							weili.add(subject);
							break;
						}
					}
				}
				outLine_subjectInfo.clear();
				outLine_subjectInfo.addAll(weili);
			} else if (weiLiType == 1) {
				// Same pass as the branch above, matched against wenkeSubject.
				ArrayList<Subject> weili = new ArrayList<Subject>();
				for (int i = 0; i < outLine_subjectInfo.size(); i++) {
					Subject subject = outLine_subjectInfo.get(i);
					int weiId = subject.getSubjectID();

					for (int j = 0; j < wenkeSubject.length; j++) {
						if (weiId == wenkeSubject[j]) {
							subject.setSubjectName(GradeSubjectInfo
									.getGradeSubjectName(gradeID, xueZhi,
											subject.getSubjectName()));
							weili.add(subject);
							break;
						}
					}
				}
				outLine_subjectInfo.clear();
				outLine_subjectInfo.addAll(weili);
			} else {
				// Any other weiLiType keeps all entries and only renames them, so no list rebuild
				// is needed here.
				for (int i = 0; i < outLine_subjectInfo.size(); i++) {
					Subject subject = outLine_subjectInfo.get(i);
					subject.setSubjectName(GradeSubjectInfo
							.getGradeSubjectName(gradeID, xueZhi,
									subject.getSubjectName()));
				}
			}
		}
		// The returned list is the argument itself, never a copy.
		return outLine_subjectInfo;
	}
	
	
	/**
	 * No filtering or renaming is applied; the given list object is returned.
	 */
	public static ArrayList<WrongSubjectItem> WrongSubjectFilter(
			ArrayList<WrongSubjectItem> outLine_subjectInfo, int weiLiType, int xueZhi,
			int gradeID) {
		return outLine_subjectInfo;
	}	

}
