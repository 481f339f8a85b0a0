/*
 * Converts between Date objects and text using a fixed table of patterns that each method picks by
 * index. Every call builds a new SimpleDateFormat into the shared sdf field, so one instance
 * carries state from call to call. Parsing methods return null on failure, and the
 * string-to-string methods return their slash-replaced input.
 */
package xd.lormerio.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateFormat {
	private SimpleDateFormat sdf;
	/**
	 * Indexes used below: 0 full date and time, 1 date only, 2 date with year, month and day
	 * characters, 3 month-day, 4 hour-minute; reordering the array changes every method's output.
	 */
	private String[] formats = {"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd","yyyy年MM月dd日","MM-dd","HH:mm"};
	
	/**
	 * 类型：01:yyyy-MM-dd HH:mm:ss
	 * @param d
	 * @return
	 */
	public String formatHMDHMS(Date d){
		sdf = new SimpleDateFormat(formats[0]);
		return sdf.format(d);
	}
	
	/**
	 * 类型：02:yyyy-MM-dd
	 * @param d
	 * @return
	 */
	public String formatYMD(Date d){
		sdf = new SimpleDateFormat(formats[1]);
		return sdf.format(d);
	}
	
	public String formatHD(Date d){
		// Only month and day are kept, so a date whose year differs from today's still prints as
		// "MM-dd".
		sdf = new SimpleDateFormat(formats[3]);
		return sdf.format(d);
	}
	
	public String formatHM(Date d){
		sdf = new SimpleDateFormat(formats[4]);
		return sdf.format(d);
	}
	
	public Date formatHMDHMSToDate(String time){
		Date date = null;
		try {
			sdf = new SimpleDateFormat(formats[0]);
			// Text not in the full yyyy-MM-dd HH:mm:ss form leaves date as null, so callers must
			// check the result.
			date = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 类型：02:yyyy-MM-dd 转换
	 * @param d
	 * @return
	 */
	public String formatyyyyMMdd(String d) {
		String s ="";
		// Slashes become dashes so "yyyy/M/d" input parses; the lenient parse then pads it, as
		// "2013/3/5" becomes "2013-03-05", while unparsable text comes back only dash-replaced.
		s = d.replace('/', '-');
		sdf = new SimpleDateFormat(formats[1]);
		Date _date;
		try {
			_date = sdf.parse(s);
			s = sdf.format(_date);
		} catch (ParseException e) {
		}
		return s;
	}
	
	/**
	 * 将yyyy-MM-dd 格式转成 yyyy年MM月dd日
	 * @param d
	 * @return
	 */
	public String formatDateBirthday(String d){
		String s ="";
		s = d.replace('/', '-');
		sdf = new SimpleDateFormat(formats[1]);
		Date _date;
		try {
			_date = sdf.parse(s);
			// A second formatter writes the parsed date in the year-month-day character form; on a
			// parse failure the dash-replaced input is returned.
			sdf = new SimpleDateFormat(formats[2]);
			s = sdf.format(_date);
		} catch (ParseException e) {
		}
		return s;
	}
	
	/**
	 * 自定义时间类型
	 * @param d
	 * @param format
	 * @return
	 */
	public String formatCustom(Date d,String format){
		sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}
	
	/**
	 * 将2013-03-15 转换成 yyyy-MM-dd 00:00:00 类型格式的日期
	 * @param d
	 * @return
	 */
	public Date getHMDToDate(String d){
		Date date = null;
		sdf = new SimpleDateFormat(formats[1]);
		try {
			// A date-only string parses to midnight in the device's default time zone.
			date = sdf.parse(d);
		} catch (Exception e){
			e.printStackTrace();
		}
		return date;
	}
	
}
