/*
 * Fetches Remark and Score values for one paper's questions and writes them into the local
 * database, all on the calling thread.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.net.HttpClientHelper;

public class LoadRemarkTask {
	private Context context;
	private XueDB db;
	private int lessonplanID;
	private int teacherID;
	private int studentID;

	public LoadRemarkTask(Context c) {
		this.context = c;
		db = new XueDB(c);
	}

	public void startTask() {

	}
	
	public void startTask(final int paperID,final int lessonplanID, final int teacherID, final int studentID){

		try {
			this.lessonplanID = lessonplanID;
			this.teacherID = teacherID;
			this.studentID = studentID;
			
			HttpClientHelper client = new HttpClientHelper();
			String token = XueApplication.getToken();
			// Positional specifiers put paperID first and the token second.
			String url = String
					.format("http://open.example/plan/getcheckquestions?paperid=%1$s&correctType=1&accessToken=%2$s",
							paperID, token);
			String result = client.getStringByGet(url,"utf-8");
			parseData(result, paperID);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Expects a JSON array of objects with QuestionID as text, Remark and Score; an element with
	 * QuestionID "15" and Score 4 updates question 15 of this paper. A bad element, such as a
	 * missing key or a non-numeric id, ends the loop, but rows already updated stay saved.
	 */
	private void parseData(String result,int paperID){
		try {
			JSONArray ja = new JSONArray(result);
			if (ja != null) {
				int length = ja.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject j = ja.optJSONObject(i);
						String qids = j.getString("QuestionID");
						String remark = j.getString("Remark");
						int score = j.getInt("Score");
						int qid = Integer.parseInt(qids);
						db.updateQuestionRemark(paperID, qid, remark,score);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
