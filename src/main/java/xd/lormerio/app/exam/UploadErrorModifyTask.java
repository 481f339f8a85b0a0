/*
 * Sends an error report for one question to the exam service as a JSON POST and toasts the
 * server's reply message. doBackgroud builds the body from the question id, the reason text and
 * the current access token. doForeground reads the msg field of the response.
 */
package xd.lormerio.app.exam;

import android.content.Context;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class UploadErrorModifyTask implements  NetWorkImpAction.NetWorkActionInterface{
	
	private Context c;
	private String msg;
	private String questionID;
	
	public UploadErrorModifyTask(Context c,String questionID,String msg){
		
		this.c = c;
		this.questionID = questionID;
		this.msg = msg;
	}
	
	@Override
	public Object doBackgroud() {
		
		// Starts as an empty string, so an exception during the request returns "" rather than
		// null.
		String result = "";
		String url = "http://open.edu.example/exam/errquestionback";
		
		try {
			JSONObject j = new JSONObject();
			j.put("questionid", questionID);
			j.put("errorreason", msg);
			j.put("accessToken", XueApplication.token);
			HttpClientHelper h = new HttpClientHelper();
			result = h.getStringByPost(url, j.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}

	@Override
	public void doForeground(Object o) {
		
		if(o==null){
			ToastUtil.toast(c, "提交失败");
		}else{
			String result = (String) o;
			
			// Stays empty if the reply isn't JSON or has no string msg field, and the toast then
			// shows empty text.
			String toastResult = "";
			try {
				JSONObject j = new JSONObject(result);
				toastResult = j.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			if(result.contains("true")){
				ToastUtil.toast(c, toastResult);
			}else{
				ToastUtil.toast(c, toastResult);
			}
		}
	}

	@Override
	public boolean requestValidateNet() {
		
		return true;
	}

	@Override
	public boolean requestValedateUser() {
		
		return true;
	}

	@Override
	public void doNothing() {
		
	}

}
