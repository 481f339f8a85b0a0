/*
 * Downloads every image URL that the local database lists into a papers folder under the app's
 * files directory, and marks each one as downloaded. Static flags keep to one batch at a time
 * across all instances. A startTask call made while a batch runs only sets loading_again, and when
 * the batch ends the worker runs one more pass. Each pass hands the URLs to a pool of three
 * threads and polls every 200 ms until the pool has finished. load skips files already on disk and
 * writes through a .tmp file that is renamed when the copy completes.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonQuestionAnswer;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;
import xd.lormerio.app.utils.LG;

public class LoadImageTask extends LoadTask {
	private Context context ;					//上下文
	private XueDB xuedb ;						//数据库
	
	
	public LoadImageTask(Context context) {
		this.context = context ;
		xuedb = new XueDB(context) ;
		
		// Ends with a separator, so file names are appended to it directly.
		folderPath = context.getFilesDir().getPath()+File.separator + "papers" +File.separator;
	}
	
	
	/**
	 * 启动执行
	 */
	public void startTask(){
		//启动异步任务执行下载操作
		if(!isloading){
			isloading = true ;
			loadImages() ;
		}
		else{
			// Several calls during one batch collapse into a single extra pass.
			loading_again = true ;
		}
	}
	
	private static boolean isloading = false ;							//正在加载中
	private static boolean loading_again = false ;						//再次加载
	
	private void loadImages(){
		new Thread(){
			public void run() {
				super.run();
				List<String> images = xuedb.getImageList();
				// An empty list just clears isloading and ends the thread.
				if(images.size()>0){
					final int thread_number = 3 ;
					ExecutorService threads = Executors.newFixedThreadPool(thread_number);
					for(String url : images){
						// Each QuestionAnswerThread is run by a pool thread as a Runnable; it is
						// not started on its own.
						threads.execute(new QuestionAnswerThread(url));
					}
					// shutdown takes no new tasks but lets queued ones finish, and the loop waits
					// for all of them.
					threads.shutdown();
					while (!threads.isTerminated()) {
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// A pass requested during this batch causes one more loadImages call, which
					// reads the list again so URLs added in the meantime are fetched.
					isloading = false ;
					if(loading_again){
						loading_again = false ;
						loadImages() ;
					}
				}
				else{
					isloading = false ;
				}
			};
		}.start();
	}
	
	private JSONObject getLoadAllPaperParams(int paperID){
		JSONObject j = new JSONObject();
		try{
			JSONArray ja = new JSONArray() ;
			//请求额外的参数数组
			ja.put(paperID) ;
			j.put("paperids", ja) ;
			j.put("accessToken",XueApplication.getToken());
		}catch(JSONException jex){
			jex.printStackTrace();
		}
		return j ;
	}

	String folderPath = "" ;
	int index = 1 ;
	public void load(String imageUrl)throws Exception {
		LG.sysout("加载图片："+imageUrl);
		// The name is the URL's hashCode plus everything from its last dot. For example, a URL
		// ending in b.png with hash 12345 is stored as 12345.png.
		String filePath = folderPath+imageUrl.hashCode()+imageUrl.substring(imageUrl.lastIndexOf("."));
		File f = new File(filePath) ;
		// An existing file counts as already downloaded, so no request is sent, and the caller
		// still marks the URL as done.
		if(!f.exists()){
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 5 seconds.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				// The data goes to a .tmp file first and is renamed only after the full copy, so
				// an interrupted download never leaves a partial file under the final name that
				// the exists check would accept.
				File tmp = new File(filePath + ".tmp");
				OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp));
				byte buf[] = new byte[1024];
				int len = 0;
				while ((len = is.read(buf, 0, buf.length)) != -1) {
					os.write(buf, 0, len);
				}
				is.close();
				os.close();
				if (!tmp.renameTo(f)) {
					throw new Exception("Could not store image: " + filePath);
				}
			} else {
				// A non-200 status throws, so the caller does not mark this URL as downloaded.
				throw new Exception("Image request failed with status " + conn.getResponseCode() + ": " + imageUrl);
			}
		}
	}
	
	
	
	class QuestionAnswerThread extends Thread{
		private String imageUrl ;
		/**
		 * 下载对应问题的图片数据
		 * @param imageUrl		图片的外网地址
		 */
		public QuestionAnswerThread(String imageUrl) {
			this.imageUrl = imageUrl ;
		}
		@Override
		public void run() {
			super.run();
			try{
				// updateImageSetDown runs only if load returns without throwing.
				load(imageUrl);							//下载图片
				//修改本地问题信息
				xuedb.updateImageSetDown(imageUrl);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	private void sendTaskDone(){
	}
	
	
	/**
	 * Parses a list of JsonQuestionAnswer and stores it. Errors are printed and the reply is
	 * dropped.
	 */
	class LoadSucess implements XueRequestSucesses{

		@Override
		public void onResponse(String result) {
			try{
				List<JsonQuestionAnswer> answers = gson.fromJson(result, new TypeToken<List<JsonQuestionAnswer>>() {}.getType());
				XueDB xueDB = new XueDB(context) ;
				xueDB.insertQuestionAnswer(answers);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

	}


	/**
	 * Failures are ignored here.
	 */
	class LoadFault implements XueRequestFault{

		@Override
		public void onErrorResponse(VolleyError arg0) {
			
		}
		
	}
	
}
