/*
 * Shared extra names, so the screen that sends an Intent and the screen that reads it use
 * identical strings; each value equals its field name.
 */
package xd.lormerio.app.constant;

/**
 * Intent / Bundle 的键名。
 */
public class IntentKey {

	public static final String paper_id = "paper_id";
	public static final String subject_id = "subject_id";
	public static final String paper_result = "paper_result";
	public static final String kaochazhishidian = "kaochazhishidian";// 考查知识点
	public static final String rank_userID = "rank_userID";
	public static final String share_shijuan = "share_shijuan";// 分享试卷
	public static final String share_shipin = "share_shipin";// 分享视频
	public static final String share_shiti = "share_shiti";// 分享试题
	public static final String to_add_code = "to_add_code";// 扫码加好友的结果
	public static final String to_detail = "to_detail";
	/**
	 * This key differs from to_detail only by the trailing underscore; the two are separate keys
	 * and must not be swapped.
	 */
	public static final String to_detail_ = "to_detail_";
	public static final String to_detail_isReply = "to_detail_isReply";
	public static final String to_fri_detail = "to_fri_detail";
	public static final String to_fri_detail_friID = "to_fri_detail_friID";
	public static final String to_fri_msgID = "to_fri_msgID";
	public static final String to_fri_saomiao = "to_fri_saomiao";// 扫描来源
}
