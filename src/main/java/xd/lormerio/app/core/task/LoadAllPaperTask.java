/*
 * Downloads paper updates for the locally stored version, saves them in the local database and
 * records the version number that came back. startTask and startTaskNew each spawn a thread that
 * stamps the core-service load time and posts subjectid 0, the stored version and the token.
 * startTask makes a blocking post inside an AsyncTask and then always chains to
 * LoadQuestionIDsByPaperTask. startTaskNew uses a callback-based client and reports to the
 * caller's listener instead of chaining. The shared fields startTime and time carry the timing of
 * each phase for the logs. LoadSucess and LoadFault handle replies the same way as startTask,
 * including the chain.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.JsonAllPaper;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.LG;

/**
 * 更新试卷
 */
public class LoadAllPaperTask extends LoadTask {
    /**
     * Used to reach preferences, the database and the next task.
     */
    private Context context ;					//上下文
    public LoadAllPaperTask(Context context) {
        this.context = context ;
    }
    /**
     * Starts as the moment the whole run begins and is turned into the total duration in
     * startQuestionAndAnswer.
     */
    private long startTime ;
    /**
     * Serves in turn as a phase start mark and as that phase's elapsed time. Each phase subtracts
     * it from now, logs the result, then resets it to now.
     */
    private long time ;
    /**
     * 启动执行
     */
    public void startTask(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                time = System.currentTimeMillis() ;
                startTime = time ;
                // Stamped before the request, so the load time is recorded even when the download
                // later fails.
                SaveData.getspInstance(context).setCoreserviceLoadTime();
                //启动异步任务执行更新操作

                new AsyncTask<String, Integer, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        try{
                            // A blocking post with a UTF-8 body; the Gson instance used below is
                            // inherited, not declared here.
                            String result = new HttpClientHelper().getStringByPost("http://open.xueda.com/update/getupsimplepapers",getLoadAllPaperParams().toString(),"utf-8") ;
                            time = System.currentTimeMillis() - time ;
                            LG.sysout(getClass().getName()+":网络获取试卷耗时："+time);
                            time = System.currentTimeMillis() ;
                            JsonAllPaper papers = gson.fromJson(result,JsonAllPaper.class) ;
                            time = System.currentTimeMillis() - time ;
                            LG.sysout(getClass().getName()+":解析卷耗时："+time);
                            time = System.currentTimeMillis() ;
                            XueDB xueDB = new XueDB(context) ;
                            xueDB.insertPaper(papers);																				//保存试卷
                            // The version is saved only after insertPaper returns. If fetching,
                            // parsing or saving throws, the stored version stays as it was and the
                            // next run sends it again.
                            SaveData.getspInstance(context).insertPaperLastUpdateRecord(papers.getVersionNum());					//保存版本号
                            time = System.currentTimeMillis() - time ;
                            LG.sysout(getClass().getName()+":保存试卷耗时："+time);
                            time = System.currentTimeMillis() ;
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        // Placed after the catch, so question IDs are loaded whether or not the
                        // paper update worked.
                        startQuestionAndAnswer() ;
                        return null ;
                    }
                }.execute(null,null) ;

            }
        }.start();
    }


    /**
     * The listener is optional and gets an empty string on both success and error, never the reply
     * itself. This path does not call startQuestionAndAnswer, so it neither chains nor logs a
     * total time.
     */
    public void startTaskNew(final OnRequestListener listener){
        new Thread(){
            @Override
            public void run() {
                super.run();
                time = System.currentTimeMillis() ;
                startTime = time ;
                SaveData.getspInstance(context).setCoreserviceLoadTime();
                try{
                    com.lormerio.core.library.http.HttpClientHelper httpClientHelper = new com.lormerio.core.library.http.HttpClientHelper(new OnRequestListener() {
                        @Override
                        public void onResponse(String result) {
                            time = System.currentTimeMillis() - time ;
                            LG.sysout(getClass().getName()+":网络获取试卷耗时："+time);
                            time = System.currentTimeMillis() ;
                            // Same parse, save and version steps as startTask. The listener is
                            // told of success only after they finish.
                            JsonAllPaper papers = gson.fromJson(result,JsonAllPaper.class) ;
                            time = System.currentTimeMillis() - time ;
                            LG.sysout(getClass().getName()+":解析卷耗时："+time);
                            time = System.currentTimeMillis() ;
                            XueDB xueDB = new XueDB(context) ;
                            xueDB.insertPaper(papers);																				//保存试卷
                            SaveData.getspInstance(context).insertPaperLastUpdateRecord(papers.getVersionNum());					//保存版本号
                            time = System.currentTimeMillis() - time ;
                            LG.sysout(getClass().getName()+":保存试卷耗时："+time);
                            time = System.currentTimeMillis() ;
                            if(listener!=null){
                                listener.onResponse("");
                            }
                        }

                        @Override
                        public void onErrorResponse(String error) {
                            if(listener!=null){
                                listener.onErrorResponse("");
                            }
                        }
                    });
                    // Only starts the request; results arrive through the listener above. An
                    // exception thrown while starting is printed, and no listener method is
                    // called.
                    httpClientHelper.getStringByPost("http://open.xueda.com/update/getupsimplepapers", getLoadAllPaperParams().toString());
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }.start();
    }





    /**
     * 获取参数
     * @return
     */
    private JSONObject getLoadAllPaperParams(){
        // On a JSONException, the object is still returned with whatever keys were set before the
        // failure.
        JSONObject j = new JSONObject();
        try{
            j.put("subjectid", 0) ;																										//学科ID

            // Sends the version saved by insertPaperLastUpdateRecord after the last successful
            // save.
            j.put("version", SaveData.getspInstance(context).getPaperLastUpdateRecord()) ;				//指定版本

            j.put("accessToken",XueApplication.getToken());
        }catch(JSONException jex){
            jex.printStackTrace();
        }
        return j ;
    }



    /**
     * 开始一些工作
     */
    private void startQuestionAndAnswer(){
        // Turns startTime from a timestamp into the total duration. For example, a run started at
        // 1000 ms and reaching this point at 4500 ms logs 3500.
        startTime = System.currentTimeMillis() - startTime ;
        LG.sysout(getClass().getName()+":获取试卷总过程耗时："+startTime);
        // Loads the question IDs for the papers next.
        new LoadQuestionIDsByPaperTask(context).startTask();
    }

    /**
     * Parses and saves a reply like startTask does. finally starts the chain even when parsing or
     * saving throws.
     */
    class LoadSucess implements XueRequestSucesses{

        @Override
        public void onResponse(String result) {
            try{
                time = System.currentTimeMillis() - time ;
                LG.sysout(getClass().getName()+":网络获取试卷耗时："+time);
                time = System.currentTimeMillis() ;
                JsonAllPaper papers = gson.fromJson(result,JsonAllPaper.class) ;
                time = System.currentTimeMillis() - time ;
                LG.sysout(getClass().getName()+":解析卷耗时："+time);
                time = System.currentTimeMillis() ;
                XueDB xueDB = new XueDB(context) ;
                xueDB.insertPaper(papers);																				//保存试卷
                SaveData.getspInstance(context).insertPaperLastUpdateRecord(papers.getVersionNum());					//保存版本号
                time = System.currentTimeMillis() - time ;
                LG.sysout(getClass().getName()+":保存试卷耗时："+time);
                time = System.currentTimeMillis() ;
            }catch(Exception ex){
                ex.printStackTrace();
            }
            finally{
                startQuestionAndAnswer() ;
            }
        }
    }



    /**
     * Logs the failure and still starts the chain, so the next task runs without a paper update.
     */
    class LoadFault implements XueRequestFault{

        @Override
        public void onErrorResponse(VolleyError arg0) {
            LG.sysout(getClass().getName()+":请求失败：");
            startQuestionAndAnswer() ;
        }

    }
}
