/*
 * Fetches a paper's answer history and hands the resulting paper to a
 * MakeNewPaperTask.GetNewPaperSuccess listener, in two steps: doForeground expects whatever
 * doBackgroud returns. When the paper has no stored questions (hasQuestion 0), doBackgroud
 * downloads the answer list over HTTP, parses it with ParsePaper, stores it through PaperDB and
 * marks the paper as having questions. doForeground then reads the paper back from PaperDB by its
 * ID and passes it to the listener, or reports failure when the background step returned null.
 */
package xd.lormerio.app.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.MakeNewPaperTask;
import xd.lormerio.app.parse.ParsePaper;

public class ObtainHistroyQuestionsTask implements NetWorkImpAction.NetWorkActionInterface {

	
	private Paper paper;
	private MakeNewPaperTask.GetNewPaperSuccess mGetNewPaperSuccess;
	private Context context;
	/** 初始化 **/
	public ObtainHistroyQuestionsTask(Context mContext,
			MakeNewPaperTask.GetNewPaperSuccess mGetNewPaperSuccess,Paper paper) {
		this.mGetNewPaperSuccess = mGetNewPaperSuccess;
		this.context = mContext;
		this.paper = paper;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public boolean requestValidateNet() {
		return true;
	}

	@Override
	public void doNothing() {
	    
	}

	@Override
	public Object doBackgroud() {
	    // Only a paper with hasQuestion 0 triggers a download; any other paper is returned
	    // untouched, and doForeground still reads it from the database.
	    if(paper.getHasQuestion() == 0){
    		try {
    		    String result = "";
    			String url = "http://open.exam-service.example/exam/getanswer?paperID="+paper.getPaperID()+"&userID="+XueApplication.studentID+"&accessToken="+XueApplication.getToken();
    			HttpClientHelper mHttpClientHelper = new HttpClientHelper();
    			result = mHttpClientHelper.getStringByGet(url, "utf-8");
    			
    			ParsePaper mParsePaper = new ParsePaper();
    			// Questions come from the AnswerItemList array of the response and are tagged with
    			// this paper's ID; a body that is not JSON, or that lacks the array, throws and
    			// lands in the catch.
    			ArrayList<Question> qs = mParsePaper.parseQuestionsHistory(new JSONObject(result).getJSONArray("AnswerItemList"),paper.getPaperID());
    			
    			PaperDB paperDb = new PaperDB(context);
    			paperDb.insertUnCompleteQuestions(context,qs);
    			// Set only after the insert succeeds, so a failed fetch leaves hasQuestion at 0
    			// and a later run on this object tries again.
    			paper.setHasQuestion(1);
    		} catch (Exception e) {
    			e.printStackTrace();
    			// Null is the failure signal that makes doForeground call getNewPaperFail.
    			return null;
    		} 
	    }
		return paper;
	}

	@Override
	public void doForeground(Object o) {
	    if(o != null){
            PaperDB paperDb = new PaperDB(context);
            // The listener gets the copy read from PaperDB by ID, not the object that was passed
            // in.
            Paper p = paperDb.getPaperToExam(((Paper) o).getPaperID());
            mGetNewPaperSuccess.getNewPagerSuccess(p);
	    }else{
	    	mGetNewPaperSuccess.getNewPaperFail("获取失败");
	    }
	}
}
