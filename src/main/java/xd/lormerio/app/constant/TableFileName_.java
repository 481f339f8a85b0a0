/*
 * Holds string keys for user and friend record fields; each value matches its constant name, and
 * sortLetters holds the key for the first-letter field used for ordering.
 */
package xd.lormerio.app.constant;

public class TableFileName_ {
	/**
	 * Same value as TableFileName._id, so either constant reaches the same key.
	 */
	public static final String _id = "_id";
	/**
	 * 用户ID
	 */
	public static final String ID = "ID";
	/**
	 * 真实姓名
	 */
	public static final String RealName = "RealName";
	/**
	 * 姓别
	 */
	public static final String Sex = "Sex";
	/**
	 * 头像地址
	 */
	public static final String Picture = "Picture";
	/**
	 * 年级ID
	 */
	public static final String GradeID = "GradeID";
	/**
	 * 年级名字
	 */
	public static final String GradeName = "GradeName";
	/**
	 * 学校ID
	 */
	public static final String SchoolID = "SchoolID";
	/**
	 * 学校名字
	 */
	public static final String SchoolName = "SchoolName";
	/**
	 * 首字母
	 */
	public static final String sortLetters = "sortLetters";
	/**
	 * Kept apart from ID, which holds the user's own id.
	 */
	public static final String UserID = "UserID";  //好友use_id kv
}
