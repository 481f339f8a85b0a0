/*
 * Recovers a completed paper by its ID. doBackgroud fetches the paper with the current token and
 * saves its questions through ParsePaper. doForeground treats any non-null result as success: it
 * reads the paper from PaperDB, opens ExamPaperActivityNew with it as the "paper" extra, and
 * passes the recovered questions to ObtainSuccess when one is set. A null result calls onFailure.
 */
package xd.lormerio.app.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.ParsePaper;
import xd.lormerio.app.parse.UserCenterParser;

public class RecoverCompletepaper implements NetWorkImpAction.NetWorkActionInterface {

	private Context c;
	private HttpClientHelper client = new HttpClientHelper();
	private UserCenterParser parse = new UserCenterParser();
	private int paperID;
	private ObtainSuccess success;
	private ArrayList<Question> qs;

	public RecoverCompletepaper(Context c, int paperID, ObtainSuccess success) {
		super();
		this.c = c;
		this.success = success;

		this.paperID = paperID;
	}

	@Override
	public boolean requestValidateNet() {
		return false;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public void doNothing() {

	}

	@Override
	public void doForeground(Object obj) {

		if (obj == null) {

			if (success != null) {
				success.onFailure();
			}

		} else {

			if (success != null) {

				// The paper is read after doBackgroud has saved its questions, so the exam screen
				// receives the stored version.
				Paper pp = new PaperDB(c).getPaperToExam(paperID);
				Intent intent = new Intent(c, ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", pp);
				intent.putExtras(b);
				c.startActivity(intent);

				success.onSuccess(qs);
			} else {
				Paper pp = new PaperDB(c).getPaperToExam(paperID);
				Intent intent = new Intent(c, ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", pp);
				intent.putExtras(b);
				c.startActivity(intent);

			}

		}

	}

	@Override
	public Object doBackgroud() {

		// Reset on each run, so onSuccess gets this run's questions and not an earlier list.
		qs = new ArrayList<Question>();

		String result = null;

		try {

			String url = "";

			url = "https://open.studyhub.example/exam/recovercompletepaper_2/" + paperID + "?accessToken="
					+ XueApplication.getToken();

			result = client.getStringByGet(url, "utf-8");

			ParsePaper parseP = new ParsePaper();

			qs = parseP.parseUnCompletePaperAndSave(c, result, paperID);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Any non-null value marks success for doForeground; only an exception yields null.
		return false;

	}

	public interface ObtainSuccess {
		public void onSuccess(ArrayList<Question> questions);

		public void onFailure();
	}

}
