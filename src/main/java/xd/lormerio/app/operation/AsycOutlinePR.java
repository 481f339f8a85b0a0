/*
 * Fetches outline data for one subject with a token-carrying GET, parses it with the current grade
 * id, and stores it through PaperDB together with the previous outline list the caller supplied.
 * doBackgroud reports "success" or "error" and keeps the raw response in a public field.
 * doForeground hands that raw response to the listener's success or fail callback, if a listener
 * was given. Both network checks answer false.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.ParsePaper;

public class AsycOutlinePR implements NetWorkImpAction.NetWorkActionInterface{
	private Context mContext;
	private HttpClientHelper client = new HttpClientHelper();
	
	private AsycncOutLinePrSuccess mAsycncOutLinePrSuccess;
	private int subjectId;
	/**
	 * Raw response kept for the callbacks. It starts empty, and if the GET returns null it stays
	 * null, so the fail callback then receives null.
	 */
	public String str_getOutLinePr_result = "";
	/**
	 * Passed to insertOutlinePR next to the freshly parsed list and not read anywhere else here.
	 */
	private ArrayList<OutLineInfoItem> list_last_outline;
	public AsycOutlinePR(Context mContext,AsycncOutLinePrSuccess mAsycncOutLinePrSuccess,int subjectId,
			ArrayList<OutLineInfoItem> list_last_outline){
		this.mContext = mContext;
		this.mAsycncOutLinePrSuccess = mAsycncOutLinePrSuccess;
		this.subjectId = subjectId;
		this.list_last_outline = list_last_outline;
	}
	
	public interface AsycncOutLinePrSuccess{
		String getAsycncOutLinePrSuccess(String result);
		String getAsycncOutLinePrFail(String result);
	}
	@Override
	public Object doBackgroud() {
		String url = "http://api.learnhub.example/question/outlinepr_m/" + subjectId + "?accessToken="
				+ XueApplication.getToken();
		String s = "";
		try {
			str_getOutLinePr_result = client.getStringByGet(url, "utf-8");
			if(str_getOutLinePr_result != null){
				ParsePaper parsePaper = new ParsePaper();
				ArrayList<OutLineInfoItem> list_outliness = parsePaper.getOutlinePR(str_getOutLinePr_result, XueApplication.gradeID);
				PaperDB paperDB = new PaperDB(mContext);
				paperDB.insertOutlinePR(list_outliness,list_last_outline);
				s = "success";
			} else {
				s = "error";
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			s = "error";
		}
		return s;
		
	}

	@Override
	public void doForeground(Object object) {
		// Anything other than the exact string "success", including null, goes to the fail
		// callback. doBackgroud only ever returns "success" or "error".
		if(object != null && ((String)object).equals("success")){
			if (mAsycncOutLinePrSuccess != null)
				mAsycncOutLinePrSuccess.getAsycncOutLinePrSuccess(str_getOutLinePr_result);
		}else if (mAsycncOutLinePrSuccess != null)
			mAsycncOutLinePrSuccess.getAsycncOutLinePrFail(str_getOutLinePr_result);
		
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
