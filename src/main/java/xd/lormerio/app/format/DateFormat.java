/*
 * Formats dates to text and parses them back using a fixed set of patterns in fs, chosen by index
 * in each method. Every call builds a fresh SimpleDateFormat into the shared sdf field and uses it
 * at once, so no method depends on an earlier call.
 */
package xd.lormerio.app.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat
{
	private SimpleDateFormat sdf;
	/**
	 * Index 0 is full date and time, 1 is date only, 2 is a Chinese date, 3 is month and day, and
	 * 4 is hours and minutes.
	 */
	private String[] fs = new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy年MM月dd日", "MM-dd", "HH:mm" };

	public DateFormat()
	{	
	}

	public String formatHMDHMS(Date d)
	{
		sdf = new SimpleDateFormat(fs[0]);
		return sdf.format(d);
	}

	public String formatYMD(Date d)
	{
		sdf = new SimpleDateFormat(fs[1]);
		return sdf.format(d);
	}

	public String formatHD(Date d)
	{

		sdf = new SimpleDateFormat(fs[3]);
		return sdf.format(d);
	}

	public String formatHM(Date d)
	{
		sdf = new SimpleDateFormat(fs[4]);
		return sdf.format(d);
	}

	/**
	 * Returns null when the text doesn't start with a full date and time.
	 */
	public Date formatHMDHMSToDate(String time)
	{
		Date date = null;
		try
		{
			sdf = new SimpleDateFormat(fs[0]);
			date = sdf.parse(time);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return date;
	}

	public String formatyyyyMMdd(String d)
	{
		// Slashes become dashes before parsing. Re-formatting zero-pads the month and day.
		// Unparseable input comes back with only the slashes replaced.
		String s = d.replace('/', '-');
		sdf = new SimpleDateFormat(fs[1]);
		try
		{
			Date _date = sdf.parse(s);
			s = sdf.format(_date);
		}
		catch (ParseException e)
		{
		}
		return s;
	}
	
	public String formatDateBirthday(String d)
	{
		String s = d.replace('/', '-');
		sdf = new SimpleDateFormat(fs[1]);
		try
		{
			Date _date = sdf.parse(s);
			sdf = new SimpleDateFormat(fs[2]);
			s = sdf.format(_date);
		}
		catch (ParseException e)
		{
		}
		return s;
	}

	public String formatCustom(Date d, String format)
	{
		sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	public Date getHMDToDate(String d)
	{
		Date date = null;
		sdf = new SimpleDateFormat(fs[1]);

		try
		{
			date = sdf.parse(d);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return date;
	}

}
