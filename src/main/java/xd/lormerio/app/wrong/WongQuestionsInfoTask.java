/*
 * Fetches a subject's wrong questions from the server and hands the reply to a callback.
 * doBackgroud posts the subject id, the locally stored version for this student and subject, and
 * the access token as JSON, keeps the raw reply in wrongproblem_result and, unless it is an error
 * reply, passes it to WrongQuestionsParse. doForeground reads that same field, so it must run
 * after doBackgroud, and routes it to the fail or success method of WrongQuestionsSuccess, or
 * shows a toast when no callback was given.
 */
package xd.lormerio.app.wrong;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class WongQuestionsInfoTask implements NetWorkImpAction.NetWorkActionInterface {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 页码索引
	 */
	private int PageIndex = 0;

	/**
	 * 页面容量
	 */
	private int PageSize = 0;

	/**
	 * 科目ID
	 */
	private String subjectid = "";

	/**
	 * 关键字
	 */
	private String keyword = "";

	/**
	 * Raw server reply shared by the background and foreground steps; it is "" until doBackgroud
	 * runs.
	 */
	private String wrongproblem_result = "";

	/**
	 * 接口定义
	 */
	private WrongQuestionsSuccess mWrongQuestionsSuccess;

	/**
	 * 下载题库
	 */
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();

	/**
	 * 解析试题
	 */
	private WrongQuestionsParse mWrongPaperParse = null;
	
	  /**
     * 数据
     */
	public SharedPreferences sharedPre;
	
	public WongQuestionsInfoTask(Context mContext,
			WrongQuestionsSuccess mWrongQuestionsSuccess, String subjectid,
			String keyword, int PageIndex, int PageSize) {
		this.mContext = mContext;
		this.mWrongQuestionsSuccess = mWrongQuestionsSuccess;
		this.subjectid = subjectid;
		this.keyword = keyword;
		this.PageIndex = PageIndex;
		this.PageSize = PageSize;
		mWrongPaperParse = new WrongQuestionsParse(mContext);
		sharedPre = mContext.getSharedPreferences("xd_xplan",Context.MODE_PRIVATE);
	}

	@Override
	public boolean requestValidateNet() {
		return true;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public void doNothing() {

	}

	@Override
	public void doForeground(Object o) {
		// Nothing is reported when o is null.
		if (null != o) {
			if (mWrongQuestionsSuccess != null) {
				// A response counts as a failure if it contains both "error" and "errormsg", or if it
				// is the plain "error" set for a failed request or an empty response.
				if ("error".equals(wrongproblem_result) || (wrongproblem_result.contains("error")  && wrongproblem_result.contains("errormsg"))) {
					mWrongQuestionsSuccess.WrongQuestionsFail(wrongproblem_result);
				} else {
					mWrongQuestionsSuccess.getWrongQuestionsSuccess(wrongproblem_result);
				}
			} else {
				ToastUtil.toast(mContext, R.string.get_wrong_fail);
			}

		}
	}
	
	@Override
	public Object doBackgroud() {
		String url_getWrongProblems ="https://open.learning-service.example/update/uperrorquestion";
		JSONObject jsonob = new JSONObject();
		// The keyword given to the constructor is replaced here by the stored version, which is
		// "0" when nothing was saved for this student and subject.
		keyword = sharedPre.getString(XueApplication.studentID+"_wrongquestion_loading_record_"+subjectid,"0");
		try {
			jsonob.put("subjectid", subjectid);
			jsonob.put("version", keyword);
			jsonob.put("accessToken", XueApplication.token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// On IOException the value is cleared to "", so it is turned into "error" below.
			wrongproblem_result = mHttpClientHelper.getStringByPost(url_getWrongProblems, jsonob.toString(), "utf-8");
		} catch (IOException e) {
			wrongproblem_result = "";
			e.printStackTrace();
		}
		if (wrongproblem_result.equals("")) {
			wrongproblem_result="error";
		} else {
			// Error replies are passed on unparsed, so nothing is written locally for them.
			if (wrongproblem_result.contains("error") && wrongproblem_result.contains("errormsg")) {
			} else {
				mWrongPaperParse.parseWrongQuestions(mContext, wrongproblem_result,subjectid);
				
			}
		}
		return wrongproblem_result;
	}
	/**
	 * The fail method receives either "error" or the server's own error reply.
	 */
	public interface WrongQuestionsSuccess {

		void getWrongQuestionsSuccess(String result);

		String WrongQuestionsFail(String result);
		
	}

}
