/*
 * Downloads answers for every paper the local database lists as lacking them, then stops
 * CoreService. startTask starts an image task and, guarded by static flags shared by all
 * instances, runs loadAllQuestionAnswer on a background thread. That method gives each paper to a
 * pool of three threads, each running loadAnswer to fetch, store and process one paper's answers
 * and then pull its remarks. A start that arrives mid-run causes one more full pass before the
 * service is stopped.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestionAnswer;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.LG;

public class LoadQuestionAnswerTask extends LoadTask{
	private Context context;
	/**
	 * Static, so every instance sees the same flag: a start made while a pass runs only sets
	 * loading_again, and the running pass then repeats once instead of two passes overlapping.
	 */
	private static boolean isloading = false;//是否正在加载中
	private static boolean loading_again = false;//是否再次加载
	private long startTime;
	int index = 1;
	
	/**
	 * With seven pending papers, three are fetched at once and four wait in the pool queue.
	 */
	private static final int thread_number = 3; //启动3个线程处理数据 


	private HttpClientHelper client;
	private XueDB xuedb;
	
	public LoadQuestionAnswerTask(Context ctx) {
		context = ctx;
		client = new HttpClientHelper();
		xuedb = new XueDB(context);
	}

	public void startTask() {
		new Thread(){
			public void run() {
				super.run();
				startTime = System.currentTimeMillis();
				new LoadImageTask(context).startTask();
				if(!isloading){
					isloading = true;
					loadAllQuestionAnswer();
				}else{
					loading_again = true;
				}
			}
		}.start();
	}
	
	
	
	
	
	
	/**
	 * 获取所有需要更新的试卷
	 */
	private void loadAllQuestionAnswer(){
		new Thread(){
			public void run() {
				super.run();
				long time = System.currentTimeMillis();
				List<JsonPaper> paperIDs = new XueDB(context).getPaperUnLoadQuestionAnswer();
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":本地获取试题id耗时：" + time);
				time = System.currentTimeMillis();
				if(paperIDs.size() > 0){
					ExecutorService threads = Executors.newFixedThreadPool(thread_number);
					
					for(JsonPaper paper:paperIDs){
						threads.execute(new QuestionAnswerThread(paper));
					}
					
					// shutdown lets queued papers finish, and polling isTerminated every 200 ms
					// blocks this thread until every loadAnswer call has ended, so the flags and
					// the service stop are handled only after all papers.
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
						loadAllQuestionAnswer();
					}else{
						sendTaskDone();
					}
				}else{
					//没有需要加载的试卷，也要释放加载标记
					isloading = false;
					sendTaskDone();
				}
			};
		}.start();
	}
	

	

	
	
	
	/**
	 * 获取单份试卷答案(单线程)
	 * @param paperID 试卷id
	 * @param questionids 
	 */
	public void loadAnswer(int paperID, String questionids){
		// Answers are fetched only once the database holds every question in questionids;
		// otherwise the paper is skipped and not marked as loaded. Failures are printed and
		// swallowed, so one bad paper does not stop the other pool threads.
		try {
			//判断当前试卷id是否已经拥有所有的题目数据，才拉取该试卷答案
			if(xuedb.getPaperhasAllQuestionIDs(questionids)){
				long time = System.currentTimeMillis();
				String result = client.getStringByPost("http://open.example/update/upfinishpaper", getLoadAllPaperParams(paperID).toString(), "utf-8");
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":获取答案耗时：" + time);
				
				time = System.currentTimeMillis();
				List<JsonQuestionAnswer> answers = gson.fromJson(result, new TypeToken<List<JsonQuestionAnswer>>() {}.getType());
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":获取答案，解析耗时：" + time);
				
				time = System.currentTimeMillis();
				// Answers are stored before the paper is marked loaded and its attributes are
				// calculated, so a failed insert leaves the paper unmarked.
				xuedb.insertQuestionAnswer(answers);		
				//更新PaperLoadQuestionIDs,拉取答案成功
				xuedb.updatePaperLoadAnswer(paperID);
				xuedb.calculatePaperAttr(paperID, questionids);
				time = System.currentTimeMillis() - time;
				LG.sysout(getClass().getName() + ":获取答案，保存耗时：" + time);
				// Remarks are fetched next on this same pool thread, since
				// LoadRemarkTask.startTask requests synchronously; lesson plan and teacher ids are
				// passed as 0.
				time = System.currentTimeMillis();
				//获取备注
				new LoadRemarkTask(context).startTask(paperID, 0, 0, XueApplication.studentID);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paper 42 gives paperids [42] plus the current token; on a JSONException the partly built
	 * object is still returned.
	 */
	private JSONObject getLoadAllPaperParams(int paperID){
		JSONObject j = new JSONObject();

		try {
			JSONArray ja = new JSONArray();
			ja.put(paperID);

			j.put("paperids", ja);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return j;
	}
	
	private void sendTaskDone(){
		context.stopService(new Intent(context, CoreService.class));
	}
	
	/**
	 * Parses and stores answers, then stops the service; errors are printed and leave it running.
	 */
	class LoadSucess implements XueRequestSucesses{

		@Override
		public void onResponse(String result) {
			try{
				List<JsonQuestionAnswer> answers = gson.fromJson(result, new TypeToken<List<JsonQuestionAnswer>>(){}.getType());
				new XueDB(context).insertQuestionAnswer(answers);
				
				sendTaskDone();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
	}
	
	/**
	 * A network error stops the service without storing anything.
	 */
	class LoadFault implements XueRequestFault{

		@Override
		public void onErrorResponse(VolleyError error) {
			sendTaskDone();
		}
		
	}
	
	/**
	 * One pool job per paper, running loadAnswer with its id and question id string.
	 */
	class QuestionAnswerThread extends Thread{
		private JsonPaper paper;
		
		public QuestionAnswerThread(JsonPaper paper){
			this.paper = paper;
		}
		
		public void run() {
			super.run();
			//拿到paperid和questionids，去拉取答案
			int paperID = paper.getID();
			String questionids = paper.getQuestionIDs();
			LoadQuestionAnswerTask.this.loadAnswer(paperID,questionids);
		};
	}
	

}
