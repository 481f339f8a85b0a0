/*
 * Chooses subject ID sets and subject display names by grade.
 */
package xd.lormerio.app.constant;

/**
 * 年级对应的科目：gradeID 小于 7 为小学科目 10x，7-10 为初中 20x，11-13 为高中 30x。
 */
public class GradeSubjectInfo {

	private static final int[] PRIMARY = { 101, 102, 103, 104, 105 };
	private static final int[] JUNIOR = { 201, 202, 203, 204, 205, 206, 207, 208, 209 };
	private static final int[] SENIOR = { 301, 302, 303, 304, 305, 306, 307, 308, 309 };

	public static int[] getGradeSubjectIDs(int gradeID) {
		if (gradeID < 7) {
			// The same static array is returned on every call, not a copy, so callers must not
			// write to it.
			return PRIMARY;
		} else if (gradeID < 11) {
			return JUNIOR;
		}
		return SENIOR;
	}

	/**
	 * 5-4学制的六年级已是初中，学的仍是小学科目，科目名按初中显示。
	 */
	public static String getGradeSubjectName(int gradeID, int gradeType, String subjectName) {
		if (gradeType == 1 && gradeID == 6 && subjectName != null) {
			// Every occurrence of 小学 is replaced; for example, 小学数学 becomes 初中数学.
			return subjectName.replace("小学", "初中");
		}
		return subjectName;
	}
}
