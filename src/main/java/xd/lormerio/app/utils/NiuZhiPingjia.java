/*
 * Picks a random encouragement line for a result level, as an HTML fragment with a coloured bold
 * label: status 0 draws from six lines, 1 from three, and every other value from four.
 */
package xd.lormerio.app.utils;

import java.util.Random;

public class NiuZhiPingjia {
	public static String pingjia(int status) {

		String s = "";
		if (status == 0) {
			String ss2 = "<font color='#ceff6c'><b>成绩较好</font></b>";
			String[] youxiu = { ss2 + "，再接再厉!", ss2 + "，继续努力!",
					ss2 + "，读书破万卷，下笔如有神!", ss2 + "，君已有了学霸的气质!",
					ss2 + "，博学笃志，神闲气静!", ss2 + "，要不断追求极致!" };
			Random random = new Random();
			// The bound passed to nextInt must equal the array length; a line added at the end
			// without raising the bound is never chosen.
			int youxiu_int = random.nextInt(6);
			s = youxiu[youxiu_int];
		} else if (status == 1) {
			String ss2 = "<font color='#ffe97a'><b>成绩一般</font></b>";
			String[] yiban = { ss2 + "，请继续努力!", ss2 + "，可以做的更好!",
					ss2 + "，君离成功，只有一步之遥!" };
			Random random = new Random();
			int youxiu_int = random.nextInt(3);
			s = yiban[youxiu_int];
		} else {
			String ss2 = "<font color='#FFA3A3'><b>较差</font></b>";
			String[] jiaocha = { ss2 + ",不要伤心,Keep going!",
					ss2 + "，漏洞发现的越早越好!", ss2 + "，聪明在于勤奋,请加油!",
					ss2 + "，天才在于积累,别灰心!" };
			Random random = new Random();
			int youxiu_int = random.nextInt(4);
			s = jiaocha[youxiu_int];
		}

		return s;
	}
}
