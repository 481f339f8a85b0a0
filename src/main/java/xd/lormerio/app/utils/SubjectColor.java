package xd.lormerio.app.utils;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;

/**
 * 科目的文字颜色（返回颜色资源 id，调用方再用 getColor 取值）
 */
public class SubjectColor {

	public static int getSubjectNameNoGrade(int subjectID) {
		String name = SubjectInfo.getSubjectNameNoGrade(subjectID);
		if (name.equals("语文")) {
			return R.color.subject_yuwen;
		} else if (name.equals("数学")) {
			return R.color.subject_shuxue;
		} else if (name.equals("英语") || name.equals("雅思")) {
			return R.color.subject_yingyu;
		} else if (name.equals("物理") || name.equals("科学")) {
			return R.color.subject_wuli;
		} else if (name.equals("化学")) {
			return R.color.subject_huaxue;
		} else if (name.equals("生物")) {
			return R.color.subject_shengwu;
		} else if (name.equals("历史") || name.equals("政治")
				|| name.equals("地理")) {
			return R.color.subject_wenke;
		}
		return R.color.subject_other;
	}
}
