/*
 * Downloads the test reports for a window from the previous month to the next month, parses them,
 * and reports either success or a message to a TestReportTaskSuccess listener. doBackgroud builds
 * year-month begin and end strings, issues a GET, and always returns a String. That String is a
 * sentinel for an empty reply, the raw body when it contains error, the literal error after an
 * exception, or the body itself after it has been parsed into list_subject_report. doForeground
 * tells these cases apart by substring and, on success, delivers the list field that doBackgroud
 * filled.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.SubjectReportDB;
import xd.lormerio.app.entity.SubjectReportItem;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.TestReportParse;
import xd.lormerio.app.utils.LG;

public class TestReportTask implements NetWorkImpAction.NetWorkActionInterface
{

    private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
    private TestReportParse mTestReportParse;
    private SubjectReportDB mSubjectReportDB;

    private Context mContext;
    private TestReportTaskSuccess mTestReportTaskSuccess;

    String str_getTestReport_url = "";
    ArrayList<SubjectReportItem> list_subject_report = null;
    String testreport_result = "";

    public TestReportTask(Context m_context, TestReportTaskSuccess TestReportTaskSuccess, SubjectReportDB SubjectReportDB, String str_getTestReport_url)
    {
        this.mContext = m_context;
        this.mTestReportTaskSuccess = TestReportTaskSuccess;
        this.mSubjectReportDB = SubjectReportDB;
        this.str_getTestReport_url = str_getTestReport_url;
    }

    @Override
    public Object doBackgroud()
    {

        try
        {
            JSONObject jsob_testreport = new JSONObject();

            Calendar calendar = Calendar.getInstance();
            // MONTH is zero-based, so after stepping back one month the value is incremented and
            // zero-padded. For example, with a current month index of 0, the calendar rolls back
            // to the previous year with index 11, which gives that year followed by 12.
            calendar.add(Calendar.MONTH, -1);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            String str_begin_time = null;
            if (month + 1 < 10)
            {
                str_begin_time = year + "0" + (month + 1);
            }
            else
            {
                str_begin_time = "" + year + (month + 1);
            }

            // Adding two to the previous month lands on the month after the current one. With a
            // current index of 11, the calendar rolls into the next year with index 0, so the end
            // string is that year followed by 01.
            calendar.add(Calendar.MONTH, 2);
            int month_last = calendar.get(Calendar.MONTH);
            int year_last = calendar.get(Calendar.YEAR);
            String str_end_time = null;
            if (month_last + 1 < 10)
            {
                str_end_time = year_last + "0" + (month_last + 1);
            }
            else
            {
                str_end_time = "" + year_last + (month_last + 1);
            }

            jsob_testreport.put("accessToken", XueApplication.getToken());

            // The token is appended last so the log call below can cut it off at the marker. The
            // marker was appended on this line, so indexOf does not return -1 there.
            str_getTestReport_url = str_getTestReport_url + "begindate=" + str_begin_time + "&enddate=" + str_end_time + "&accessToken=" + XueApplication.getToken();
            // log the request without the access token
            LG.log("XD", str_getTestReport_url.substring(0, str_getTestReport_url.indexOf("&accessToken=")));
            testreport_result = mHttpClientHelper.getStringByGet(str_getTestReport_url, "utf-8");

            // An empty reply is mapped to the size()=0 sentinel, so doForeground shows the no-data
            // message instead of parsing.
            if ("".equals(testreport_result))
            {
                return "size()=0";
            }
            else if (testreport_result.contains("error"))
            {
                return testreport_result;
            }

            mTestReportParse = new TestReportParse(mContext, mSubjectReportDB);
            list_subject_report = mTestReportParse.testreportParse(mContext, testreport_result);

        }
        catch (Exception e)
        {

            e.printStackTrace();

            return "error";
        }

        return testreport_result;
    }

    @Override
    public void doForeground(Object object)
    {
        if (object != null && mTestReportTaskSuccess != null)
        {
            // The sentinel is checked before error. The literal error returned from the catch
            // block is not JSON, so new JSONObject throws and the generic failure text is shown
            // instead of an errormsg value.
            if (((String) object).contains("size()=0"))
            {

                mTestReportTaskSuccess.TestReportTaskFail("暂无测评报告数据!");
            }
            else if (((String) object).contains("error"))
            {
                try
                {
                    mTestReportTaskSuccess.TestReportTaskFail(new JSONObject((String) object).getString("errormsg"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    mTestReportTaskSuccess.TestReportTaskFail("获取测评报告失败!");
                }

            }
            else
            {
                mTestReportTaskSuccess.getTestReportTaskSuccess(list_subject_report);
            }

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

    public interface TestReportTaskSuccess
    {
        void getTestReportTaskSuccess(ArrayList<SubjectReportItem> list);

        String TestReportTaskFail(String str_msg);
    }

    @Override
    public void doNothing()
    {


    }

}
