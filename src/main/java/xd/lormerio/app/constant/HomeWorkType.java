/*
 * Turns an exam type code into its label; any code not listed, such as 5, 6, 7, 9 or 10, falls to
 * the default.
 */
package xd.lormerio.app.constant;

/**
 * 试卷来源（ExamType）的显示文字：0 自主练习，5-10 老师布置，8 模拟卷，21 错题练习，1001 微课作业。
 */
public class HomeWorkType {

	public static String getHomeWorkType(int examType, String createTime) {
		switch (examType) {
		case 0:
			return "自主练习";
		case 8:
			return "模拟试卷";
		case 21:
			return "错题练习";
		case XueConstant.weike_zuoye:
			return "微课作业";
		default:
			return "老师布置";
		}
	}
}
