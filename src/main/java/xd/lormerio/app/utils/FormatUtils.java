/*
 * Static helpers for showing numbers and server values: percent and rounding formatters,
 * converters for "/Date(millis+zone)/" strings, whitespace stripping, a red EditText error, and a
 * rewriter that shrinks image WIDTH/HEIGHT attributes in HTML to fit the screen. No state is
 * shared between the methods.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化数字工具类
 *
 */
public class FormatUtils {
    /**
     * 格式化百分比 如： 0.02  ===> 2%
     *
     * @param f 需要转换的数字
     * @return
     */
    public static String parseFloat(float f) {
        DecimalFormat fnum = new DecimalFormat("##0");
        // The pattern has no grouping and rounds half-even, so 0.5f gives "50%" and 1.234f gives
        // "123%".
        String dd = fnum.format(f * 100) + "%";
        return dd;
    }

    public static int parseFloatToInt(float f) {
        int num = 0;
        try {
            // Rounds to a whole number and parses it back; NaN, infinity or values beyond int
            // range do not parse and give 0.
            DecimalFormat fnum = new DecimalFormat("##0");
            String dd = fnum.format(f);
            num = Integer.parseInt(dd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 乘以100后取整
     *
     * @param f
     * @return
     */
    public static int parseFloatTwo(float f) {
        int num = 0;
        // Scaling comes first, so 0.876f becomes 87.6 and then 88.
        f = f * 100;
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
     * 保留两位小数 如： 1.5 ===> 1.50
     *
     * @param f 需要转换的数字
     * @return
     */
    public static String parseFloatTwoFromPre(float f) {
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String dd = fnum.format(f);
        return dd;
    }

    /**
     * 格式化百分比 如： 0.15 ===> 15%
     *
     * @param f 需要转换的数字
     * @return
     */
    public static String parseFloatZero(float f) {
        DecimalFormat fnum = new DecimalFormat("##0");
        String dd = fnum.format(f * 100) + "%";
        return dd;
    }

    /**
     * 保留两位小数（四舍五入）
     *
     * @param f
     * @return
     */
    public static float parseFloatWithF(float f) {
        BigDecimal b = new BigDecimal(f);
        // BigDecimal takes the float's exact binary value, so a decimal stored just below a half
        // rounds down; 1.236f gives 1.24 and 1.2349f gives 1.23.
        float ff = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return ff;
    }

    public static String parseDate(String time) {
        String sss = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = 0;
        // Epoch milliseconds are read between "(" and the last "+", and the zone after it is
        // ignored; the result is formatted in the device time zone, and input lacking "(" before a
        // "+" makes substring or parseLong throw.
        l = Long.parseLong(time.substring(time.indexOf("(") + 1,
                time.lastIndexOf("+")));
        Date ddddd = new Date(l);

        sss = sdf1.format(ddddd);
        return sss;
    }

    public static String parseDateZYB(String time) {
        String sss = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = 0;
        l = Long.parseLong(time.substring(time.indexOf("(") + 1,
                time.lastIndexOf("+")));
        Date ddddd = new Date(l);

        sss = sdf1.format(ddddd);
        return sss;
    }

    public static String parseDateForHis(String time) {
        String sss = "";
        // Only text starting with "/Date" after trimming is converted, always shown in GMT+8
        // whatever the device zone; any other text is returned unchanged.
        if (time.trim().startsWith("/Date")) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            long l = 0;
            l = Long.parseLong(time.substring(time.indexOf("(") + 1, time.lastIndexOf("+")));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            cal.setTimeInMillis(l);
            sss = sdf1.format(cal.getTime());
            time = sss;
        }
        return time;
    }

    public static boolean isNull(String text) {
        return (text == null || "".equals(text));
    }


    /**
     * @param str
     * @return
     * @Description 去除字符串中空格，回车，换行符，制表符
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The leading \s* alternative already matches every whitespace character, so all
            // spaces inside the text go too: "a b\n" becomes "ab", and null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * @param edit
     * @param toast
     * @Description 显示红色的提示信息
     */
    public static void showEditTextError(EditText edit, String toast) {
        // The toast text goes into the HTML unescaped, and the field gets focus first so the error
        // popup appears beside it.
        Spanned html = Html.fromHtml("<font color='red'>" + toast + "</font>");
        edit.requestFocus();
        edit.setError(html);
    }


    public static String scaleWidthString(String source, Context mContext, Float widthScale) {
        String mSource = source;
        List<String> oldStringArray = new ArrayList<String>();
        List<String> newStringArray = new ArrayList<String>();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The width limit is in pixels, e.g. 1080 × 0.9 gives 972.0.
        float width = displayMetrics.widthPixels * widthScale;
        /**
         * 匹配字符串中的图片标签，并修改图片标签的宽高属性
         */
        String reg = "WIDTH=\"(\\d+.?\\d+)\" HEIGHT=\"(\\d+.?\\d+)\"";
        // Only uppercase attributes in exactly this order with one space match, and each number
        // needs at least two digits, so a width of "5" is not matched.
        Matcher m = Pattern.compile(reg).matcher(mSource);
        while (m.find()) {
            String s = m.group(0);
            String w = m.group(1);
            String h = m.group(2);
            oldStringArray.add(s);
            /**
             * 判断图片的宽度，如果宽度大于width，进行相应的压缩
             */
            if (Float.valueOf(w) > width) {
                String newString = new String(s);
                /**
                 * 计算宽高
                 */
                float sacleHightF = (Float.valueOf(h) * width) / Float.valueOf(w);
                /**
                 * 保留一位小数点
                 */
                DecimalFormat format = new DecimalFormat("#.0");
                String sacleHight = format.format(sacleHightF);
                newString = "WIDTH=\"" + String.valueOf(width) + "\" HEIGHT=\"" + String.valueOf(sacleHight) + "\"";
                newStringArray.add(newString);
            } else {
                newStringArray.add(s);
            }

        }
        for (int i = 0; i < oldStringArray.size(); i++) {
            String oldStr = oldStringArray.get(i);
            String newStr = newStringArray.get(i);
            // replaceAll treats the old text as a regex, so a "." in its numbers matches any
            // character, and a repeated identical attribute is rewritten everywhere in the first
            // pass.
            mSource = mSource.replaceAll(oldStr, newStr);
        }
        return mSource;
    }


    public static String formatLongToTimeStr(String time) {
        String sss = "";
        if (time.trim().startsWith("/Date")) {
            // Same "/Date" conversion as parseDateForHis, but keeps only the date, computed in
            // GMT+8.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            long l = 0;
            l = Long.parseLong(time.substring(time.indexOf("(") + 1, time.lastIndexOf("+")));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            cal.setTimeInMillis(l);
            sss = sdf1.format(cal.getTime());
            time = sss;
        }
        return time;
    }

    public static String formatLongToTimeStrSS(String time) {
        String sss = "";
        if (time.trim().startsWith("/Date")) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            long l = 0;
            l = Long.parseLong(time.substring(time.indexOf("(") + 1, time.lastIndexOf("+")));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            cal.setTimeInMillis(l);
            sss = sdf1.format(cal.getTime());
            time = sss;
        }
        return time;
    }

    /**
     * 格式化为整数字符串
     *
     * @param f 需要转换的数字
     * @return
     */
    public static String parseFloatTwoFromPreZero(float f) {
        DecimalFormat fnum = new DecimalFormat("##0");
        // Half-even rounding to a whole number: 2.5f gives "2" and 3.5f gives "4".
        String dd = fnum.format(f);
        return dd;
    }


}
