/*
 * Posts a good-or-bad rating for one question to the exam service and reports the outcome through
 * OnUploadListener and a toast. The JSON body carries the question id, the rating text and the
 * access token. doForeground reads the boolean result and the msg string from the reply.
 */
package xd.lormerio.app.exam;

import android.content.Context;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class UploadGoodBadTask implements  NetWorkImpAction.NetWorkActionInterface{
	
	private Context c;
	private String msg;
	private String questionID;
	private OnUploadListener listener;
	
	public UploadGoodBadTask(Context c,String questionID,String msg,OnUploadListener listener){
		this.c = c;
		this.questionID = questionID;
		this.msg = msg;
		this.listener = listener;
	}
	
	@Override
	public Object doBackgroud() {
		
		String result = "";
		String url = "http://open.edu.example/exam/questiongoodbad";
		
		try {
			JSONObject j = new JSONObject();
			j.put("questionid", questionID);
			j.put("goodorbad", msg);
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
		
		// A null result shows nothing and calls neither callback.
		if(o!=null){
			
			// Shown when the reply can't be parsed. For example, after a failed request the reply
			// is "", new JSONObject throws, onFailure runs and this default is toasted.
			String uploadStr = "评价失败";
			
			try {
				JSONObject j = new JSONObject((String) o);
				boolean isOk = j.getBoolean("result");
				uploadStr = j.getString("msg");
				
				if(isOk){
					if(listener!=null)
						listener.onSuccess();
				}else{
					if(listener!=null)
						listener.onFailure();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(listener!=null)
					listener.onFailure();
			} 
			
			ToastUtil.toast(c, uploadStr);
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
	
	
	/**
	 * Callbacks for the rating outcome. Both are skipped when no listener is given.
	 */
	interface OnUploadListener{
		public void onSuccess();
		public void onFailure();
	}

}
