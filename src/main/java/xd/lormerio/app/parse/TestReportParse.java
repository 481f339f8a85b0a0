/*
 * Builds one SubjectReportItem per subject from a JSON array, filling a current-month and a
 * previous-month PR together with their month and year. PrInfo may hold one or two monthly
 * entries. With one entry, the other month is derived from it by stepping the month back or
 * forward, and the year rolls over at January or December. With two entries, the first is taken as
 * the previous month; entries of any other length leave the PR fields unset. The current month
 * used for comparison comes from the device calendar.
 */
package xd.lormerio.app.parse;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.db.SubjectReportDB;
import xd.lormerio.app.entity.SubjectReportItem;

public class TestReportParse
{

	private Context mContext = null;
	public SubjectReportDB mSubjectReportDB;

	public TestReportParse(Context mContext, SubjectReportDB mSubjectReportDB)
	{
		this.mSubjectReportDB = mSubjectReportDB;
		this.mContext = mContext;
	}

	/**
	 * 学情报表界面  按学科查询报表和按目标查询
	 * @param mContext
	 * @param json_array_reportsubject
	 * @return
	 */
	public ArrayList<SubjectReportItem> testreportParse(Context mContext, String json_array_reportsubject)
	{
		this.mContext = mContext;
		ArrayList<SubjectReportItem> list_listReport = new ArrayList<SubjectReportItem>();
		SubjectReportItem mSubjectReportItem = null;
		Calendar mCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added: in May this gives "5", the form compared
		// against each entry's Month text.
		String str_currentMonth = "" + (mCalendar.get(Calendar.MONTH) + 1);// 当前月份
		try
		{
			JSONArray json_array_list = new JSONArray(json_array_reportsubject);
			int report_length = json_array_list.length();
			for (int i = 0; i < report_length; i++)
			{
				JSONObject json_obj_item = (JSONObject) json_array_list.get(i);
				mSubjectReportItem = new SubjectReportItem();
				// Without PrInfo, the item gets only its subject id and name.
				if (!json_obj_item.isNull("PrInfo"))
				{
					JSONArray json_array_pr = new JSONArray(json_obj_item.getString("PrInfo"));
					int prinfo_length = json_array_pr.length();
					if (prinfo_length == 1)
					{
						// The loop runs exactly once here, since the length is 1.
						for (int k = 0; k < prinfo_length; k++)
						{

							JSONObject json_obj_moth = json_array_pr.getJSONObject(k);
							// Month, Pr and Year are read with getString, so a missing key throws.
							// That ends the whole parse through the catch, and only subjects added
							// before it are returned.
							if (json_obj_moth.getString("Month").equals(str_currentMonth))// 当前月份
							{
								mSubjectReportItem.setCurrentPr(json_obj_moth.getString("Pr"));
								mSubjectReportItem.setCurrentMonth(json_obj_moth.getString("Month"));
								mSubjectReportItem.setCurrentYear(json_obj_moth.getString("Year"));
								mSubjectReportItem.setLastPr("0");// 上个月为零
								// The single entry is this month, so the previous month is
								// computed from it: Month "1" becomes last month "12" with Year
								// minus one, while Month "5" becomes "4" in the same year. Year
								// and Month must be numeric text for parseInt.
								if (str_currentMonth.equals("1")){//当前月是1月
									mSubjectReportItem.setLastMonth("12");
									mSubjectReportItem.setLastYear(""+ (Integer.parseInt(json_obj_moth.getString("Year")) - 1));
								} else{
									mSubjectReportItem.setLastMonth(""+ (Integer.parseInt(json_obj_moth.getString("Month")) - 1));
									mSubjectReportItem.setLastYear(json_obj_moth.getString("Year"));
								} 

							} else
							{
								//非当前月
								if(json_obj_moth.getString("Pr").equals("")){
									mSubjectReportItem.setLastPr("0");
									mSubjectReportItem.setCurrentPr("0");
								}else{
									mSubjectReportItem.setLastPr(json_obj_moth.getString("Pr"));//上月
									mSubjectReportItem.setCurrentPr(json_obj_moth.getString("Pr"));
								}
								
								mSubjectReportItem.setLastMonth(json_obj_moth.getString("Month"));
								mSubjectReportItem.setLastYear(json_obj_moth.getString("Year"));
                                // The current month is taken as the month after the entry: "12"
                                // rolls to "1" with Year plus one, and "7" becomes "8" in the same
                                // year.
                                if(json_obj_moth.getString("Month").equals("12")){//数据月是12月 
                                	mSubjectReportItem.setCurrentMonth("1");
                                	mSubjectReportItem.setCurrentYear(""+ (Integer.parseInt(json_obj_moth.getString("Year")) + 1));
                                }else{
                                	mSubjectReportItem.setCurrentMonth("" + (Integer.parseInt(json_obj_moth.getString("Month")) + 1));
                                	mSubjectReportItem.setCurrentYear(json_obj_moth.getString("Year"));
                                }

							}
						}
					} else if (prinfo_length == 2)
					{
						for (int k = 0; k < prinfo_length; k++)
						{
							JSONObject json_obj_moth = json_array_pr.getJSONObject(k);
							// Order decides by index, not by comparing Month with today: element 0
							// fills the previous-month fields and element 1 the current ones.
							if (k == 0)//上个月的数据
							{
								mSubjectReportItem.setLastPr(json_obj_moth.getString("Pr"));
								mSubjectReportItem.setLastMonth(json_obj_moth.getString("Month"));
								mSubjectReportItem.setLastYear(json_obj_moth.getString("Year"));
							} else{
								mSubjectReportItem.setCurrentPr(json_obj_moth.getString("Pr"));//当前月数据
								mSubjectReportItem.setCurrentMonth(json_obj_moth.getString("Month"));
								mSubjectReportItem.setCurrentYear(json_obj_moth.getString("Year"));
							}

						}
					}

				}
				// SubjectID and SubjectName are set only when present; otherwise the item's own
				// defaults remain.
				if (!json_obj_item.isNull("SubjectID"))
				{
					mSubjectReportItem.setSubjectID(json_obj_item.getString("SubjectID"));
				}
				if (!json_obj_item.isNull("SubjectName"))
				{
					mSubjectReportItem.setSubjectName(json_obj_item.getString("SubjectName"));
				}
				list_listReport.add(mSubjectReportItem);

			}
		} catch (JSONException e)
		{

			e.printStackTrace();
		}

		return list_listReport;
	}

}
