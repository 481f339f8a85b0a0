/*
 * Fetches wrong-question updates for one subject as a NetWorkImpAction work item. doBackgroud
 * posts subjectid, a stored version and the token, and keeps the raw response in
 * wrongproblem_result. When that response is neither empty nor an error payload, it is handed to
 * WrongQuestionsParse. doForeground then reads the same field, not its argument, to choose between
 * the fail and success callbacks. The version comes from the "xd_xplan" shared preferences, so the
 * keyword given to the constructor is overwritten before it is used.
 */
package xd.lormerio.app.operation;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.WrongQuestionsParse;
import xd.lormerio.app.utils.XueToast;

public class WongQuestionsInfoTask implements NetWorkImpAction.NetWorkActionInterface {

	private int PageIndex = 0;
	private int PageSize = 0;

	private String subjectid = "";
	private String keyword = "";

	/**
	 * Shared by the background and foreground steps; it starts empty and keeps the last response,
	 * or "error", from one call to the next.
	 */
	private String wrongproblem_result = "";

	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private WrongQuestionsParse mWrongPaperParse = null;

	private Context mContext;

	private WrongQuestionsSuccess mWrongQuestionsSuccess;

	public interface WrongQuestionsSuccess {
		public void getWrongQuestionsSuccess(String result);

		public String WrongQuestionsFail(String result);
	}

	public WongQuestionsInfoTask(Context mContext,WrongQuestionsSuccess mWrongQuestionsSuccess, String subjectid,
			String keyword, int PageIndex, int PageSize) {
		this.mContext = mContext;
		this.mWrongQuestionsSuccess = mWrongQuestionsSuccess;
		this.subjectid = subjectid;
		this.keyword = keyword;
		this.PageIndex = PageIndex;
		this.PageSize = PageSize;
		mWrongPaperParse = new WrongQuestionsParse(mContext);
		sharedPre=mContext.getSharedPreferences("xd_xplan", android.content.Context.MODE_PRIVATE);
	}

	public boolean requestValidateNet() {
		return true;
	}

	/**
	 * User validation is not requested for this task, while WrongSubjectTask requests it.
	 */
	public boolean requestValedateUser() {
		return false;
	}

	public void doNothing() {
	}

	public void doForeground(Object result) {
		if (result != null) {
			if(mWrongQuestionsSuccess!=null)
			{
				// Failure means either the "error" marker that doBackgroud sets for an empty
				// response, or a body containing both "error" and "errormsg"; anything else counts
				// as success, plain text included.
				if("error".equals(wrongproblem_result) || (wrongproblem_result.contains("error") && wrongproblem_result.contains("errormsg"))){
					mWrongQuestionsSuccess.WrongQuestionsFail(wrongproblem_result);
				}
				else{
					mWrongQuestionsSuccess.getWrongQuestionsSuccess(wrongproblem_result);
				}
			}
			else
				XueToast.showToast(mContext, R.string.get_wrong_fail);

		}
	}

	public SharedPreferences sharedPre;
	public Object doBackgroud() {
		String url_getWrongProblems = "http://open.xueda.com/update/uperrorquestion";

		JSONObject jsonob = new JSONObject();
		// The key joins studentID and subjectid, and "0" is sent as the version when no record
		// exists for that pair.
		keyword=sharedPre.getString(XueApplication.studentID+"_wrongquestion_loading_record_"+subjectid, "0");
		try {
			jsonob.put("subjectid", subjectid);
			jsonob.put("version", keyword);
			jsonob.put("accessToken", XueApplication.getToken());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			wrongproblem_result = mHttpClientHelper.getStringByPost(url_getWrongProblems,jsonob.toString(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty response becomes "error" so that doForeground reports failure; if the post
		// threw, the field keeps its earlier value.
		if(wrongproblem_result.equals("")){
			wrongproblem_result="error";
		}
		else if(wrongproblem_result.contains("error") && wrongproblem_result.contains("errormsg")){
			return wrongproblem_result;
		}
		else{
			// Only non-error bodies are parsed, but the response is returned either way, so
			// doForeground gets a non-null argument unless the field is null.
			mWrongPaperParse.parseWrongQuestions(mContext,wrongproblem_result,subjectid);
		}

		return wrongproblem_result;
	}

}
