/*
 * Builds a yyyyMM date window around the current month, fetches the report over HTTP with the
 * global access token, and hands the body to TestReportParse, which fills list_subject_report.
 * doBackgroud returns a String on every path, and doForeground sorts that String into one of the
 * two callbacks. On success doForeground reads list_subject_report, so it depends on doBackgroud
 * having run first on the same instance.
 */
package xd.lormerio.app.test.report;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.SubjectReportDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

//获取测评报告信息
public class TestReportTask implements NetWorkImpAction.NetWorkActionInterface{
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private TestReportParse mTestReportParse;
	private Context mContext;
	private TestReportTaskSuccess mTestReportTaskSuccess;
	private SubjectReportDB mSubjectReportDB;
	String str_getTestReport_url = "";
	ArrayList<SubjectReportItem> list_subject_report = null;
	String testreport_result = "";
	
	public TestReportTask(Context mContext,TestReportTaskSuccess mTestReportTaskSucces,SubjectReportDB mSubjectReportDB,String str_getTestReport_url_) {
		this.mContext = mContext;
		this.mTestReportTaskSuccess = mTestReportTaskSucces;	
		this.mSubjectReportDB = mSubjectReportDB;	
		this.str_getTestReport_url = str_getTestReport_url_;
	}
	
	@Override
	public Object doBackgroud() {
		try {
			JSONObject jsob_testreport = new JSONObject();
			Calendar m_calendar = Calendar.getInstance();
			String str_begin_time ;
			String str_end_time;
			// Calendar.MONTH is zero-based, so the window runs from the previous month to the
			// next: in April, MONTH 3 gives begindate "yyyy03" and enddate "yyyy05".
			if (m_calendar.get(Calendar.MONTH)==11) {
				 str_begin_time = String.valueOf(m_calendar.get(Calendar.YEAR))+String.valueOf(m_calendar.get(Calendar.MONTH));
				 str_end_time = String.valueOf(m_calendar.get(Calendar.YEAR)+1)+"0"+String.valueOf(m_calendar.get(0));
			}else if (m_calendar.get(Calendar.MONTH)==0) {
				// Appending the int 12 to a String adds "12", so in January begindate is last
				// year's "12" and enddate is this year's "02".
				str_begin_time = String.valueOf((m_calendar.get(Calendar.YEAR)-1))+12;//一月时获取去年12月份
				str_end_time = String.valueOf((m_calendar.get(Calendar.YEAR)))+"0"+String.valueOf((m_calendar.get(Calendar.MONTH)+2));
			}else if (m_calendar.get(Calendar.MONTH)<10) {
				str_begin_time = String.valueOf(m_calendar.get(Calendar.YEAR))+"0"+String.valueOf(m_calendar.get(Calendar.MONTH));//小于10获取前面加0
				str_end_time = String.valueOf(m_calendar.get(Calendar.YEAR))+(m_calendar.get(Calendar.MONTH)+2<10?"0":"")+String.valueOf(m_calendar.get(Calendar.MONTH)+2);
			} else {
				str_begin_time = String.valueOf(m_calendar.get(Calendar.YEAR))+String.valueOf(m_calendar.get(Calendar.MONTH));
				str_end_time = String.valueOf(m_calendar.get(Calendar.YEAR))+String.valueOf(m_calendar.get(Calendar.MONTH)+2);
			}		
			jsob_testreport.put("accessToken", XueApplication.token);
			// The dates and token are appended to the stored URL field itself, with no separator
			// added before "begindate=".
			str_getTestReport_url = str_getTestReport_url + "begindate="
					+ str_begin_time + "&enddate=" + str_end_time
					+ "&accessToken=" + XueApplication.token;
			Log.d("XD", "begindate=" + str_begin_time + "&enddate=" + str_end_time);
			testreport_result = mHttpClientHelper.getStringByGet(
					str_getTestReport_url, "utf-8");
			// An empty body becomes the "size()=0" marker, and a body containing "error" skips
			// parsing and is returned whole for doForeground to read.
			if ("".equals(testreport_result)) {
				return "size()=0";
			} else if (testreport_result.contains("error")) {
				return testreport_result;
			} else {
				mTestReportParse = new TestReportParse(mContext,mSubjectReportDB);
				list_subject_report = mTestReportParse.testreportParse(mContext,testreport_result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return testreport_result;
	}

	@Override
	public void doForeground(Object result) {
		if (result!=null) {
			if (mTestReportTaskSuccess!=null) {
				if (((String)result).contains("size()=0")) {
					mTestReportTaskSuccess.TestReportTaskFail("暂无测评报告数据!");
				}else if (((String)result).contains("error")) {
					// A server error body is read as JSON for its errormsg field; the bare "error"
					// from the catch is not JSON, so the fallback passes the raw string instead.
					try {
						mTestReportTaskSuccess.TestReportTaskFail(new JSONObject((String)result).getString("errormsg"));
					} catch (JSONException e) {
						e.printStackTrace();
						mTestReportTaskSuccess.TestReportTaskFail((String)result);
					}
				}else {					
					mTestReportTaskSuccess.getTestReportTaskSuccess(list_subject_report);
				}
			}					
		}
	}

	@Override
	public boolean requestValidateNet() {
		return true;
	}

	@Override
	public boolean requestValedateUser() {
		return true;
	}

	@Override
	public void doNothing() {
		
	}
	
	/**
	 * The String that TestReportTaskFail returns is ignored here.
	 */
	public interface TestReportTaskSuccess{
		void getTestReportTaskSuccess(ArrayList<SubjectReportItem> list);
		String TestReportTaskFail(String mString);
	}
}
