/*
 * Reads a JSON array of recent subject records into SubjectReportItem objects holding a month, a
 * subject id and a name, substituting a default for each missing field.
 */
package xd.lormerio.app.parse;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.entity.SubjectReportItem;

public class TestSubjectPrParse
{

	/**
	 * 最新做题记录接口  科目标签使用
	 * @param json_
	 * @return
	 */
	public ArrayList<SubjectReportItem> testreportParse(String json_)
	{
		SubjectReportItem 	mSubjectReportItem;
		ArrayList<SubjectReportItem> list_report = new ArrayList<SubjectReportItem>();
		Calendar mCalendar = Calendar.getInstance();

		try
		{
			JSONArray json_array = new JSONArray(json_);
			int length = json_array.length();

			for (int leng = 0; leng < length; leng++)
			{

				// Any exception, including a failed cast when an element is not an object, ends
				// the loop and makes the method return null rather than a partial list.
				JSONObject jsonobject_report = (JSONObject) json_array.get(leng);

				mSubjectReportItem = new SubjectReportItem();
				/**
				 * 月份
				 */
				if (!jsonobject_report.isNull("Month"))
				{
					mSubjectReportItem.setCurrentMonth(jsonobject_report.getString("Month"));
				} else{
					mSubjectReportItem.setCurrentMonth("" + mCalendar.get(Calendar.MONTH));
				}
				/**
				 * 科目ID
				 */
				if (!jsonobject_report.isNull("SubjectID"))
				{
					mSubjectReportItem.setSubjectID(jsonobject_report.getString("SubjectID"));
				} else
				{
					// A missing SubjectID becomes "0", and a missing name becomes an empty string.
					mSubjectReportItem.setSubjectID("0");//默认为0
				}
				/**
				 * 科目名字
				 */
				if (!jsonobject_report.isNull("SubjectName"))
				{
					mSubjectReportItem.setSubjectName(jsonobject_report.getString("SubjectName"));
				} else{
					mSubjectReportItem.setSubjectName("");
				}

				list_report.add(mSubjectReportItem);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			list_report = null;

		}
		return list_report;

	}
}
