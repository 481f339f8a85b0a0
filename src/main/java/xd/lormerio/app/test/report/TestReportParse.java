/*
 * Turns the server's JSON array of subjects into SubjectReportItem objects, pairing each subject's
 * last-month and current-month PR. Each element's "PrInfo" holds a JSON array as a string. One
 * entry is placed relative to the device's current month, two entries are read as last then
 * current, and any other count leaves the PR fields unset. SubjectID and SubjectName are copied
 * when they are present.
 */
package xd.lormerio.app.test.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.db.SubjectReportDB;

/**
 * 作用：用来数据解析报告测评
 *
 */
public class TestReportParse {	
	public SubjectReportDB mSubjectReportDB;
	private Context mContext = null;
	public TestReportParse(Context mContext, SubjectReportDB mSubjectReportDB)
	{
		this.mSubjectReportDB = mSubjectReportDB;
		this.mContext = mContext;
	}
	
	/**
	 * 
	 * @param json_array_reportsubject  pr分
	 * @return 各科目的测评报告数据
	 */
	public ArrayList<SubjectReportItem> testreportParse(Context mContext,
			String json_array_reportsubject) {
		// The context passed here replaces the one given to the constructor.
		this.mContext = mContext;

		SubjectReportItem mSubjectReportItem;
		JSONObject json_obj_item;
		JSONObject json_obj_moth;
		JSONArray json_array_pr;
		JSONArray json_array_list;
		int itemIndex;
		int prIndex;
		int prinfo_length;
		int report_length;
		ArrayList<SubjectReportItem> list_listReport = new ArrayList<SubjectReportItem>();
		// 获取当前时间
		Calendar mCalendar = Calendar.getInstance();
		// 当前月份
		String str_currentMonth = new StringBuilder(String.valueOf(mCalendar
				.get(Calendar.MONTH) + 1)).toString();
		try {
			// The input must be the text of a JSON array; anything else throws JSONException, and
			// an empty list is returned.
			json_array_list = new JSONArray(json_array_reportsubject);
			report_length = json_array_list.length();
			// 每个科目所对应的数据
			for (itemIndex = 0; itemIndex < report_length; itemIndex++) {
				// 建立每个科目对应的对象数据
				json_obj_item = (JSONObject) json_array_list.get(itemIndex);
				// Every array element yields one item. If PrInfo is null or does not have one or
				// two entries, the item carries only an ID and a name.
				mSubjectReportItem = new SubjectReportItem();
				// NOT NULL
				if (!json_obj_item.isNull("PrInfo")) {
					// 建立多次测试
					json_array_pr = new JSONArray(
							json_obj_item.getString("PrInfo"));
					// 多次测试信息
					prinfo_length = json_array_pr.length();
					// 如果只有一次测试信息
					if (prinfo_length == 1) {
						// 循环次数
						for (prIndex = 0; prIndex < prinfo_length; prIndex++) {
							// 获取当前pr
							json_obj_moth = json_array_pr
									.getJSONObject(prIndex);
							// 如果是这个月的数据
							if (json_obj_moth.getString("Month").equals(
									str_currentMonth)) {
								// 设置当前pr的值及月份
								mSubjectReportItem.setCurrentPr(json_obj_moth
										.getString("Pr"));
								// The month match is exact string equality with the device month,
								// e.g. "3"; a value like "03" would fall to the else branch.
								mSubjectReportItem
										.setCurrentMonth(json_obj_moth
												.getString("Month"));

								mSubjectReportItem.setCurrentYear(json_obj_moth
										.getString("Year"));

								// 上月pr设成0
								mSubjectReportItem.setLastPr("0");
								// 如果当前是1月的话,上月为的12月,年份减1
								// 2016 1-->2015 12
								if (str_currentMonth.equals("1")) {
									// In January the previous month is 12 of the prior year, e.g.
									// Year Y becomes Y-1; Year must parse as an int.
									mSubjectReportItem
											.setLastYear(String
													.valueOf(Integer
															.parseInt(json_obj_moth
																	.getString("Year")) - 1));
									mSubjectReportItem.setLastMonth("12");
								} else {
									mSubjectReportItem
											.setLastYear(json_obj_moth
													.getString("Year"));
									mSubjectReportItem
											.setLastMonth(String
													.valueOf(Integer
															.parseInt(json_obj_moth
																	.getString("Month")) - 1));
								}
							} else {
								// 不是当前月的数据：作为上月数据,当前月取其下一个月
								// 没有pr时值为0
								if (json_obj_moth.getString("Pr").equals("")) {
									// An entry with an empty PR sets both months to "0".
									mSubjectReportItem.setLastPr("0");
									mSubjectReportItem.setCurrentPr("0");
								} else {
									// 上个月pr
									mSubjectReportItem.setLastPr(json_obj_moth
											.getString("Pr"));
									// 当前月pr与上个月相同
									mSubjectReportItem
											.setCurrentPr(json_obj_moth
													.getString("Pr"));
								}
								// A single entry that is not from this month becomes last month,
								// and current month is set to the month after it, carrying the
								// same PR.
								mSubjectReportItem.setLastMonth(json_obj_moth
										.getString("Month"));

								mSubjectReportItem.setLastYear(json_obj_moth
										.getString("Year"));

								if (json_obj_moth.getString("Month")
										.equals("12")) {
									// December rolls over: Month "12" of year Y gives current
									// month "1" of year Y+1.
									mSubjectReportItem.setCurrentMonth("1");
									// 上月为12月,当前年加1
									mSubjectReportItem
											.setCurrentYear(String
													.valueOf(Integer
															.parseInt(json_obj_moth
																	.getString("Year")) + 1));
								} else {
									// Otherwise the month is incremented within the same year,
									// e.g. "4" gives "5".
									mSubjectReportItem
											.setCurrentMonth(String
													.valueOf(Integer
															.parseInt(json_obj_moth
																	.getString("Month")) + 1));
									mSubjectReportItem
											.setCurrentYear(json_obj_moth
													.getString("Year"));
								}
							}
						}
						// 有2次测试数据时,第一次为上个月,第二次为当前月
					} else if (prinfo_length == 2) {
						for (prIndex = 0; prIndex < prinfo_length; prIndex++) {
							// 获取当前pr
							json_obj_moth = json_array_pr
									.getJSONObject(prIndex);
							// 上个月的数据
							if (prIndex == 0) {
								// This relies on the server's order: index 0 is taken as last
								// month and index 1 as the current month.
								mSubjectReportItem.setLastPr(json_obj_moth
										.getString("Pr"));

								mSubjectReportItem.setLastMonth(json_obj_moth
										.getString("Month"));
								mSubjectReportItem.setLastYear(json_obj_moth
										.getString("Year"));

							} else {
								// 当前月的数据
								mSubjectReportItem
										.setCurrentPr(json_obj_moth
												.getString("Pr"));
								mSubjectReportItem
										.setCurrentMonth(json_obj_moth
												.getString("Month"));
								mSubjectReportItem
										.setCurrentYear(json_obj_moth
												.getString("Year"));

							}

						}
					}

				}

				// 科目id
				if (!json_obj_item.isNull("SubjectID")) {
					mSubjectReportItem.setSubjectID(json_obj_item
							.getString("SubjectID"));
				}

				// 科目名称
				if (!json_obj_item.isNull("SubjectName")) {
					mSubjectReportItem.setSubjectName(json_obj_item
							.getString("SubjectName"));
				}

				list_listReport.add(mSubjectReportItem);
			}

			return list_listReport;
		} catch (JSONException e) {
			// Parsing stops at the first JSON error; items already added are still returned below.
			e.printStackTrace();
		}
		return list_listReport;
	}

}
