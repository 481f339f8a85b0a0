/*
 * Posts a request for papers using subject id 0 and a version value that DateUtil derives from
 * shared preferences. It parses the returned papers and inserts them into PaperDB, then starts a
 * separate thread that posts those paper ids back and passes the reply to
 * ParsePaper.parseUpdateAnswer. doBackgroud returns a Boolean, and doForeground turns it into
 * success or failure on the optional callback. The answer thread is started but not waited on, so
 * success is reported before the answers are updated.
 */
package xd.lormerio.app.operation;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.ParsePaper;
import xd.lormerio.app.utils.DateUtil;

/**
 * 得到未完成和已完成的试卷
 * 
 */
public class AsycUnCompleteAndHistoryPaperTask implements NetWorkImpAction.NetWorkActionInterface {
	private Context c;
	private HttpClientHelper client = new HttpClientHelper();
	private ObtainUnCompleteAndHistory obtain;//回调。
	private SharedPreferences sp;
	/**
	 * Without a callback, doForeground notifies nobody unless setObtainUnCompleteAndHistory is
	 * called before the work finishes.
	 */
	public AsycUnCompleteAndHistoryPaperTask(Context c){
		this.c = c;
		sp = c.getSharedPreferences("xd_xplan", 0);
	}
	
	public AsycUnCompleteAndHistoryPaperTask(Context c,ObtainUnCompleteAndHistory obtain){
		this.c = c;
		this.obtain = obtain;
		sp = c.getSharedPreferences("xd_xplan", 0);
	}
	/**
	 * 设置回调
	 * @param obtain
	 */
	public void setObtainUnCompleteAndHistory(ObtainUnCompleteAndHistory obtain) {
		this.obtain = obtain;
	}
	
	@Override
	public Object doBackgroud() {
		String url = "http://api.learnhub.example/update/getuppapers";
		Boolean b;
		try {
			JSONObject j = new JSONObject();
			j.put("subjectid", 0);
			j.put("version", new DateUtil().getUnCompleteAndHistorysync(sp,c));
			j.put("accessToken",XueApplication.getToken());
			String result = client.getStringByPost(url, j.toString(), "");
			if(result != null){
				ArrayList<Paper> parseUnCompletePaper = new ParsePaper().parseUnCompletePaper(sp,result);
				new PaperDB(c).insertUnCompletePapersNew(parseUnCompletePaper);
				//启用线程更新答案信息。
				new UpdateAnswerThread(parseUnCompletePaper).start();
			}
			// A null response still yields true; only an exception makes the result false.
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	@Override
	public void doForeground(Object object) {
		boolean b = false;
		// A null or non-Boolean object counts as failure.
		if(object != null && object instanceof Boolean){
			b = (Boolean) object;
		}
		if(b){
			if(obtain != null){
				obtain.success();
			}
			if(c != null){
				
			}
		}else{
			if(obtain != null){
				obtain.failure();
			}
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

	public interface ObtainUnCompleteAndHistory{
		/**
		 * 成功回调
		 */
		public void success();
		/**
		 * 失败回调
		 */
		public void failure();
	}
	
	/**
	 * 此线程功能为，开启更新答案信息，保证过程中不影响试卷的列表显示。
	 *
	 */
	class UpdateAnswerThread extends Thread{
		/**
		 * The papers just parsed in doBackgroud; their ids form the paperids array.
		 */
		private ArrayList<Paper> ps;

		public UpdateAnswerThread(ArrayList<Paper> ps){
			this.ps = ps;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				String url = "http://api.learnhub.example/update/upfinishpaper";
				JSONObject j = new JSONObject();
				JSONArray ja = new JSONArray();
				// An empty list still posts an empty paperids array.
				for(Paper p : ps){
					ja.put(p.getPaperID());
				}
				j.put("accessToken",XueApplication.getToken());
				j.put("paperids",ja);
				// The reply goes to parseUpdateAnswer even if it is null. Errors are only printed,
				// and the callback is never told about them.
				String result = client.getStringByPost(url, j.toString(), "utf-8");
				new ParsePaper().parseUpdateAnswer(result,c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
