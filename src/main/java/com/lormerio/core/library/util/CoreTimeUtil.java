/*
 * Formats, shifts and compares date-time strings, mostly through date4j DateTime values parsed
 * from text and rendered back with date4j format patterns. Methods that need the current day use
 * DateTime.today or now in the device's default time zone, while the two JS-date parsers fix the
 * zone at GMT+8. Several helpers chain: compareInXueWeek relies on getLastSaturday and
 * getNextFriday, which call getTimeMinus and getTimePlus, and both parseStartEndTime variants
 * reuse getCurrentHourMinute. The static time field is state shared between init, which writes it,
 * and calculate, which reads it, so init must run first.
 */
package com.lormerio.core.library.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class CoreTimeUtil {

    /**
     * 获取当前时间
     * @return 默认返回yyyy-MM-dd hh:mm:ss 格式的时间
     */
    public  static String getCurrentTime() {
        DateTime now = DateTime.now(TimeZone.getDefault());
        // The pattern uses date4j tokens, where upper-case YYYY and DD mean year and day of month;
        // these differ from SimpleDateFormat's tokens.
        return now.format("YYYY-MM-DD hh:mm:ss");
    }

    /**
     * Start timestamp in epoch milliseconds, static and so shared by every caller; init writes it
     * and calculate reads it.
     */
    public static long time;

    public static void init() {
        time = System.currentTimeMillis();
    }

    public static void calculate(String init) {
        // Elapsed milliseconds since the last init call; if init never ran, time is 0 and this
        // equals the full current epoch time.
        long l = System.currentTimeMillis() - time;
        String s = init + ":" + l;
    }

    public  static String getTimeMinus(int day){
        DateTime now = DateTime.today(TimeZone.getDefault());
        // Subtracts day days from today's date in the default zone; this minus signature requires
        // an overflow policy, so LastDay is passed.
        now = now.minus(0, 0,day , 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        return now.format("YYYY-MM-DD hh:mm:ss");
    }

    /**
     * 时间对比
     */
    public boolean isSameDayAs(String time1,String time2){
        DateTime startDateTime = new DateTime(time1);
        DateTime endDateTime = new DateTime(time2);
        // date4j isSameDayAs compares only year, month and day, so two different times on the same
        // date return true.
        return startDateTime.isSameDayAs(endDateTime);
    }
    /**
     * 是否是今天
     */
    public boolean isSameDayAsToday(String time2){
        DateTime startDateTime = new DateTime(time2);
        DateTime today = DateTime.today(TimeZone.getDefault());
        // The parsed time is checked against today's date in the default time zone.
        return startDateTime.isSameDayAs(today);
    }
    
    public  static String getTimePlus(int day){
        DateTime now = DateTime.today(TimeZone.getDefault());
        // Counterpart of getTimeMinus: adds day days to today's date.
        now = now.plus(0, 0,day , 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        return now.format("YYYY-MM-DD hh:mm:ss");
    }

    public static String getTimeStrMinus(String time, int day) {
        DateTime now = new DateTime(time);
        // Shifts the given time rather than today, keeping its time of day.
        now = now.minus(0, 0, day, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        String str = now.format("YYYY-MM-DD hh:mm:ss");
        return str;
    }

    public static String getTimeStrPlus(String time, int day) {
        DateTime now = new DateTime(time);
        now = now.plus(0, 0, day, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);

        String format = now.format("YYYY-MM-DD hh:mm:ss");
        return format;
    }

    public static String getTimeStrPlusEndDay(String time, int day) {
        DateTime now = new DateTime(time);
        // Moves to the last instant of the given date before adding days, so a midday time plus 2
        // days gives the end of the day two days later.
        now = now.getEndOfDay();
        now = now.plus(0, 0, day, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);

        String format = now.format("YYYY-MM-DD hh:mm:ss");
        return format;
    }


    public String[] getLessonplanTimes() {
        String[] time = new String[2];

        DateTime now = DateTime.today(TimeZone.getDefault());
        // Start of the previous month: with today in month M, this gives day 1 of month M-1.
        DateTime minus = now.minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        String lastTime = minus.getStartOfMonth().format("YYYY-MM-DD");


        DateTime plus = now.plus(0, 2, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        // Two months ahead, so the pair brackets months M-1, M and M+1 and ends on day 1 of month
        // M+2.
        String nextTime = plus.getStartOfMonth().format("YYYY-MM-DD");

        time[0] = lastTime;
        time[1] = nextTime;

        return time;
    }

    /**
     * 解析js时间
     */

    public static String parseJSDate(String jsDate) {
        if (jsDate != null && jsDate.length() != 0) {
            // Expects "/Date(millis+offset)/". The text between "(" and any "+"/"-" offset or ")"
            // must be a plain long.
            if (jsDate.trim().startsWith("/Date")) {
                String newStr = jsMillisText(jsDate);
                // Long.parseLong throws NumberFormatException for text it cannot read, and the
                // exception reaches the caller.
                long time = Long.parseLong(newStr);

                // Renders in GMT+8 whatever the device's zone is.
                DateTime instance = DateTime.forInstant(time, TimeZone.getTimeZone("GMT+8"));
                String format = instance.format("YYYY-MM-DD hh:mm:ss");
                jsDate = format;
            }
        }
        return jsDate;
    }

    /**
     * Returns the text after the first "(" up to the first "+", "-" or ")" found from the second
     * character on. Starting at index 1 keeps a leading minus sign, e.g. "/Date(-5000+0800)/"
     * gives "-5000".
     */
    private static String jsMillisText(String jsDate) {
        String inner = jsDate.substring(jsDate.indexOf("(") + 1);
        int end = 1;
        while (end < inner.length() && "+-)".indexOf(inner.charAt(end)) < 0) {
            end++;
        }
        // When nothing follows "(", inner is empty and Math.min turns end 1 into 0, which yields
        // an empty string.
        return inner.substring(0, Math.min(end, inner.length()));
    }

    public static String parseJSTime(String jsDate) {
        if (jsDate != null && jsDate.length() != 0) {
            if (jsDate.trim().startsWith("/Date")) {
                String newStr = jsMillisText(jsDate);

                long time = Long.parseLong(newStr);
                // Same extraction as parseJSDate, but the result is formatted with
                // SimpleDateFormat's 24-hour HH pattern in GMT+8.
                SimpleDateFormat sFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                sFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

                Calendar time_cal = Calendar.getInstance(TimeZone
                        .getTimeZone("GMT+8:00"));
                time_cal.setTimeInMillis(time);
                jsDate = sFormat.format(time_cal.getTime());
            }
        }
        return jsDate;
    }

    /**
     * 获得指定时间偏移若干月后的月份
     */
    public static String getYearMonth(String format, int month) {
        DateTime now = new DateTime(format);
        if (month >= 0) {

            // LastDay clamps a day that does not exist in the target month, e.g. day 31 shifted
            // into a 30-day month becomes 30; getStartOfMonth then sets day 1 anyway.
            now = now.plus(0, month, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            now = now.getStartOfMonth();
            return now.format("YYYY年MM月");
        } else {
            // A negative offset is negated for minus, e.g. month -2 moves back two months.
            now = now.minus(0, -month, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            now = now.getStartOfMonth();
            return now.format("YYYY年MM月");
        }

    }

    public static String getYearMonthDayHHMMSS(String time, int month) {
        DateTime now = new DateTime(time);
        if (month >= 0) {
            // Same month shift as getYearMonth, but returns day 1 of the target month as a full
            // timestamp.
            now = now.plus(0, month, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            now = now.getStartOfMonth();
            return now.format("YYYY-MM-DD hh:mm:ss");
        } else {
            now = now.minus(0, -month, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            now = now.getStartOfMonth();
            return now.format("YYYY-MM-DD hh:mm:ss");
        }

    }

    public static String getYearMonthDay(String time, int month) {
        DateTime now = new DateTime(time);
        if (month >= 0) {
            // Same month shift again, returning only the date of that month's first day.
            now = now.plus(0, month, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            now = now.getStartOfMonth();
            return now.format("YYYY-MM-DD");
        } else {
            now = now.minus(0, -month, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            now = now.getStartOfMonth();
            return now.format("YYYY-MM-DD");
        }

    }

    /**
     * 将时间只保留"YYYY-MM-DD"
     */
    public static String getYearMonthDayByTime(String time) {
    	DateTime now = new DateTime(time);
    	// Keeps only the date part of a timestamp string.
    	return now.format("YYYY-MM-DD");
    }
    
    public static String parseTimeUserWeek(String format) {
        String convert = "";
        if (!TextUtils.isEmpty(format)) {
            DateTime now = new DateTime(format);
            convert = now.format("YYYY年MM月DD日");
            // date4j numbers weekdays from 1 for Sunday to 7 for Saturday, and the switch maps
            // these to Chinese day names.
            Integer weekDay = now.getWeekDay();
            String day = "";
            switch (weekDay) {
                case 1:
                    day = "日";
                    break;
                case 2:
                    day = "一";
                    break;
                case 3:
                    day = "二";
                    break;
                case 4:
                    day = "三";
                    break;
                case 5:
                    day = "四";
                    break;
                case 6:
                    day = "五";
                    break;
                case 7:
                    day = "六";
                    break;
            }
            // A space and the weekday are appended after the formatted date, so empty input alone
            // gives an empty string.
            convert += " 星期" + day;
        }
        return convert;
    }

    /**
     * 获取中文的星期
     */
    public static String parseWeekDayChina(String format) {
        String convert = "";
        if (!TextUtils.isEmpty(format)) {
            DateTime now = new DateTime(format);
            // Same Sunday-first mapping as parseTimeUserWeek; the result begins with a space.
            Integer weekDay = now.getWeekDay();
            String day = "";
            switch (weekDay) {
                case 1:
                    day = "日";
                    break;
                case 2:
                    day = "一";
                    break;
                case 3:
                    day = "二";
                    break;
                case 4:
                    day = "三";
                    break;
                case 5:
                    day = "四";
                    break;
                case 6:
                    day = "五";
                    break;
                case 7:
                    day = "六";
                    break;
            }
            convert = " 星期" + day;
        }
        return convert;
    }

    /**
     * 获取英文的星期
     */
    public static String parseWeekDayEng(String format) {
        String convert = "";
        if (!TextUtils.isEmpty(format)) {
            DateTime now = new DateTime(format);
            // Same 1-to-7 mapping with English names; empty input gives an empty string.
            Integer weekDay = now.getWeekDay();
            String day = "";
            switch (weekDay) {
                case 1:
                    day = "Sunday";
                    break;
                case 2:
                    day = "Monday";
                    break;
                case 3:
                    day = "Tuesday";
                    break;
                case 4:
                    day = "Wednesday";
                    break;
                case 5:
                    day = "Thursday";
                    break;
                case 6:
                    day = "Friday";
                    break;
                case 7:
                    day = "Saturday";
                    break;
            }
            convert = day;
        }
        return convert;
    }

    /**
     * 解析课程时间：今天显示上午/下午，昨天显示昨天，其余显示月日
     */
    public static String parseLessonTime(String format) {
        DateTime now = new DateTime(format);
        DateTime today = DateTime.today(TimeZone.getDefault());
        boolean sameDayAs = today.isSameDayAs(now);
        String convert = "";
        if (sameDayAs) {
            Integer hour = now.getHour();
            // Hours 0 through 12 get the 上午 prefix and later hours get 下午, so 12:30 gets 上午 and
            // 13:00 gets 下午.
            if (hour < 13) {
                convert = "上午 ";
                convert += now.format("hh:mm");
            } else {
                convert = "下午 ";
                convert += now.format("hh:mm");
            }

        } else {
        	// If adding one day to the given time lands on today, the time was on the previous
        	// date and gets the 昨天 prefix; other dates fall through to month-and-day format.
        	DateTime endDay = now.plus(0, 0, 1, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
            boolean sameDayAs2 = endDay.isSameDayAs(today);
            if (sameDayAs2) {
                convert = "昨天 ";
                convert += now.format("hh:mm");
            } else {
                convert = now.format("MM月DD日 hh:mm");
            }
        }
        return convert;

    }

    public static String parseStartEndTime(String beginClass, String finishClass) {
        String beginClassTime = getCurrentHourMinute(beginClass);
        String finishClassTime = getCurrentHourMinute(finishClass);
        // Joins both hour:minute parts, e.g. 08:00 and 08:45 give "08:00--08:45".
        String parseTime = beginClassTime + "--" + finishClassTime;
        return parseTime;
    }

    public static String parseStartEndTime_(String beginClass, String finishClass) {
    	String beginClassTime = getCurrentHourMinute(beginClass);
        String finishClassTime = getCurrentHourMinute(finishClass);
        // Same as parseStartEndTime but with "~" between the two times.
        String parseTime = beginClassTime + "~" + finishClassTime;
        return parseTime;
    }

    public static int getCurrentDay(String currentTime) {
        DateTime now = new DateTime(currentTime);
        // Day of the month, from 1 to 31.
        return now.getDay();
    }

    public static String getCurrentHourMinute(String currentTime) {
        DateTime now = new DateTime(currentTime);
        String format = now.format("hh:mm");
        return format;
    }

    public static String getCurrentMonthDay(String currentTime) {
        DateTime now = new DateTime(currentTime);
        String format = now.format("MM.DD");
        return format;
    }

    /**
     * 获取当月
     */

    public static String getCurrentMonth() {
        DateTime now = DateTime.now(TimeZone.getDefault());
        return now.format("MM");
    }

    /**
     * compare 2 time by format with "yyyy-MM-dd HH:mm:ss"
     */
    public static int compareTime(String currentTime, String endTime) {
        DateTime now = new DateTime(currentTime);
        DateTime end = new DateTime(endTime);
        // The result is negative, zero or positive when currentTime is before, equal to or after
        // endTime; both strings must parse as date4j DateTime values.
        int compareTo = now.compareTo(end);
        return compareTo;
    }

    /**
     * 获取年月
     */

    public static String getCurrentYearMonth(String selectTime,int index) {
        DateTime now=null;
        // Null or empty selectTime falls back to today.
        if(TextUtils.isEmpty(selectTime)){
        	now = DateTime.today(TimeZone.getDefault());
        }else{
        	now=new DateTime(selectTime);
        }
        String parseLessonTime = null;
        // index is a month offset, and "YYYYMM" gives six digits, e.g. index -1 from a January
        // date gives December of the previous year.
        if(index==0){
            parseLessonTime=now.format("YYYYMM");
        }else{
            if(index>0){
                now = now.plus(0, index, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
                parseLessonTime=now.format("YYYYMM");
            }else{
                now=now.minus(0, -index, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
                parseLessonTime=now.format("YYYYMM");
            }
        }
        return parseLessonTime;
    }

    public static String getCurrentMonthFirstDay() {
        DateTime now = DateTime.today(TimeZone.getDefault());
        
        // Day 1 of the current month in the default zone.
        now=now.getStartOfMonth();
        String format = now.format("YYYY-MM-DD hh:mm:ss");
        return format;
    }

    public static String getFirstDayByTime(String time) {
        DateTime now = new DateTime(time);
        now= now.getStartOfMonth();
        String format = now.format("YYYY-MM-DD hh:mm:ss");
        return format;
    }

    /**
     * 判断当前时间在学周内还是学周外
     */
    public static boolean compareInXueWeek(String currentTime) {
        boolean in = false;
        String lastSaturday = getLastSaturday();
        int compareTime = compareTime(currentTime, lastSaturday);

        String nextFriday = getNextFriday();
        int compareTime2 = compareTime(nextFriday, currentTime);
        // The two comparisons must sum to 2, as when both return 1: currentTime after last
        // Saturday and before next Friday.
        if (compareTime + compareTime2 == 2) {
            in = true;
        }
        return in;
    }

    public static String getLastSaturday() {
		DateTime now = DateTime.today(TimeZone.getDefault());

		Integer weekDay = now.getWeekDay();

		// Subtracting weekDay days from a Sunday-first number reaches the previous Saturday, e.g.
		// Wednesday (4) minus 4. Saturday itself maps to 0 and returns today.
		if (weekDay == 7) {
			weekDay = 0;
		}
		String days = getTimeMinus(weekDay);
		return days;
    }

	public static String getNextFriday() {
		DateTime now = DateTime.today(TimeZone.getDefault());
		Integer weekDay = now.getWeekDay();
		String timeStr = "";
		// Days to add to reach Friday: Sunday (1) adds 5, Friday (6) adds 0 and returns today, and
		// Saturday (7) adds 6 to reach the next week's Friday.
		switch (weekDay) {
			case 1:
				weekDay = 5;
				break;
			case 2:
				weekDay = 4;
				break;
			case 3:
				weekDay = 3;
				break;
			case 4:
				weekDay = 2;
				break;
			case 5:
				weekDay = 1;
				break;
			case 6:
				weekDay = 0;
				break;
			case 7:
				weekDay = 6;
				break;
			default:
				break;
		}

		timeStr = getTimePlus(weekDay);
		return timeStr;
	}

    public static String[] getWeekDay(String currentTime) {
        DateTime now = new DateTime(currentTime);
        Integer weekDay = now.getWeekDay();
        // Converts Sunday-first numbering to Monday-first, so Sunday 1 becomes 7 and Monday 2
        // becomes 1; this number is the first element of the returned array.
        weekDay = weekDay == 1 ? 7 : weekDay - 1;

        String result = "";
        switch (weekDay) {
            case 1:
                result = "星期一";
                break;
            case 2:
                result = "星期二";
                break;
            case 3:
                result = "星期三";
                break;
            case 4:
                result = "星期四";
                break;
            case 5:
                result = "星期五";
                break;
            case 6:
                result = "星期六";
                break;
            case 7:
                result = "星期日";
                break;
        }
        String[] day = new String[]{weekDay + "", result};
        return day;
    }

    public static String getWeekIndex(String time) {
        DateTime now = null;
        // Null or empty time means today.
        if (TextUtils.isEmpty(time)) {
            now = DateTime.today(TimeZone.getDefault());
        } else {
            now = new DateTime(time);
        }
        Integer weekIndex = now.getWeekIndex();
        Integer dayOfYear = now.getDayOfYear();
        // Going back dayOfYear - 1 days lands on January 1 of the same year. The week-index
        // difference plus one numbers weeks within the year, with 1 as the minimum.
        now = now.minusDays(dayOfYear - 1);
        int i = weekIndex - now.getWeekIndex();
        i += 1;
        // Any result below 1 is reported as 1.
        return i > 0 ? i + "" : 1 + "";
    }
}
