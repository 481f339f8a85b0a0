/*
 * Fetches unfinished papers with one token-carrying GET that asks for a count of 10000. It parses
 * them and inserts them with PaperDB.insertUnCompletePapers. doBackgroud yields true unless an
 * IllegalStateException occurs. doForeground only unwraps that Boolean, and no callback exists to
 * receive it.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.ParsePaper;

/**
 * 得到未完成的试卷
 * 
 */
public class AsycUnCompletePaperTask implements NetWorkImpAction.NetWorkActionInterface{
	private Context c;
	private HttpClientHelper client = new HttpClientHelper();

	public AsycUnCompletePaperTask(Context c){
		this.c = c;
	}

	@Override
	public Object doBackgroud() {
		String url = "http://api.learnhub.example/exam/getuppapers?accessToken="+XueApplication.getToken()+"&count=10000";
		Boolean b;
		try {
			String result = client.getStringByGet(url, "utf-8");
			if(result != null){
				// Null is passed where the other paper task passes its SharedPreferences.
				ArrayList<Paper> parseUnCompletePaper = new ParsePaper().parseUnCompletePaper( null,result);
				new PaperDB(c).insertUnCompletePapers(parseUnCompletePaper);
			}
			// A null response still counts as true; only the caught exception makes it false.
			b = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			b = false;
		} 
		return b;
	}

	@Override
	public void doForeground(Object object) {
		boolean b = false;
		if(object != null && object instanceof Boolean){
			b = (Boolean) object;
		}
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

}
