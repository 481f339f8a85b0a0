/*
 * Date helpers built on DateFormat and Calendar for the current time, past offsets and display
 * text. The sync helpers read a stored timestamp from SharedPreferences under a key built from the
 * student id and clamp it through getTimeByLimit, so a sync never reaches back more than 90 days.
 * dateDiff turns a past date into a label: a time for today, 昨天 for yesterday, a weekday within a
 * week, otherwise a date. getInstance returns a new object on every call.
 */
package xd.lormerio.app.format;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import xd.lormerio.app.XueApplication;

public class DateUtil {
    /**
     * Compact pattern used for stored sync times. compareTimeByCurrent parses with it, so stored
     * values must be in this form.
     */
    private String formatPattern = "yyyyMMddHHmmss";
    private DateFormat df = new DateFormat();

    public static DateUtil getInstance() {
        return new DateUtil();
    }

    public String getCurrentTime() {
        Date d = new Date();
        return df.formatHMDHMS(d);
    }

    public String getCurrentTimeYMD() {
        Date d = new Date();
        return df.formatYMD(d);
    }

    /**
     * 获取当前时间的前几个月 返回格式：yyyy-MM-dd
     *
     * @param month 月数
     * @return */
    public String getTimeBeforeMonth(int month) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -month);
        return df.formatYMD(c.getTime());
    }

    /**
     * Compares day, month and year of the two dates in the default time zone, ignoring the time of
     * day.
     */
    public boolean isToday(long time) {
        Date old = new Date(time);
        Date now = new Date();

        if (old.getDate() == now.getDate() && old.getMonth() == now.getMonth() && old.getYear() == now.getYear()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean donotShakeTime() {
        /*** 23点至次日9点前不震动 */
        Date d = new Date();
        int hour = d.getHours();
        boolean shake = true;
        // Hours 9 through 22 give true, and hours 23 and 0 to 8 give false. For example, 8:59
        // gives false and 22:59 gives true.
        if (hour <= 22 && hour > 8) {
            shake = true;
        } else {
            shake = false;
        }
        return shake;
    }

    /**
     * 获取当前时间的前几天/前几个月 返回格式：yyyyMMddHHmmss
     *
     * @param day   天数
     * @param month 月数
     * @return */
    public String getTimeBefore(int day, int month) {
        Calendar c = Calendar.getInstance();
        // Zero or negative amounts are ignored, and days are taken off before months.
        if (day > 0) {
            c.add(Calendar.DAY_OF_MONTH, -day);
        }
        if (month > 0) {
            c.add(Calendar.MONTH, -month);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        return sdf.format(c.getTime());
    }

    /**
     * 获取当前时间的前几天/前几个月 返回格式：yyyy-MM-dd
     *
     * @param day   天数
     * @param month 月数
     * @return */
    public String getTimeBeforeYMD(int day, int month) {
        Calendar c = Calendar.getInstance();
        if (day > 0) {
            c.add(Calendar.DAY_OF_MONTH, -day);
        }
        if (month > 0) {
            c.add(Calendar.MONTH, -month);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }

    public String getUnCompleteAndHistorysync(SharedPreferences sp) {
        // "0" is the default when no record exists, and getTimeByLimit treats it as never synced.
        String time = sp.getString(XueApplication.studentID + "_history_uncomplete_loading_record_", "0");
        int limit = 90;
        return getTimeByLimit(time, limit);
    }

    public String getWrongsync(SharedPreferences sp, String subjectid) {
        String time = sp.getString(XueApplication.studentID + "_wrongquestion_loading_record_" + subjectid, "0");
        int limit = 90;
        return getTimeByLimit(time, limit);
    }

    /**
     * Returns oldTime unless it is "0" or more than limit days old; in those cases it returns now
     * minus limit days. With limit 90, a stored time 100 days back becomes 90 days back, while one
     * 10 days back is kept.
     */
    public String getTimeByLimit(String oldTime, int limit) {
        String time = oldTime;
        if (oldTime.equals("0") || compareTimeByCurrent(oldTime, limit)) {
            time = getTimeBefore(limit, 0);
        }
        return time;
    }

    /**
     * 是否在限定的时间外
     *
     * @param oldTime
     * @param limit
     * @return */
    private boolean compareTimeByCurrent(String oldTime, int limit) {
        // An unparseable oldTime ends in false, so getTimeByLimit passes it through unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
            Date now = new Date();
            Date calc=sdf.parse(oldTime);
            
            Calendar c = Calendar.getInstance();
            c.setTime(calc);
            //计算时间加上限定天数
            c.add(Calendar.DAY_OF_MONTH, limit);
            // True only when now is strictly later than oldTime plus limit days.
            boolean after = now.after(c.getTime());
            return after;	
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 格式化  通知作业时间显示格式（MM-dd）
     *
     * @param time
     * @return */
    public String homeworkTimeFormat(String time) {
        try {
            DateFormat format = new DateFormat();
            Date d = format.formatHMDHMSToDate(time);//首先透过DateFormat格式化时间
            time = format.formatHD(d);//然后格式化成自己想要的时间格式
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public String dateDiff(String startTime) {
        String s = "";
        try {
            String endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            DateFormat format = new DateFormat();
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing with yyyy-MM-dd reads only the date at the front of startTime, so a full
            // date and time gives the same day count.
            Date time = sd.parse(startTime);
            long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
            //获得两个时间的毫秒时间差异
            int day = (int) ((sd.parse(endTime).getTime() - time.getTime()) / nd);

            // year is read before the calendar is moved back, so the later check compares the
            // current year with the year of the start day.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            //将日历翻到start这一天
            c.add(Calendar.DAY_OF_YEAR, -day);
            // Day 0 shows HH:mm from the full startTime. If startTime has no time part,
            // formatHMDHMSToDate returns null and the raw string is shown.
            if (day == 0) {
                Date full = format.formatHMDHMSToDate(startTime);
                s = full != null ? format.formatHM(full) : startTime;
            } else if (day == 1) {
                s = "昨天";
            } else {
                // For 2 to 6 days, the calendar moved back by day gives the weekday. For example,
                // 3 days back from a Monday yields DAY_OF_WEEK 6, shown as 星期五.
                s = c.get(Calendar.DAY_OF_WEEK) + "";
                if (day < 7 && day >= 0) {
                    //1=星期天 7=星期六
                    if ("1".equals(s)) {
                        s = "星期天";
                    } else if ("2".equals(s)) {
                        s = "星期一";
                    } else if ("3".equals(s)) {
                        s = "星期二";
                    } else if ("4".equals(s)) {
                        s = "星期三";
                    } else if ("5".equals(s)) {
                        s = "星期四";
                    } else if ("6".equals(s)) {
                        s = "星期五";
                    } else if ("7".equals(s)) {
                        s = "星期六";
                    }
                } else if (day >= 7) {
                    // Seven days or more shows yyyy-MM-dd for another year and MM-dd within this
                    // year.
                    if (year != c.get(Calendar.YEAR)) {//判断该时间是否不在今年
                        s = format.formatYMD(time);
                    } else {
                        s = format.formatHD(time);
                    }
                } else {
                    // Negative counts, meaning a start date after today, show yyyy-MM-dd.
                    s = format.formatYMD(time);
                }
            }
        } catch (ParseException e) {
            // Unparseable input is returned as is.
            s = startTime;
            e.printStackTrace();
        }
        return s;
    }

}
