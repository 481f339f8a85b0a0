/*
 * Adds nothing to GetMyRankEntity beyond fixing serialVersionUID.
 */
package xd.lormerio.app.core.entity;

/*
 * 全国排行榜
 */
public class QuanGuoRrankEntity extends GetMyRankEntity {
	private static final long serialVersionUID = 1L;

}
