/*
 * Fetches subject PR entries for a date window built from the current month and the global access
 * token, then parses them with TestSubjectPrParse into subject_pr_list. doBackgroud returns that
 * list, a String marker, the server's error body, or null when parsing fails, and doForeground
 * tells these apart by type.
 */
package xd.lormerio.app.test.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class TestSubjectPrTask implements NetWorkImpAction.NetWorkActionInterface {
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	/**
	 * TestSubjectPrParse has no fields, so one instance can serve every call.
	 */
	private TestSubjectPrParse mTestSubjectPrParse = new TestSubjectPrParse();
	private Context mContext;
	private TestSubjectPrSuccess mTestSubjectPrSuccess;
	String str_getSubjcetPr_url = "";
	/**
	 * Starts as an empty list. The success callback receives it only when parsing returns a list;
	 * otherwise the fail callback is called.
	 */
	ArrayList<SubjectReportItem> subject_pr_list = new ArrayList<SubjectReportItem>();
	String testreport_result = "";

	public TestSubjectPrTask(Context mContext,
			TestSubjectPrSuccess mTestReportTaskSucces, String str_getSubjcetPr_url_) {
		this.mContext = mContext;
		this.mTestSubjectPrSuccess = mTestReportTaskSucces;
		this.str_getSubjcetPr_url = str_getSubjcetPr_url_;
	}

	@Override
	public Object doBackgroud() {
		try {
			JSONObject jsob_testreport = new JSONObject();
			Calendar m_calendar = Calendar.getInstance();
			String str_begin_time;
			String str_end_time;
			if (m_calendar.get(Calendar.MONTH) == 11) {
				// In December the begindate uses MONTH+1, so it is this year's "12".
				str_begin_time = String.valueOf(m_calendar.get(Calendar.YEAR))
						+ String.valueOf(m_calendar.get(Calendar.MONTH) + 1);
				str_end_time = String.valueOf(m_calendar.get(Calendar.YEAR) + 1)
						+ "0" + String.valueOf(m_calendar.get(0));
			} else if (m_calendar.get(Calendar.MONTH) == 0) {
				// In January the begindate is last year's month 12, taken from Calendar.DECEMBER
				// (11) plus 1.
				str_begin_time = String.valueOf((m_calendar.get(Calendar.YEAR) - 1))
						+ String.valueOf(Calendar.DECEMBER + 1);
				str_end_time = String.valueOf((m_calendar.get(Calendar.YEAR)))
						+ "0" + String.valueOf((m_calendar.get(Calendar.MONTH)));
			} else if (m_calendar.get(Calendar.MONTH) < 10) {
				// For MONTH 1 to 9, begindate and enddate are the same zero-padded value, one
				// month before the current month: in May (MONTH 4), both are "yyyy04".
				str_begin_time = String.valueOf(m_calendar.get(Calendar.YEAR))
						+ "0" + String.valueOf(m_calendar.get(Calendar.MONTH));
				str_end_time = String.valueOf(m_calendar.get(Calendar.YEAR))
						+ "0" + String.valueOf(m_calendar.get(Calendar.MONTH));
			} else {
				// Only MONTH 10 (November) reaches here, and both dates are "yyyy10".
				str_begin_time = String.valueOf(m_calendar.get(Calendar.YEAR))
						+ String.valueOf(m_calendar.get(Calendar.MONTH));
				str_end_time = String.valueOf(m_calendar.get(Calendar.YEAR))
						+ String.valueOf(m_calendar.get(Calendar.MONTH));
			}
			jsob_testreport.put("accessToken", XueApplication.token);
			// The dates and token are appended onto the stored URL field, with no separator added
			// before "begindate=".
			str_getSubjcetPr_url = str_getSubjcetPr_url + "begindate="
					+ str_begin_time + "&enddate=" + str_end_time
					+ "&accessToken=" + XueApplication.token;
			testreport_result = mHttpClientHelper.getStringByGet(
					str_getSubjcetPr_url, "utf-8");
			// The empty-response marker and raw error text are returned, and doForeground passes
			// either to the fail callback.
			if ("".equals(testreport_result)) {
				return "size()=0";
			} else if (testreport_result.contains("errormsg")) {
				return testreport_result;
			} else {
				subject_pr_list = mTestSubjectPrParse
						.testreportParse(testreport_result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return subject_pr_list;
	}

	@Override
	public void doForeground(Object result) {
		// Only a parsed list ends in getTestSubjectPrSuccess; "size()=0", "error", the server's
		// error text or a failed parse ends in getTestSubjectPrFail.
		if (result instanceof ArrayList) {
			mTestSubjectPrSuccess.getTestSubjectPrSuccess(subject_pr_list);
		} else {
			mTestSubjectPrSuccess.getTestSubjectPrFail(
					result instanceof String ? (String) result : "error");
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
	 * The String that getTestSubjectPrFail returns is ignored here.
	 */
	public interface TestSubjectPrSuccess {
		void getTestSubjectPrSuccess(ArrayList<SubjectReportItem> list);
		String getTestSubjectPrFail(String mString);
	}
}
