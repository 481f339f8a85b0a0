/*
 * Changing any value here leaves preferences saved under the old name unreachable.
 */
package xd.lormerio.app.constant;

/**
 * SharedPreferences 的键名。多数键后接 studentID 区分用户；subject_pr/outline_pr 用 String.format 填入 studentID。
 */
public class SPKey {

	/**
	 * 试卷加载时间范围：1 一周，2 一个月，3 三个月。有的调用先 String.format(task_Time, studentID)，有的直接读，
	 * 所以不含 %s，两种写法得到同一个键。
	 */
	public static final String task_Time = "task_time";
	/**
	 * String.format(subject_pr, 1234) gives "subject_pr_1234"; concatenating instead of formatting
	 * would keep the literal %s in the key.
	 */
	public static final String subject_pr = "subject_pr_%s";// 科目掌握率（缓存的应答）
	public static final String outline_pr = "outline_pr_%s";// 大纲掌握率（缓存的应答）
	/**
	 * Keys ending in an underscore are used by concatenation; for example, subject_switch + 102
	 * gives "subject_switch_102".
	 */
	public static final String subject_switch = "subject_switch_";// + subjectID
	public static final String notice_default = "notice_default_";
	public static final String load_question_rank_data = "load_question_rank_data_";
	public static final String last_login_question_count = "last_login_question_count_";
	public static final String last_login_rank = "last_login_rank_";
	public static final String today_done_question_count_new = "today_done_question_count_new_";
	public static final String today_done_question_count_old = "today_done_question_count_old_";
	public static final String user_done_question_count_new = "user_done_question_count_new_";
	public static final String user_done_question_count_old = "user_done_question_count_old_";
	public static final String user_rank_new = "user_rank_new_";
	public static final String user_rank_old = "user_rank_old_";
}
