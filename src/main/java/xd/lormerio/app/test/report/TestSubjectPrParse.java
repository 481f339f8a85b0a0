/*
 * Turns a JSON array of subject objects into SubjectReportItem entries, giving each missing or
 * null Month, SubjectID or SubjectName a default. Any failure, such as a body that isn't an array
 * or an element that isn't an object, makes the whole call return null rather than a partial list;
 * "[]" gives an empty list.
 */
package xd.lormerio.app.test.report;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

//解析测评科目信息
public class TestSubjectPrParse {
	public ArrayList<SubjectReportItem> testreportParse(String json_){
		ArrayList<SubjectReportItem> list_report = new ArrayList<SubjectReportItem>();
		Calendar mCalendar = Calendar.getInstance();
		try {
			JSONArray json_array = new JSONArray(json_);
			int length = json_array.length();
			JSONObject jsonobject_report = new JSONObject();
			SubjectReportItem mSubjectReportItem;
			for (int leng = 0; leng < length; leng++) {
				jsonobject_report = (JSONObject) json_array.get(leng);
				mSubjectReportItem = new SubjectReportItem();
				if (!jsonobject_report.isNull("Month")) {//不为空就解析
					mSubjectReportItem.setCurrentMonth(jsonobject_report.getString("Month"));				
				}else {
					// The default is the current Calendar.MONTH, which is zero-based, so a missing
					// Month parsed in May becomes "4".
					mSubjectReportItem.setCurrentMonth(String.valueOf(mCalendar.get(Calendar.MONTH)));	
				}
				if (!jsonobject_report.isNull("SubjectID")) {//不为空就解析
					mSubjectReportItem.setSubjectID(jsonobject_report.getString("SubjectID"));				
				}else {
					mSubjectReportItem.setSubjectID("0");
				}
				if (!jsonobject_report.isNull("SubjectName")){//不为空就解析
					mSubjectReportItem.setSubjectName(jsonobject_report.getString("SubjectName"));
				}else {
					mSubjectReportItem.setSubjectName("");
					
				}									
				list_report.add(mSubjectReportItem);
			}
			return list_report;
		} catch (Exception e) {
			e.printStackTrace();
			list_report = null;
		}
		return list_report;
	}
}
