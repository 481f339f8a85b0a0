/*
 * Requests subject report data for a date window derived from the current calendar month and hands
 * the outcome to a TestSubjectPrSuccess listener. doBackgroud appends begindate, enddate and the
 * access token to the base URL and fetches it with GET. It returns either a parsed ArrayList of
 * SubjectReportItem or a String describing the failure. doForeground picks the callback by the
 * runtime type of that return value.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.SubjectReportItem;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.TestSubjectPrParse;

public class TestSubjectPrTask implements NetWorkImpAction.NetWorkActionInterface
{

    private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
    private TestSubjectPrParse mTestSubjectPrParse = new TestSubjectPrParse();
    private Context mContext;
    private TestSubjectPrSuccess mTestSubjectPrSuccess;

    String str_getSubjcetPr_url = "";
    ArrayList<SubjectReportItem> subject_pr_list = new ArrayList<SubjectReportItem>();
    String testreport_result = "";

    public TestSubjectPrTask(Context m_context, TestSubjectPrSuccess TestSubjectPrSuccess, String str_getSubjcetPr_url)
    {
        this.mContext = m_context;
        this.mTestSubjectPrSuccess = TestSubjectPrSuccess;
        this.str_getSubjcetPr_url = str_getSubjcetPr_url;
    }

    @Override
    public Object doBackgroud()
    {
        try
        {
            JSONObject jsob_testreport = new JSONObject();

            Calendar m_calendar = Calendar.getInstance();
            String str_begin_time = "";
            String str_end_time = "";
            // Both strings are built by concatenating the calendar's YEAR with a value from its
            // zero-based MONTH field, where 0 is January and 11 is December. There are separate
            // branches for December, January, indexes below 10, and the remaining index.
            if (m_calendar.get(Calendar.MONTH) == 11)
            {
                str_begin_time = "" + m_calendar.get(Calendar.YEAR) + (m_calendar.get(Calendar.MONTH) + 1);
                str_end_time = m_calendar.get(Calendar.YEAR) + 1 + "0" + m_calendar.get(Calendar.ERA);
            }
            else if (m_calendar.get(Calendar.MONTH) == 0)
            {
                // In January the begin string is the previous year followed by 12, because
                // DECEMBER is 11 and one is added.
                str_begin_time = "" + (m_calendar.get(Calendar.YEAR) - 1) + (Calendar.DECEMBER + 1);
                str_end_time = m_calendar.get(Calendar.YEAR) + "0" + m_calendar.get(Calendar.MONTH);
            }
            else if (m_calendar.get(Calendar.MONTH) < 10)
            {
                str_begin_time = m_calendar.get(Calendar.YEAR) + "0" + m_calendar.get(Calendar.MONTH);
                str_end_time = m_calendar.get(Calendar.YEAR) + "0" + m_calendar.get(Calendar.MONTH);
            }
            else
            {
                str_begin_time = "" + m_calendar.get(Calendar.YEAR) + m_calendar.get(Calendar.MONTH);
                str_end_time = "" + m_calendar.get(Calendar.YEAR) + m_calendar.get(Calendar.MONTH);
            }
            jsob_testreport.put("accessToken", XueApplication.getToken());
            
            str_getSubjcetPr_url = str_getSubjcetPr_url + "begindate=" + str_begin_time + "&enddate=" + str_end_time + "&accessToken=" + XueApplication.getToken();
            testreport_result = mHttpClientHelper.getStringByGet(str_getSubjcetPr_url, "utf-8");

            // An empty reply becomes the size()=0 sentinel, which doForeground passes on unchanged
            // as the failure message.
            if ("".equals(testreport_result))
            {
                return "size()=0";
            }
            else if (testreport_result.contains("errormsg"))
            {
                // Only a body containing errormsg is treated as a server error here. That raw body
                // becomes the failure message passed to getTestSubjectPrFail.
                return testreport_result;
            }

            subject_pr_list = mTestSubjectPrParse.testreportParse(testreport_result);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while building the dates, fetching or parsing ends in the literal
            // string error, which then reaches getTestSubjectPrFail.
            return "error";
        }

        return subject_pr_list;
    }

    public interface TestSubjectPrSuccess
    {
        void getTestSubjectPrSuccess(ArrayList<SubjectReportItem> list);

        String getTestSubjectPrFail(String str_msg);
    }

    @Override
    public void doForeground(Object object)
    {
        // A list result means parsing finished. The field passed to the listener is the same list
        // that doBackgroud returned.
        if (object instanceof ArrayList)
        {
            mTestSubjectPrSuccess.getTestSubjectPrSuccess(subject_pr_list);
        }
        else
        {
            mTestSubjectPrSuccess.getTestSubjectPrFail(object instanceof String ? (String) object : "error");
        }
    }

    @Override
    public boolean requestValidateNet()
    {

        return true;
    }

    @Override
    public boolean requestValedateUser()
    {

        return true;
    }

    @Override
    public void doNothing()
    {
    }

}
