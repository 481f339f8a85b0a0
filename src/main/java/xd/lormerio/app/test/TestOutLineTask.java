/*
 * Background job that downloads the outline data for one subject and hands it to TestOutLineParse,
 * which builds the item list and also saves it to the outline and point databases. doBackgroud
 * returns that list; doForeground does nothing, and both request checks return false.
 */
package xd.lormerio.app.test;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.Out;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PointInfoDB;
import xd.lormerio.app.db.TestOutLineDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class TestOutLineTask implements NetWorkImpAction.NetWorkActionInterface {

	private TestOutLineParse mTestOutLineParse;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private ArrayList<OutLineInfoItem> list_outline;
	private Context mContext;
	private TestOutLineDB mTestOutLineDB;
	private String str_getOutLine_url = "";
	private String str_currentSubId = "";
	private PointInfoDB mPointInfoDB;

	public TestOutLineTask(Context mContext, OutLineInfoItem mOutLineInfoItem,
			TestOutLineDB mTestOutLineDB, PointInfoDB mPointInfoDB,
			String str_getOutLine_url, String str_currentSubId) {
		this.mContext = mContext;
		this.mTestOutLineDB = mTestOutLineDB;
		this.mPointInfoDB = mPointInfoDB;
		this.str_getOutLine_url = str_getOutLine_url;
		this.str_currentSubId = str_currentSubId;
	}

	@Override
	public Object doBackgroud() {
		String testoutline_result = null;
		try {
			// The subject id is appended directly to the base address and the token follows as a
			// query parameter: a base ending in "/" with id "12" gives base + "12?accessToken=" +
			// XueApplication.token.
			String url = str_getOutLine_url + str_currentSubId
					+ "?accessToken=" + XueApplication.token;
			// If getStringByGet throws IllegalStateException, the result stays null and null is
			// still passed to the parser below.
			testoutline_result = mHttpClientHelper.getStringByGet(url, "utf-8");
			Out.out("大纲服务器返回：" + testoutline_result);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		list_outline = new ArrayList<OutLineInfoItem>();
		// A fresh parser on each run picks up the current database helpers and subject id.
		mTestOutLineParse = new TestOutLineParse(mTestOutLineDB, mPointInfoDB,
				str_currentSubId);
		list_outline = mTestOutLineParse.outLineParse(testoutline_result);

		return list_outline;
	}

	@Override
	public void doForeground(Object arg0) {

	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public boolean requestValidateNet() {
		return false;
	}

	@Override
	public void doNothing() {

	}

}
