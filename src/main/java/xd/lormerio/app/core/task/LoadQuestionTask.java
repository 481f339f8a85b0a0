/*
 * Downloads question content into the local database, either for a given list of ids or for every
 * question the database lists as not yet loaded. A given list goes through an asynchronous
 * PostRequest whose result an AsyncTask saves before notifying the OnLoadListener. A null list
 * runs loadAllQuestion, which splits pending ids into batches of five for a pool of three threads,
 * waits for them, then starts LoadQuestionAnswerTask. Static flags shared by all instances keep
 * one full load running and queue at most one repeat.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.request.PostRequest;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.LG;

/**
 * 负责题目的拉取
 *
 */
public class LoadQuestionTask extends LoadTask{
	private static int thread_number = 3; //启动3个线程处理数据 
	private static int thread_question_number = 5;//每个线程处理5个题目ID
	/**
	 * Static: a full-load request made while one runs only marks a repeat, so the pending list is
	 * read again after the current pass.
	 */
	private static boolean isloading = false;//是否正在加载中
	private static boolean loading_again = false;//是否再次加载
	
	private Context context;
	
	private long startTime;

	private OnLoadListener onloadListener = null;
	
	private HttpClientHelper client;
	private XueDB xueDB;
	
	private long createPaperTime;
	int j=0;
	int y=1;
	
	List<Integer> questionIDs ;
	
	public LoadQuestionTask(Context ctx) {
		context = ctx;

		xueDB = new XueDB(ctx);
		client = new HttpClientHelper();
		
	}
	
	
	public void startTask(List<Integer> questions){
		startTime = System.currentTimeMillis();
		createPaperTime = startTime;
		// Any non-null list, even an empty one, takes the request path; only null starts the full
		// load.
		if(questions != null && questions.size() >= 0){
			loadSeveralQuestions(questions);
		//拉取题目信息
		}else{
			if(!isloading){
				isloading = true;
				loadAllQuestion();
			}else{
				loading_again = true;
			}
		}
		
	}
	
	public void setListener(OnLoadListener listener){
		this.onloadListener = listener;
	}
	
	/**
	 * 加载指定的几道题
	 * @param questions
	 */
	private void loadSeveralQuestions(List<Integer> questions){
		LG.sysout(getClass().getName() +":生成试卷第二步,请求时间点：" + DateUtil.getInstance().getCurrentTime());
		PostRequest request = new PostRequest(context);
		request.addListener(new LoadSucess(), new LoadFault());
		request.startTask("http://open.example/update/questions", getLoadQuestionParams(questions));
	}
	
