/*
 * Turns ranking numbers into encouragement messages for the question-practice screens. Each public
 * method maps its argument to a band or exact value and returns an Object array whose slot 0 is
 * the message String and slot 1 the drawable resource ID as an Integer, or null when no case
 * matches, so callers must check for null before casting. One instance is shared through
 * getInstance.
 */
package xd.lormerio.app.utils;

import android.content.Context;

import xd.lormerio.app.R;

public class QuestionExcitation {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static QuestionExcitation instance;
	private Context context;

	private QuestionExcitation(Context context) {
		// Keeping the application context stops the long-lived instance from holding on to
		// whatever Activity was passed in.
		this.context = context.getApplicationContext();
	}

	public static QuestionExcitation getInstance(Context context) {
		if (instance == null)
			instance = new QuestionExcitation(context);
		return instance;
	}

	/**
	 * 
	 * 自测排行激励
	 * 
	 * @param peopleNum
	 *            击败人数
	 * @param BeyondNum
	 *            上次排行击败人数
	 * @param todayNum
	 *            获取今天做题数量
	 * @param surpassNum
	 *            差距人数
	 * 
	 * @return 输出文字，以及图片 (String paiHangJiLiString, int paiHangJiLiDrawable)
	 */
	public Object[] zuoTiPaiHangJiLi(int peopleNum, int BeyondNum, int todayNum,
			int surpassNum) {
		int paiHangJiLiDrawable;
		String paiHangJiLiString;
		// Slot 0 gets the message and slot 1 the drawable ID, autoboxed to Integer.
		Object[] objects = new Object[2];
		// Bands on peopleNum: at most -1001, -1000 to -201, -200 to -51, -50 to -1, exactly 0, 1
		// to 30, 31 to 100, and 101 up. They cover every int, so this method always returns an
		// array. peopleNum only picks the band and is not shown; -150, for example, lands in the
		// third band and yields its text built from BeyondNum, todayNum and surpassNum with
		// ztl_jzl.
		if (peopleNum <= -1001) {
			paiHangJiLiString = "醒醒！你已被" + BeyondNum + "名同学超过了，今天做" + todayNum + "题可追上"
					+ surpassNum + "名";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_szl;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum < -200 && peopleNum >= -1000) {
			paiHangJiLiString = "衰！你已被" + BeyondNum + "名同学超过了，今天做" + todayNum + "题可追上"
					+ surpassNum + "名";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_cry;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum < -50 && peopleNum >= -200) {
			paiHangJiLiString = "哎呀！你已被" + BeyondNum + "名同学超过，今天做" + todayNum + "题可追上"
					+ surpassNum + "名";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_jzl;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum <= -1 && peopleNum >= -50) {
			paiHangJiLiString = "小心！你已被" + BeyondNum + "名同学超过，今天做" + todayNum + "题可追上"
					+ surpassNum + "名";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_zyzy;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum == 0) {
			paiHangJiLiString = "哦，你没有被任何人超过！今天做" + todayNum + "题可追上"
					+ surpassNum + "名";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_sjl;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum >= 1 && peopleNum <= 30) {
			paiHangJiLiString = "不错！你上次打败了" + BeyondNum + "名同学，今天做" + todayNum + "题可打败"
					+ surpassNum + "人";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_sjl;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum >= 31 && peopleNum <= 100) {
			paiHangJiLiString = "很棒！你上次打败了" + BeyondNum + "名同学，今天做" + todayNum + "题可打败"
					+ surpassNum + "人";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_dmz;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum >= 101) {
			paiHangJiLiString = "极好！你上次打败了" + BeyondNum + "名同学，今天做" + todayNum + "题可打败"
					+ surpassNum + "人";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_gz;
			objects[1] = paiHangJiLiDrawable;
		} else {
			objects = null;
		}
		return objects;
	}

	/**
	 * 全国排名里程碑
	 * 
	 * @param BeyondNum
	 *            名次
	 * @param differNum
	 *            离前一名的差题
	 */
	public Object[] nationalRanking(int BeyondNum, int differNum) {

		int paiHangJiLiDrawable = 0;
		String paiHangJiLiString = "";
		Object[] objects = new Object[2];
		// Only the exact ranks 1, 2, 3, 5, 10 and 100 have a message; any other rank, such as 4 or
		// 50, returns null.
		switch (BeyondNum) {
		case 1:
			// For first place differNum is worded as the lead over second; for the other ranks it
			// is the gap to first.
			paiHangJiLiString = "无与伦比！现在你已经是全国第一名！第二名离你还差" + differNum + "题";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_gjjb;
			objects[1] = paiHangJiLiDrawable;
			break;
		case 2:
			paiHangJiLiString = "现在你已经是全国第二名！离前1名还差" + differNum + "题";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
			break;
		case 3:
			paiHangJiLiString = "太棒了！你已是全国第三名！离前1名还差" + differNum + "题";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
			break;
		case 5:
			paiHangJiLiString = "太棒了！你已是全国第五名！离前1名还差" + differNum + "题";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
			break;
		case 10:
			paiHangJiLiString = "非常出色！你已是全国第10名！离前1名还差" + differNum + "题";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
			break;
		case 100:
			paiHangJiLiString = "非常好！你已是全国第100名！离前1名还差" + differNum + "题";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
			break;
		default:
			objects = null;
			break;
		}
		return objects;
	}

