/*
 * Holds integer constants; each zhi_ field equals its own suffix number, pic_width and pic_high
 * are both 100, and ling is 0.
 */
package xd.lormerio.app.constant;

public class XueConstant
{

	public static final int jixu_cengping = 80;
	
	public static final int chakan_cengping = 90;
	
	public static final int zhi_62 = 62;
	public static final int zhi_63 = 63;
	
	public static final int zhi_39 = 39;
	public static final int zhi_100 = 100;
	
	public static final int pic_width = 100;
	public static final int pic_high = 100;
	
	public static final int ling = 0;
	
	/**
	 * weike_zuoye and rulut hold the adjacent values 1001 and 1002.
	 */
	public static final int weike_zuoye = 1001;
	public static final int rulut = 1002;
	
}
