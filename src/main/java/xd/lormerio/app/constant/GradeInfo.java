/*
 * Maps grade numbers to Chinese grade names, and to SQL lists of all grades in the same school
 * stage.
 */
package xd.lormerio.app.constant;

/**
 * 年级编号与名称。gradeID 1-6 小学，7-10 初中，11-13 高中；gradeType 1（5-4学制）时 6 年级算初中一年级。
 */
public class GradeInfo {

	private static final String[] NUM = { "一", "二", "三", "四", "五", "六" };

	public static String getGradeName(int gradeID) {
		return getGradeName(gradeID, 0);
	}

	public static String getGradeName(int gradeID, int gradeType) {
		// gradeID 8 with type 0 gives 初中二年级, and gradeID 6 with type 1 gives 初中一年级. At most four
		// junior grades are named, and IDs outside every range give an empty string.
		int firstJunior = gradeType == 1 ? 6 : 7;
		if (gradeID >= 1 && gradeID < firstJunior) {
			return "小学" + NUM[gradeID - 1] + "年级";
		} else if (gradeID >= firstJunior && gradeID <= 10 && gradeID - firstJunior < 4) {
			return "初中" + NUM[gradeID - firstJunior] + "年级";
		} else if (gradeID >= 11 && gradeID <= 13) {
			return "高中" + NUM[gradeID - 11] + "年级";
		}
		return "";
	}

	/**
	 * 与 gradeID 同一学段的全部年级，写成 SQL 的 in 列表，如 "(7,8,9,10)"。
	 */
	public static String getGradeLevel(int gradeID, int gradeType) {
		int firstJunior = gradeType == 1 ? 6 : 7;
		int from, to;
		// Any ID above 10 falls into the senior range, even past 13; gradeID 3 with type 1 yields
		// "(1,2,3,4,5)".
		if (gradeID < firstJunior) {
			from = 1;
			to = firstJunior - 1;
		} else if (gradeID <= 10) {
			from = firstJunior;
			to = 10;
		} else {
			from = 11;
			to = 13;
		}
		StringBuilder sb = new StringBuilder("(");
		for (int i = from; i <= to; i++) {
			sb.append(i == from ? "" : ",").append(i);
		}
		return sb.append(")").toString();
	}
}
