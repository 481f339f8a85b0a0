/*
 * Downloads the list of subjects that have wrong problems, as a NetWorkImpAction work item.
 * doBackgroud reads the response through HttpUtils with the token in the query, parses it with
 * WrongSubjectParser and stores any items in WrongProblemDB. The value it returns, either the
 * parsed list or null, decides what doForeground does. A list leads to WrongProblemSuccess's
 * success call, which carries no data, and null leads to the fail call with the raw response.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.WrongProblemDB;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.HttpUtils;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.WrongSubjectParser;
import xd.lormerio.app.utils.XueToast;

public class WrongSubjectTask implements NetWorkImpAction.NetWorkActionInterface {

	private int PageIndex = 0;
	private int PageSize = 10;

	private String subjectid = "";
	private String keyword = "";

	/**
	 * Kept so that the fail callback can receive the raw response text.
	 */
	private String wrongproblem_result = "";

	/**
	 * Set to null after a null or empty response, which doForeground treats as failure; an empty
	 * parsed list is not null and counts as success.
	 */
	ArrayList<WrongSubjectItem> list_wrongs = new ArrayList<WrongSubjectItem>();
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private WrongSubjectParser mMyOdometersParser = new WrongSubjectParser();
	private WrongProblemDB mWrongProblemDB=null;
	
	private Context mContext;

	private WrongProblemSuccess mWrongProblemSuccess;
	public interface WrongProblemSuccess {
		public void getWrongProblemSuccess();
		public String WrongProblemFail(String result);
	}

	public WrongSubjectTask(Context mContext,
			WrongProblemSuccess mWrongProblemSuccess, String subjectid,
			String keyword, int PageIndex, int PageSize) {
		this.mContext = mContext;
		this.mWrongProblemSuccess = mWrongProblemSuccess;
		this.subjectid = subjectid;
		this.keyword = keyword;
		this.PageIndex = PageIndex;
		this.PageSize = PageSize;
		mWrongProblemDB = new WrongProblemDB(mContext);
	}

	public boolean requestValidateNet() {
		return true;
	}

	public boolean requestValedateUser() {
		return true;
	}

	public void doNothing() {
	}

	public void doForeground(Object result) {
		
		if (result == null) {
			if (mWrongProblemSuccess != null) {
				mWrongProblemSuccess.WrongProblemFail(wrongproblem_result);
			}
			return;
		} 
		if (mWrongProblemSuccess != null) {
			mWrongProblemSuccess.getWrongProblemSuccess();
		} else {
			XueToast.showToast(mContext, R.string.get_wrong_fail);
		}

	}

	public Object doBackgroud() {

		String url_getWrongProblems = "http://open.xueda.com/exam/subjecterrlist";

		// The token goes in as a query parameter; the text read back may be null or empty, and
		// both cases are handled below.
		wrongproblem_result = HttpUtils
				.convertStreamToString(HttpUtils
						.getNetInputStream(url_getWrongProblems
								+ "?accessToken="+XueApplication.getToken()));

		if (wrongproblem_result != null
				&& !"".equals(wrongproblem_result)) {
			list_wrongs = mMyOdometersParser
					.parseWrongProblem(wrongproblem_result);
			// An empty list leaves the database unchanged but is still returned, so it reports
			// success.
			if (list_wrongs.size() > 0) {
				mWrongProblemDB.insertWrongProblemData(list_wrongs);
			}
		} else {
			list_wrongs = null;
		}

		return list_wrongs;
	}

}
