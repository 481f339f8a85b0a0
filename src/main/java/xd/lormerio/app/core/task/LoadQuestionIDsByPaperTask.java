/*
 * Fetches the question id lists for every paper the database marks as lacking them, stores them,
 * and then always hands off to LoadQuestionTask to download the questions. startTask queries the
 * database on a background thread and sends one request for all pending papers through
 * PostRequest; its success and fault listeners both lead to loadQuestionTask, and with nothing
 * pending it goes there directly. startTaskForSingle does the same fetch synchronously for a given
 * list and does not start the next step.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonPaperQuestionIDs;
import xd.lormerio.app.core.request.PostRequest;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.LG;

/**
 * 单线程
 * 获取多份试卷的试题id
 *
 */
public class LoadQuestionIDsByPaperTask extends LoadTask {
	/**
	 * Shared timestamp overwritten by each step, so the network time logged in parseResult is
	 * measured from its last assignment, which startTask makes just before sending the request.
	 */
	private long time;
	private Context context;
	private long startTime;

	
	public LoadQuestionIDsByPaperTask(Context ctx) {
		context = ctx;
	}

	public void startTask() {
		
		new Thread(){
			public void run() {	
				super.run();
				time = System.currentTimeMillis();
				startTime = time;
				List<JsonPaper> list = new XueDB(context).getPaperUnLoadQuestionIDs();
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":本地查询所有试题id耗时：" + time);
				
				time = System.currentTimeMillis();
				// A null or empty list skips the request but still continues the chain.
				if(list != null && list.size() > 0){
					PostRequest request = new PostRequest(context);
					request.addListener(new LoadSucess(), new LoadFault());
					request.startTask("http://open.example/update/paperquestionids", getLoadAllPaperParams(list));
				}else{
					loadQuestionTask();
				}
			};
		}.start();
	}
	
	/**
	 * 获取多个试卷的题目id并保存，不拉取答案。
	 * @param list
	 */
	public String startTaskForSingle(List<JsonPaper> list){
		// Returns what insertPaperQuestionIDs returns, or null when the request, parsing or saving
		// throws.
		String parseResult = null;
		try {
			String result = new HttpClientHelper().getStringByPost("http://open.example/update/paperquestionids", getLoadAllPaperParams(list).toString(), "utf-8");
			parseResult = parseResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		} 		
		return parseResult;
	}

	/**
	 * 构建试卷的json字符串
	 * @param list 试卷列表
	 * @return
	 */
	public JSONObject getLoadAllPaperParams(List<JsonPaper> list) {
		// Papers 3 and 8 give paperids [3,8] plus accessToken; on a JSONException the partly built
		// object is still returned.
		JSONObject j = new JSONObject();
		try {
			JSONArray ja = new JSONArray();
			for (JsonPaper paper : list) {
				ja.put(paper.getID());
			}
			j.put("paperids", ja);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return j;
	}

	/**
	 * 解析返回的题目id字符串并保存
	 * @param result
	 * @return
	 */
	public String parseResult(String result) {
		String insertPaperQuestionIDs = null;
		try {
			time = System.currentTimeMillis() - time;
			LG.sysout(getClass().getName() + ":网络请求耗时：" + time);
			time = System.currentTimeMillis();
			List<JsonPaperQuestionIDs> paperQuestionIDs = gson.fromJson(result,new TypeToken<List<JsonPaperQuestionIDs>>(){}.getType());
			time = System.currentTimeMillis() - time;
			LG.sysout(getClass().getName() + ":解析题目id耗时：" + time);
			
			time = System.currentTimeMillis();
			insertPaperQuestionIDs = new XueDB(context).insertPaperQuestionIDs(paperQuestionIDs);
			time = System.currentTimeMillis() - time;
			LG.sysout(getClass().getName() + ":保存试题id耗时：" + time);
			time = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertPaperQuestionIDs;


	}
	
	/**
	 * startTime is reused to hold the total elapsed time; passing null to LoadQuestionTask selects
	 * its full load of all pending questions.
	 */
	private void loadQuestionTask(){
		startTime = System.currentTimeMillis() - startTime;
		LG.sysout(getClass().getName() + ":获取试题id总耗时：" + startTime);
		new LoadQuestionTask(context).startTask(null);
	}
	
	class LoadSucess implements XueRequestSucesses{

		@Override
		public void onResponse(String result) {
			try {
				parseResult(result);
				loadQuestionTask();
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * A failed request still moves on to question loading, so the chain does not stop on a network
	 * error.
	 */
	class LoadFault implements XueRequestFault{

		@Override
		public void onErrorResponse(VolleyError error) {
			LG.sysout(getClass().getName() + ":网络请求失败：" + time);
			loadQuestionTask();
		}
		
	}
	


}