	/**
	 * 进入排名里程碑
	 * 
	 * @param peopleNum
	 */
	public Object[] rankingMilestone(int peopleNum) {
		String paiHangJiLiString = "";
		int paiHangJiLiDrawable = 0;
		Object[] objects = new Object[2];
		// Bands run top-down: above 10000 up to 1000000, above 1000 up to 10000, above 100 up to
		// 1000, 11 to 100, 6 to 10, 4 to 5, then exactly 3, 2 and 1. Zero, negatives and values
		// over 1000000 return null. A value of 4 shares the fifth-place text with 5.
		if (peopleNum > 10000 && peopleNum <= 1000000) {
			paiHangJiLiString = "恭喜！你已进入前十万名！";
			objects[0] = paiHangJiLiString;
			// Ranks above 10 use mingcipai, 2 to 10 use jiangpai, and only rank 1 uses ztl_gjjb.
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum > 1000 && peopleNum <= 10000) {
			paiHangJiLiString = "恭喜！你已进入前一万名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum > 100 && peopleNum <= 1000) {
			paiHangJiLiString = "很棒！你已进入前一千名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum > 10 && peopleNum <= 100) {
			paiHangJiLiString = "非常好！你已进入前一百名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum > 5 && peopleNum <= 10) {
			paiHangJiLiString = "非常出色！你已进入全国前十名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum > 3 && peopleNum <= 5) {
			paiHangJiLiString = "太棒了！你已是全国第五名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum == 3) {
			paiHangJiLiString = "太棒了！你已是全国第三名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum == 2) {
			paiHangJiLiString = "现在你已经是全国第二名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.jiangpai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum == 1) {
			paiHangJiLiString = "无与伦比！现在你已经是全国第一名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_gjjb;
			objects[1] = paiHangJiLiDrawable;
		} else {
			objects = null;
		}
		return objects;
	}

	/**
	 * 进入排名里程碑2
	 * 
	 * @param peopleNum
	 */
	private Object[] rankingMilestoneTwo(int peopleNum) {

		String paiHangJiLiString = "";
		int paiHangJiLiDrawable = 0;
		Object[] objects = new Object[2];
		// Rounds up to whole ten-thousands: 25000 gives 2 with remainder 5000, so num becomes 3;
		// exactly 10000 stays 1.
		if (peopleNum >= 10000) {
			int num = peopleNum / 10000;
			if (peopleNum % 10000 > 0)
				num += 1;
			paiHangJiLiString = "恭喜！你已进入前" + num + "万名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum < 10000) {
			// Below 10000 it rounds up in thousands: 2500 gives 3, 800 gives 1 and 0 gives 0. For
			// a negative value Java's remainder is negative too, so nothing is added and -1500
			// gives -1.
			int num = peopleNum / 1000;
			if (peopleNum % 1000 > 0)
				num += 1;
			paiHangJiLiString = "不错！你已进入前" + num + "千名！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.mingcipai;
			objects[1] = paiHangJiLiDrawable;
		} else {
			objects = null;
		}
		return objects;
	}

	/**
	 * 前进名次里程碑
	 * 
	 * @param peopleNum
	 */
	public Object[] qianJinMingCiLiChengBei(int peopleNum) {

		String paiHangJiLiString = "";
		int paiHangJiLiDrawable = 0;
		// Three slots are allocated but only slots 0 and 1 are filled, so slot 2 stays null.
		Object[] objects = new Object[3];
		// Bands are above 100, 31 to 100, 11 to 30, 1 to 10, exactly 0, and below 0; they cover
		// every int. A negative value gets the no-questions-today text, while positive counts
		// appear in the message, e.g. 45 gives the 31-to-100 text with ztl_dmz.
		if (peopleNum > 100) {
			paiHangJiLiString = "Super！你今天打败了" + peopleNum + "名同学";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_gz;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum >= 31 && peopleNum <= 100) {
			paiHangJiLiString = "很棒！你今天打败了" + peopleNum + "名同学";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_dmz;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum >= 11 && peopleNum <= 30) {
			paiHangJiLiString = "不错！你今天打败了" + peopleNum + "名同学";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_sjl;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum >= 1 && peopleNum <= 10) {
			paiHangJiLiString = "加油！你今天打败了" + peopleNum + "名同学";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_zyzy;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum == 0) {
			paiHangJiLiString = "加油！今天还没有打败任何同学";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_szl;
			objects[1] = paiHangJiLiDrawable;
		} else if (peopleNum < 0) {
			paiHangJiLiString = "你今天没有做题哦！";
			objects[0] = paiHangJiLiString;
			paiHangJiLiDrawable = R.drawable.ztl_szl;
			objects[1] = paiHangJiLiDrawable;
		} else {
			objects = null;
		}
		return objects;
	}
}
