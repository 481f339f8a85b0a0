/*
 * Holds table names and entity keys as string constants. Names beginning with table_ resolve to
 * values with the core_ prefix, while MissionTask, UserInfo, GradeInfo and the ranking and friend
 * entries use their constant name as their value.
 */
package xd.lormerio.app.constant;

/**
 * table_temp equals the bare core_ prefix that the other table_ values share. table_wrong_question
 * is the one table_ constant whose value does not follow its field name: it is core_wrong_attr, so
 * search by value when tracing that table.
 */
public class TableName {
	/**
	 * 临时数据表
	 */
	public static final String table_temp = "core_";
	/**
	 * 用户信息表
	 */
	public static final String table_user = "core_user";
	/**
	 * 年级信息表
	 */
	public static final String table_grade = "core_grade";
	/**
	 * 科目信息表
	 */
	public static final String table_subject = "core_subject";
	/**
	 * 试卷内容表
	 */
	public static final String table_paper = "core_paper";
	/**
	 * 试题内容表
	 */
	public static final String table_question = "core_question";
	/**
	 * 试题属性
	 */
	public static final String table_question_attr = "core_question_attr";
	/**
	 * 试题选项表
	 */
	public static final String table_question_option = "core_question_option";
	/**
	 * 试卷知识点表
	 */
	public static final String table_outline = "core_outline";
	/**
	 * 试卷知识点属性
	 */
	public static final String table_outline_pr = "core_outline_pr";
	/**
	 * 知识点表
	 */
	public static final String table_point = "core_point";
	/**
	 * 知识点详情表
	 */
	public static final String table_subject_pr = "core_subject_pr";
	/**
	 * 图片表
	 */
	public static final String table_image = "core_image";
	/**
	 * 视频表
	 */
	public static final String table_video = "core_video";
	/**
	 * 错题本
	 */
	public static final String table_wrong_question = "core_wrong_attr";
	/**
	 * 我的笔记
	 */
	public static final String table_note = "core_note";
	/**
	 * 签到记录
	 */
	public static final String table_sign_record = "core_sign_record";
	// 任务
	public static final String MissionTask = "MissionTask";
	// 用户信息
	public static final String UserInfo = "UserInfo";
	// 用户年级&课程信息
	public static final String GradeInfo = "GradeInfo";
	
	//**排名实体**//
	/**我的班级排名**/
	public static final String TopicCrankEntity="TopicCrankEntity";
	/**我的班级和全班排名**/
	public static final String GetMyRankEntity="GetMyRankEntity";
	/**我的好友**/
	public static final String FriendEntity="FriendEntity";
}
