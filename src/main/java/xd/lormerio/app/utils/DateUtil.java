/*
 * Date helpers that read the device clock and format through DateFormat or SimpleDateFormat. The
 * two sync getters read a per-student last-sync stamp from SharedPreferences and a day limit from
 * SaveData, then getTimeByLimit, helped by compareTimeByCurrent, picks the query start as a
 * "yyyyMMddHHmmss" string. dateDiff turns a past date into a short label: a clock time, yesterday,
 * a weekday or a date. Apart from the DateFormat helper, instances hold no state.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormerio.core.library.util.CoreTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.data.SaveData;

public class DateUtil {
    /**
     * Compact stamp format shared by getTimeBefore and compareTimeByCurrent, so stored sync stamps
     * must use it to compare, e.g. "20130315083000".
     */
    private String formatPattern = "yyyyMMddHHmmss";
    private DateFormat dateFormat;

    public DateUtil() {
        dateFormat = new DateFormat();
    }

    /**
     * Not a singleton: each call builds a new DateUtil with its own DateFormat.
     */
    public static DateUtil getInstance() {
        return new DateUtil();
    }

    /**
     * 获取当前时间
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public String getCurrentTime() {
        Date d = new Date();
        return dateFormat.formatHMDHMS(d);
    }

    public String getCurrentTimeYMD() {
        Date d = new Date();
        return dateFormat.formatYMD(d);
    }

    /**
     * @param
     * @return 当前时间之前月份 yyyy-MM-dd
     */
    public String getTimeBeforeMonth(int month) {
        Calendar c = Calendar.getInstance();
        // Calendar clamps the day when the target month is shorter, so the 31st minus one month
        // lands on the last day of that month.
        c.add(Calendar.MONTH, -month);
        return dateFormat.formatYMD(c.getTime());
    }

    /**
     * @param time
     * @return
     */
    public boolean isToday(long time) {
        Date old = new Date(time);
        Date now = new Date();
        // Day, month and year fields are read in the default time zone, so any two instants on the
        // same calendar day match whatever their hours.
        if (old.getDate() == now.getDate() && old.getMonth() == now.getMonth() && old.getYear() == now.getYear())
            return true;
        else
            return false;
    }

    /**
     * 考虑到震动干扰的问题，夜间23点到早晨8点不震动
     *
     * @param
     * @return
     */
    public boolean donotShakeTime() {
        Date d = new Date();
        int hour = d.getHours();
        boolean shake = true;
        // Returns false from 23:00 through 8:59 (hours 23 and 0 to 8) and true otherwise, so true
        // means vibrating is allowed.
        if (hour > 22 || hour <= 8) {
            shake = false;
        }
        return shake;
    }

    /**
     * 获取当前日期day,和月份month前日期
     */
    public String getTimeBefore(int day, int month) {
        Calendar c = Calendar.getInstance();
        // Days are subtracted before months, and zero or negative arguments skip their step; day 1
        // and month 1 from the 31st gives the 30th, then the month before, clamped to its last
        // day.
        if (day > 0) {
            c.add(Calendar.DATE, -day);
        }
        if (month > 0) {
            c.add(Calendar.MONTH, -month);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        return sdf.format(c.getTime());

    }

    /**
     * 获取当前日期day,和月份month前日期
     */
    public String getTimeBeforeYMD(int day, int month) {
        Calendar c = Calendar.getInstance();
        if (day > 0) {
            c.add(Calendar.DATE, -day);
        }
        if (month > 0) {
            c.add(Calendar.MONTH, -month);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());

    }

    /**
     * 根据用户等级来确定未完成作业查询和错题查询和历史作业查询日期
     *
     * @return
     */
    public String getUserLimitTime(int status) {
        String time = null;
        // Status 1, 2 and 3 ask CoreTimeUtil for 7, 30 and 60 days back; any other status returns
        // null.
        switch (status) {
            case 1:
                time = CoreTimeUtil.getTimeMinus(7);
                break;
            case 2:
                time = CoreTimeUtil.getTimeMinus(30);
                break;
            case 3:
                time = CoreTimeUtil.getTimeMinus(60);
                break;
        }
        return time;
    }

    /**
     * 从系统设置中获取未完成作业和历史作业查询状态
     *
     * @param sp
     * @return
     */
    public String getUnCompleteAndHistorysync(SharedPreferences sp, Context c) {
        // The key is built from the current student's id, and the default "0" marks a list never
        // synced, which getTimeByLimit replaces with the limit date.
        String time = sp.getString(XueApplication.studentID
                + "_history_uncomplete_loading_record_", "0");
        int limit = SaveData.getspInstance(c).getPaperQueryLimitTime();
        return getTimeByLimit(time, limit);
    }

    /**
     * 从系统设置中获取错题收集同步状态
     *
     * @param sp
     * @return
     */
    public String getWrongsync(SharedPreferences sp, String subjectid, Context c) {
        // Each subject keeps its own stamp, because the subject id ends the key.
        String time = sp.getString(XueApplication.studentID
                + "_wrongquestion_loading_record_" + subjectid, "0");
        int limit = SaveData.getspInstance(c).getPaperQueryLimitTime();
        return getTimeByLimit(time, limit);
    }

    /**
     * 根据用户等级时间限制，跟据query最后同步时间，来判断查询时间
     *
     * @param oldTime
     * @return
     */
    public String getTimeByLimit(String oldTime, int limit) {
        String time = oldTime;
        // A stamp missing ("0") or older than limit days falls back to limit days ago; with limit
        // 7, a stamp 10 days old becomes now minus 7 days, while one 3 days old is kept.
        if (oldTime.equals("0")) {
            time = getTimeBefore(limit, 0);
        } else if (compareTimeByCurrent(oldTime, limit)) {
            time = getTimeBefore(limit, 0);
        }

        return time;
    }

    /**
     * 根据当前时间比较有效期
     *
     * @param oldTime
     * @return
     */

    private boolean compareTimeByCurrent(String oldTime, int limit) {
        boolean after = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
            Date now = new Date();
            // An unparsable stamp lands in the catch and gives false, so getTimeByLimit returns it
            // unchanged.
            Date calc = sdf.parse(oldTime);
            // 判断当前时间是否已超过calc加limit天
            Calendar c = Calendar.getInstance();
            c.setTime(calc);
            c.add(Calendar.DATE, limit);
            after = now.after(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return after;
    }

    /**
     * 时间区间判断
     *
     * @param startTime
     * @param endTime   start+limit
     * @return
     */
    public boolean compareTimeBtween(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        boolean success = false;
        try {
            Date starttime = sdf.parse(startTime);
            Date endtime = sdf.parse(endTime);
            Calendar c = Calendar.getInstance();
            c.setTime(starttime);
            c.setTime(endtime);
            c.add(Calendar.DATE, 0);
            // Both bounds are exclusive, and a string not in yyyy-MM-dd HH:mm:ss form gives false.
            if (now.after(starttime) && now.before(endtime)) {
                success = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return success;
    }

    public String homeworkTimeFormat(String time) {
        DateFormat format = new DateFormat();
        try {
            // A non-matching time parses to null, formatting null then throws into the catch, and
            // the input is returned as given; a match gives "MM-dd".
            Date d = format.formatHMDHMSToDate(time);
            time = format.formatHD(d);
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
            Date time = sd.parse(startTime);
            long nd = 1000 * 24 * 60 * 60;
            // Both dates are parsed at midnight, so the millisecond gap divided by one day's
            // length gives whole days; a start three days before today gives 3.
            int day = (int) ((sd.parse(endTime).getTime() - time.getTime()) / nd);
            Calendar c = Calendar.getInstance();
            // The year is read before the calendar is moved back day days to the start date, so
            // the two years can be compared afterwards.
            int year = c.get(Calendar.YEAR);
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            c.add(Calendar.DAY_OF_YEAR, -day);
            if (day == 0) {
                // Without the full yyyy-MM-dd HH:mm:ss form the parse gives null, and startTime is
                // shown as given.
                Date full = format.formatHMDHMSToDate(startTime);
                s = full != null ? format.formatHM(full) : startTime;
            } else if (day == 1) {
                s = "昨天";
            } else {
                // Calendar numbers weekdays 1 for Sunday through 7 for Saturday, which the chain
                // below maps to the Chinese weekday names for gaps of 2 to 6 days.
                s = c.get(Calendar.DAY_OF_WEEK) + "";
                if (day < 7 && day >= 0) {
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
                    // Gaps of a week or more show "MM-dd" within the current year and "yyyy-MM-dd"
                    // when the start lies in an earlier year.
                    if (year != c.get(Calendar.YEAR)) {
                        s = format.formatYMD(time);
                    } else {
                        s = format.formatHD(time);
                    }
                } else {
                    // Reached only for a negative gap, meaning a start date after today, which is
                    // shown as "yyyy-MM-dd".
                    s = format.formatYMD(time);
                }
            }

        } catch (ParseException e) {
            // A start string not in yyyy-MM-dd form is returned as given.
            s = startTime;
            e.printStackTrace();
        }
        return s;
    }
}