	private JSONObject getLoadQuestionParams(List<Integer> ids){
		JSONObject j = new JSONObject();

		try {
			JSONArray array = new JSONArray();
			for (Integer id : ids) {
				array.put(id);
			}
			j.put("qids", array);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return j;
	}
	
	private void sendLoadQuestionDone(){
		new LoadQuestionAnswerTask(context).startTask();
	}
	
	private List<JsonQuestion> saveQuestion(String result,int requestLoadImage){
		List<JsonQuestion> questions = new ArrayList<JsonQuestion>();
		try {
			long time = System.currentTimeMillis();
			// The HTML non-breaking-space entity becomes a plain space before parsing, so stored
			// text holds ordinary spaces.
			result = result.replace("&nbsp;"," ");
			questions = gson.fromJson(result,new TypeToken<List<JsonQuestion>>(){}.getType());
			time = System.currentTimeMillis() - time;
			LG.sysout(getClass().getName() + ":解析试题耗时：" + time);
			
			time = System.currentTimeMillis();

			// Saving then starts a difficulty task on its own thread, so it runs once per saved
			// batch; if parsing throws, nothing is saved and an empty list is returned.
			xueDB.insertQuestions(questions,requestLoadImage);
			time = System.currentTimeMillis() - time;
			LG.sysout(getClass().getName() + ":解析保存试题耗时：" + time);
			time = System.currentTimeMillis();
		//更新题目难度值
			loadQuestionDifficult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * 加载题目难度
	 */
	private void loadQuestionDifficult(){
		new Thread(){
			public void run() {
				super.run();
				//加载题目难度值
				new AddQuestionDifficultTask(context).start(XueApplication.getToken());
			};
		}.start();
	}
	/**
	 * 加载全部试题信息
	 */
	public void loadAllQuestion(){
		questionIDs = new ArrayList<Integer>();
		
		new Thread(){
			public void run() {
			
				super.run();
				long time = System.currentTimeMillis();
				questionIDs = xueDB.getQuestionUnload();
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":本地加载试题id耗时：" + time);
				
				time = System.currentTimeMillis();
				int total = questionIDs.size();
				int start = 0, end=0;
				if(total > 0){
					ExecutorService threads = Executors.newFixedThreadPool(thread_number);
					while(start < total){
						List<Integer> ids = new ArrayList<Integer>();
						// For 12 ids the batches are [0,5), [5,10) and [10,12). They are subList
						// views of questionIDs, so that list must stay structurally unchanged
						// while the pool runs.
						if(total - start < thread_question_number){
							ids = questionIDs.subList(start, total);
							end = total;
							start = end;
						}else{
							end = start + thread_question_number;
							ids = questionIDs.subList(start, end);
							start = end;
						}
						threads.execute(new QuestionThread(ids));
					}
					
					// shutdown lets every queued batch run; polling every 200 ms blocks this
					// thread until all are done, and only then are the flags handled and the
					// answer task started.
					threads.shutdown();
					while(!threads.isTerminated()){
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				
				
					isloading = false;
					if(loading_again){
						loading_again = false;
						loadAllQuestion();
					}else{
						sendLoadQuestionDone();
					}
				}else{
					//没有需要加载的试题，也要释放加载标记
					isloading = false;
					sendLoadQuestionDone();
				}
			};
		}.start();
	}
	
	/**
	 * 获取单份试卷的题目信息
	 * @param ids
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void loadSinglePaperQuestions(List<Integer> ids) throws UnsupportedEncodingException, IllegalStateException, IOException{
		// Only ids missing from the database are requested, and none when all are present. The
		// request runs synchronously on the calling thread, and the result is saved with
		// requestLoadImage 1.
		List<Integer> questionIDNotIn = xueDB.getQuestionIDNotIn(ids);
		if(questionIDNotIn != null && questionIDNotIn.size() > 0){
			String result = client.getStringByPost("http://open.example/update/questions", getLoadQuestionParams(questionIDNotIn).toString(), "utf-8");
			saveQuestion(result,1);
		}
	}
	
	class QuestionThread extends Thread{
		private List<Integer> ids;
		
		public QuestionThread(List<Integer> ids){
			this.ids = ids;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				long time = System.currentTimeMillis();
				loadSinglePaperQuestions(ids);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	class LoadSucess implements XueRequestSucesses{

		@Override
		public void onResponse(final String result) {
			try{
				new SaveQuestionTask().execute(result);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
	}
	
	/**
	 * saveQuestion runs in doInBackground with requestLoadImage 0, off the thread that delivered
	 * the response, and onPostExecute reports on the main thread; createPaperTime is reset so each
	 * step logs its own time.
	 */
	class SaveQuestionTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			try {
				createPaperTime = System.currentTimeMillis() - createPaperTime;
				LG.sysout(getClass().getName() + ":生成试卷第二布，获取题耗时：" + createPaperTime);
				createPaperTime = System.currentTimeMillis();
				saveQuestion(params[0], 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (onloadListener != null) {
				// The listener gets null even when saving failed, because saveQuestion catches its
				// own errors.
				onloadListener.onLoadSucess(null);
			}
		}
		
		
	}
	
	class LoadFault implements XueRequestFault{

		@Override
		public void onErrorResponse(VolleyError error) {
			LG.sysout(getClass().getName() + ":生成试卷获取试题失败：");
			
			// Without a listener the failure is only logged.
			if (onloadListener != null) {
				onloadListener.onLoadFault(error);
			}
			
		}
		
	}
	
	

}
