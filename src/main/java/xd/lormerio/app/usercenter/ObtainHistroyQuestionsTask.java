/*
 * Network action that makes sure a paper's questions are in the local PaperDB before passing the
 * paper to a MakeNewPaperTask.GetNewPaperSuccess callback. doBackgroud downloads the answer
 * history only when getHasQuestion() is 0, stores the parsed questions and flags the paper.
 * doForeground then reloads the paper from PaperDB by its ID and reports success, or reports
 * failure when the background step returned null.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.exam.Question;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.test.MakeNewPaperTask;

public class ObtainHistroyQuestionsTask implements NetWorkImpAction.NetWorkActionInterface{
	
	private Paper paper;
	private Context context;
	private MakeNewPaperTask.GetNewPaperSuccess getNewPaperSuccess;
	public ObtainHistroyQuestionsTask(Context context,MakeNewPaperTask.GetNewPaperSuccess getNewPaperSuccess,Paper paper){
		this.getNewPaperSuccess=getNewPaperSuccess;
		this.context=context;
		this.paper=paper;
	}

	@Override
	public void doNothing() {
		
	}

	@Override
	public Object doBackgroud() {

		// A paper already flagged as having questions skips the download and is returned
		// unchanged.
		if(paper.getHasQuestion() ==0)
		{
			try {
				String url =  "https://open.learning.example/exam/getanswer?paperID="+paper.getPaperID()+"&userID="+ XueApplication.studentID+"&accessToken="+XueApplication.token;
				HttpClientHelper h=new HttpClientHelper();
				String result=h.getStringByGet(url, "utf-8");
				JSONObject allJSON=new JSONObject(result);
					// AnswerItemList from the GET reply is parsed and inserted; any network, JSON
					// or database exception returns null before the flag is set, so a later run
					// downloads again.
					ArrayList<Question> qs= new ParsePaper().parseQuestionsHistory(allJSON.getJSONArray("AnswerItemList"), paper.getPaperID());
					new PaperDB(context).insertUnCompleteQuestions(context, qs);
					paper.setHasQuestion(1);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return paper;
		}
		return paper;
	}

	@Override
	public void doForeground(Object result) {
		if(result!=null)
		{
			// Success hands on the copy read back from PaperDB, not the object passed in.
			Paper p =new PaperDB(context).getPaperToExam(((Paper)result).getPaperID());
			getNewPaperSuccess.getNewPagerSuccess(p);
		}else{
			getNewPaperSuccess.getNewPaperFail("获取失败");
		}
	}

	@Override
	public boolean requestValidateNet() {
		return true;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

}
