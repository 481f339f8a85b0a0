/*
 * Fetches the outline for one subject and turns it into OutLineInfoItem objects during the
 * NetWorkImpAction background step. doBackgroud builds a GET URL from the base URL, the subject id
 * and the access token, downloads the reply, and passes it to a TestOutLineParse. That parser is
 * created with both database helpers and the same subject id. The parsed list is what doBackgroud
 * returns. doForeground is empty, so nothing is reported back through this class.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PointInfoDB;
import xd.lormerio.app.db.TestOutLineDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.TestOutLineParse;

public class TestOutLineTask implements NetWorkImpAction.NetWorkActionInterface
{

    private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
    private TestOutLineParse mTestOutLineParse;
    private ArrayList<OutLineInfoItem> list_outline;
    private TestOutLineDB mTestOutLineDB;
    private PointInfoDB mPointInfoDB;
    private Context mContext;

    private String str_getOutLine_url = "";
    private String str_currentSubId = "";

    public TestOutLineTask(Context m_context, OutLineInfoItem mOutLineInfoItem, TestOutLineDB TestOutLineDB, PointInfoDB mPointInfoDB, String str_getTestReport_url, String str_currentSubId)
    {
        this.mContext = m_context;
        this.mTestOutLineDB = TestOutLineDB;
        this.mPointInfoDB = mPointInfoDB;
        this.str_getOutLine_url = str_getTestReport_url;
        this.str_currentSubId = str_currentSubId;
    }

    @Override
    public Object doBackgroud()
    {

        String testoutline_result = null;

        try
        {
            // The subject id is appended straight after the base URL with no separator, so the
            // base must already end where the id belongs. The token is the only query parameter.
            String url = str_getOutLine_url + str_currentSubId + "?accessToken=" + XueApplication.getToken();
            testoutline_result = mHttpClientHelper.getStringByGet(url, "utf-8");
        }
        catch (IllegalStateException e)
        {
            // Only IllegalStateException is caught here. In that case testoutline_result stays
            // null, and that null is still handed to outLineParse below.
            e.printStackTrace();
        }
        list_outline = new ArrayList<OutLineInfoItem>();
        mTestOutLineParse = new TestOutLineParse(mTestOutLineDB, mPointInfoDB, str_currentSubId);
        list_outline = mTestOutLineParse.outLineParse(testoutline_result);
        return list_outline;
    }

    @Override
    public void doForeground(Object object)
    {
    }

    @Override
    public boolean requestValidateNet()
    {

        return false;
    }

    @Override
    public boolean requestValedateUser()
    {

        return false;
    }

    @Override
    public void doNothing()
    {

    }

}
