/*
 * Static helpers that turn floats into percent or rounded text and convert /Date(...) server
 * timestamps into readable strings. They also strip whitespace, mark EditText errors and shrink
 * WIDTH/HEIGHT attributes in markup to fit the screen. Each method stands alone and keeps no
 * state. Rounding through DecimalFormat uses its default HALF_EVEN mode, while parseFloatWithF
 * rounds half up through BigDecimal.
 */
package xd.lormerio.app.format;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {

	/**
	 * Scales a fraction to a whole percent with a sign. For example, 0.856 becomes 85.6, formatted
	 * as 86%.
	 */
	public static String parseFloat(float f) {
		DecimalFormat fnum = new DecimalFormat("##0");
		String s = String.valueOf(fnum.format(f * 100));
		String dd = s + "%";
		return dd;
	}

	/**
	 * Rounds to a whole number through DecimalFormat. A value past int range, or NaN or infinity,
	 * fails in parseInt and 0 is returned.
	 */
	public static int parseFloatToInt(float f) {
		int num = 0;
		try {
			DecimalFormat fnum = new DecimalFormat("##0");
			String dd = fnum.format(f);
			num = Integer.parseInt(dd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Same as parseFloatToInt after multiplying by 100. For example, 0.42 gives 42.
	 */
	public static int parseFloatTwo(float f) {
		int num = 0;
		float f1 = f * 100;
		try {
			DecimalFormat fnum = new DecimalFormat("##0");
			String dd = fnum.format(f1);
			num = Integer.parseInt(dd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	
	public static String parseFloatTwoFromPre(float f) {
		// Always two decimal places. For example, 3.5 gives 3.50.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String dd = fnum.format(f);
		return dd;
	}
	
	public static String parseFloatTwoFromPreZero(float f) {
		DecimalFormat fnum = new DecimalFormat("##0");
		String dd = fnum.format(f);
		return dd;
	}

	public static String parseFloatZero(float f) {
		DecimalFormat fnum = new DecimalFormat("##0");
		String s = String.valueOf(fnum.format(f * 100));
		String dd = s + "%";
		return dd;
	}

	public static float parseFloatWithF(float f) {
		// Widening to double keeps the float's binary value, so rounding to two places works on
		// that exact value. For example, 3.14159 gives 3.14.
		BigDecimal b = new BigDecimal((double) f);
		float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return f1;
	}

	public static String parseDate(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 要转换的时间格式
		// Takes the digits between the first ( and the last +, so a value without a + after the (
		// throws instead of being converted.
		long l = Long.parseLong(time
                .substring(time.indexOf("(") + 1, time.lastIndexOf("+")));
		// 例如：'/Date(1392282000000+0800)/'---->1392282000000
		Date ddddd = new Date(l);
		String sss = sdf1.format(ddddd);
		return sss;
	}

	public static String parseDateZYB(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 要转换的时间格式
		long l = Long.parseLong(time
                .substring(time.indexOf("(") + 1, time.lastIndexOf("+")));
		// 例如：'/Date(1392282000000+0800)/'---->1392282000000
		Date ddddd = new Date(l);
		String sss = sdf1.format(ddddd);
		return sss;
	}

	/** 仅转换以/Date开头的时间，其余原样返回 */
	public static String parseDateForHis(String time) {
		// Anything that doesn't start with /Date after trimming is returned untouched.
		if (time.trim().startsWith("/Date")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 要转换的时间格式
			long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
					time.lastIndexOf("+")));
			// 例如：'/Date(1392282000000+0800)/'---->1392282000000
			Date ddddd = new Date(l);
			String sss = sdf1.format(ddddd);
			return sss;
		} else {
			return time;
		}
	}

	public static boolean isNull(String text) {
		return (text == null) || "".equals(text);
	}

	/**
	 * 去掉字符串中的空格、回车、换行符、制表符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s* also matches empty stretches, which replace nothing, so the result is the input
			// with every whitespace character removed.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	public static void showEditTextError(EditText edit, String toast) {
		// Wraps the message in a red font tag and focuses the field before setting the error, so
		// the error popup shows.
		Spanned html = Html.fromHtml("<font color='red'>" + toast + "</font>");
		edit.requestFocus();
		edit.setError(html);
	}

	/**
	 * 将超过限定宽度的WIDTH/HEIGHT属性按比例缩小
	 * 
	 * @param source
	 *            含WIDTH、HEIGHT属性的字符串
	 * @param mContext
	 *            上下文
	 * @param widthScale
	 *            占屏幕宽度的比例
	 * @return 缩放后的字符串
	 */
	public static String scaleWidthString(String source, Context mContext,
			Float widthScale) {
		String mSource = source;
		List<String> oldStringArray = new ArrayList<String>();
		List<String> newStringArray = new ArrayList<String>();
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		// Target width in pixels. For example, a 1080-pixel screen with scale 0.5 gives 540.0.
		float width = displayMetrics.widthPixels * widthScale;
		// 匹配时使用的正则表达式，使用2个括号捕捉组
		String reg = "WIDTH=\"(\\d+.?\\d+)\" HEIGHT=\"(\\d+.?\\d+)\"";
		// The pattern needs at least two characters per value, so a single-digit WIDTH or HEIGHT
		// is not matched.
		Matcher m = Pattern.compile(reg).matcher(mSource);
		// ?是用来匹配零次或一次前面的字符或者分组的。
		while (m.find()) {
			String s = m.group(0);
			String w = m.group(1);
			String h = m.group(2);
			oldStringArray.add(s);
			// Only wider images change: width becomes the target and height keeps the ratio. For
			// example, WIDTH="800" HEIGHT="600" with target 540.0 becomes WIDTH="540.0"
			// HEIGHT="405.0".
			if (Float.valueOf(w) > width) {
				String newString = new String(s);
				float sacleHightF = (Float.valueOf(h) * width) / Float.valueOf(w);
				DecimalFormat format = new DecimalFormat("#.0");
				String sacleHight = format.format(sacleHightF);
				newString = "WIDTH=\"" + String.valueOf(width) + "\" HEIGHT=\"" + String.valueOf(sacleHight) + "\"";
				newStringArray.add(newString);
			} else {
				newStringArray.add(s);
			}
		}
		// The two lists are filled in step, so index i pairs each match with its replacement.
		// replaceAll treats the old text as a regular expression and changes every equal
		// occurrence.
		for (int i = 0; i < oldStringArray.size(); i++) {
			String oldStr = oldStringArray.get(i);
			String newStr = newStringArray.get(i);
			mSource = mSource.replaceAll(oldStr, newStr);
		}
		return mSource;
	}

	/**
	 * 将/Date(...)格式的时间转换为yyyy-MM-dd
	 * 
	 * @param time
	 * @return
	 */
	public static String formatLongToTimeStr(String time) {
		// Same /Date(...) extraction as parseDateForHis, but keeps only the date.
		if (time.trim().startsWith("/Date")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");// 要转换的时间格式
			long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
					time.lastIndexOf("+")));
			// 例如：'/Date(1392282000000+0800)/'---->1392282000000
			Date ddddd = new Date(l);
			String sss = sdf1.format(ddddd);
			return sss;
		} else {
			return time;
		}
	}

	public static String formatLongToTimeStrSS(String time) {
		// Same extraction again, keeping the full date and time.
		if (time.trim().startsWith("/Date")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 要转换的时间格式
			long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
					time.lastIndexOf("+")));
			// 例如：'/Date(1392282000000+0800)/'---->1392282000000
			Date ddddd = new Date(l);
			String sss = sdf1.format(ddddd);
			return sss;
		} else {
			return time;
		}
	}
}
