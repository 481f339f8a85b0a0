/*
 * Pulls wrong-question changes from the server and applies them to the local database. startTask
 * opens a worker thread that posts the parameters built by getLoadAllPaperParams. The response
 * goes to LoadSucess, or to LoadFault on failure. The saved version number links the two sides: it
 * is sent with each request and replaced only after a response has been applied.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonWrongUpdate;
import xd.lormerio.app.core.request.PostRequest;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;

/** 用于加载错题的类 **/
public class LoadWrongQuestionTask extends LoadTask{

	/**
	 * Used for the POST request, the shared-preference store and the database helper.
	 */
	private Context context;
	
	public LoadWrongQuestionTask(Context context){
		this.context = context;
	}
	
	public void startTask() {
		// The POST is issued from a new thread rather than the caller's thread; the callbacks run
		// wherever PostRequest delivers them.
		new Thread(){

			@Override
			public void run() {
				super.run();
				
				String url = "http://api.service.example/update/uperrorquestion";
				PostRequest request = new PostRequest(context);
				request.addListener(new LoadSucess(), new LoadFault());
				request.startTask(url, getLoadAllPaperParams());
			}
			
		}.start();
	}

	private JSONObject getLoadAllPaperParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("subjectid", 0);
			// The last stored version is sent so the server can answer with only the changes since
			// then.
			object.put("version", SaveData.getspInstance(context).getWrongQuestionUpdateRecord());
			object.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	class LoadSucess implements XueRequestSucesses{

		@Override
		public void onResponse(String result) {
			try {
				// Uses the gson field this class inherits from LoadTask.
				JsonWrongUpdate wrongUpdate = gson.fromJson(result, JsonWrongUpdate.class);
				if(wrongUpdate!=null){
					
					// Stale rows are deleted first, then new wrong answers are inserted, and only
					// then is the version saved. If any step throws, the catch below skips saving
					// the version, so the next load asks again from the old version.
					XueDB xueDB = new XueDB(context);
					//删除表中已有的错题
					xueDB.deleteWrongRecord(wrongUpdate.getRightQuestionIDs());
					//写入新的错题
					xueDB.insertWrongAnswer(wrongUpdate.getErrorQuestions());
					
					//保存设置中写入的记录
					SaveData.getspInstance(context).insertWrongQuestionUpdateRecord(wrongUpdate.getVersionNum());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	class LoadFault implements XueRequestFault{

		@Override
		public void onErrorResponse(VolleyError error) {
			//加载失败
		}
		
	}

}
