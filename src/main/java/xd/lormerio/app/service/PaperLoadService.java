/*
 * On every start it launches the question-upload and image-download services and refreshes the
 * splash pictures. Unless a pass is already running, it also fetches questions for each stored
 * paper that has none, and starts WrongQuestionLoadService when that pass finishes. A Handler set
 * up in onCreate runs AsycUnCompleteAndHistoryPaperTask every three hours and reschedules itself
 * after each run. The isLoading flag, shared between onStartCommand and the background pass, keeps
 * passes from overlapping. MainActivity's static loading flags and a broadcast tell the main
 * screen when a pass starts and ends.
 */
package xd.lormerio.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.AsycUnCompleteAndHistoryPaperTask;
import xd.lormerio.app.parse.ParsePaper;

/**
 * @Package xd.lormerio.app.service
 * @Description: 下载作业服务
 */
public class PaperLoadService extends Service {
    private Context context;
    private PaperDB db;
    private UserEntity user;
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 milliseconds, which is three hours and fits easily in an
     * int.
     */
    public final static int ASYNC_UPDATE_TIME = 3 * 60 * 60 * 1000 * 1;
    private ArrayList<Paper> papers = new ArrayList<Paper>();
    /**
     * Set in onStartCommand on the main thread and cleared at the end of the background pass, so a
     * start that arrives mid-pass does not begin a second pass.
     */
    private boolean isLoading = false;
    private boolean requestReload = false;
    private Handler handler = null;
    private NetWorkImpAction action;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setNotificationToast() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starting the service again from onDestroy brings it back whenever it is stopped.
        startService(new Intent(context, PaperLoadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setNotificationToast();
        context = getApplicationContext();
        action = new NetWorkImpAction(null);
        db = new PaperDB(PaperLoadService.this);
        // Because it is created in onCreate, the Handler is bound to the main thread's looper, and
        // handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                action.setNetWorkAction(new AsycUnCompleteAndHistoryPaperTask(context));
                action.doWork(context, false, "");
                // handleMessage ignores the message code, so the first message (0) and every
                // rescheduled one (3) behave alike; each run queues the next one three hours
                // later.
                handler.sendEmptyMessageDelayed(3, ASYNC_UPDATE_TIME);
            }
        };
        // The first refresh waits the full interval; nothing runs when the service is created.
        handler.sendEmptyMessageDelayed(0, ASYNC_UPDATE_TIME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 上传题目状态
        context.startService(new Intent(context, UploadQuestionService.class));
        context.startService(new Intent(context, ImageDownloadService.class));

        obtainSplashPicture(context);

        if (!isLoading) {
            isLoading = true;
            obtainQuestionsOnline();
        }
        if (!requestReload) {
            requestReload = true;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void obtainSplashPicture(final Context context) {
        final String fileFolder = context.getFilesDir() + File.separator;

        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    String url = "http://download.example/app/splash_list.html";
                    String result = new HttpClientHelper().getStringByGet(url, "utf-8");

                    JSONArray jsonA = new JSONArray(result);
                    int lengthJson = jsonA.length();
                    if (lengthJson > 0) {
                        for (int i = 0; i < lengthJson; i++) {
                            JSONObject json = jsonA.optJSONObject(i);
                            // Each entry needs show_day and pic_path. Because the try wraps the
                            // whole loop, a missing key throws and ends the loop, and later
                            // entries are skipped.
                            String time = json.getString("show_day");
                            String picUrl = json.getString("pic_path");

                            // The local name is "splash_load_" plus the last URL path segment; for
                            // example, a pic_path ending in "/img/a.png" becomes splash_load_a.png
                            // in the app's files directory.
                            String filePath = fileFolder + "splash_load_" + picUrl.substring(picUrl.lastIndexOf("/") + 1,
                                    picUrl.length());
                            if(new File(filePath).exists()) {
                                // An already-downloaded file is not fetched again; only the
                                // preference that maps "splash_load_" + show_day to the URL is
                                // rewritten.
                                context.getSharedPreferences("xd_xplan", 0).edit()
                                        .putString("splash_load_" + time, picUrl).commit();
                            } else {
                                // http get & save
                                HttpClient client = new DefaultHttpClient();
                                HttpGet get = new HttpGet(picUrl);
                                HttpResponse response = client.execute(get);
                                HttpEntity entity = response.getEntity();
                                long length = entity.getContentLength();
                                InputStream is = entity.getContent();

                                FileOutputStream fileOutputStream = null;
                                if (is != null) {
                                    File file = new File(filePath);
                                    fileOutputStream = new FileOutputStream(file);

                                    byte[] buf = new byte[1024];
                                    int ch = -1;
                                    int count = 0;
                                    // Copies the response body in 1 KB chunks until read returns
                                    // -1 at end of stream.
                                    while ((ch = is.read(buf)) != -1) {
                                        fileOutputStream.write(buf, 0, ch);
                                        count += ch;
                                    }
                                }
                                fileOutputStream.flush();
                                // The preference is written only after the file has been fully
                                // written and flushed.
                                context.getSharedPreferences("xd_xplan", 0).edit()
                                        .putString("splash_load_" + time, picUrl).commit();

                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(new String[]{null, null});
    }

    private void sendLoadingMsg(final boolean msg) {
        // wrongLoading is always set to true here. The main screen therefore keeps showing
        // wrong-question loading after this pass ends, until WrongQuestionLoadService, started
        // from onPostExecute, clears it.
        MainActivity.paperLoading = msg;
        MainActivity.wrongLoading = true;
        sendBroadcast(new Intent("xd.main.show.loading"));
    }


    /**
     * 获取尚无题目的作业的题目信息
     */
    private void obtainQuestionsOnline() {
        try {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute and onPostExecute run on the main thread, so the two loading
                    // broadcasts bracket the background download.
                    sendLoadingMsg(true);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    sendLoadingMsg(false);
                    // Wrong-question loading starts only after the paper questions have been
                    // fetched.
                    context.startService(new Intent(context, WrongQuestionLoadService.class));
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        papers.clear();
                        // Papers without questions for the current student come from the local
                        // database. History papers (isHistory 1) take their answers from the
                        // answer endpoint; all others are restored through the recover endpoint.
                        papers = db.obtainPaperWithoutQuestion(XueApplication.studentID);
                        int index = 0;
                        int length = papers.size();
                        for (Paper p : papers) {
                            index++;
                            if (p.getIsHistory() == 1) {
                                insertHistory(p);
                            } else {
                                insertUnComplete(p.getPaperID());
                            }
                            // On the last paper the reload request is cleared; with an empty list
                            // the loop does not run, and requestReload stays set.
                            if (length == index) {
                                if (requestReload) {
                                    requestReload = false;
                                }
                            }
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute(new String[]{null, null});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析已完成作业
    private void insertHistory(Paper paper) {
        // The query carries the paper ID, the student ID and the access token.
        String url = "http://api.example/exam/getanswer?paperID=" + paper.getPaperID() + "&userID="
                + XueApplication.studentID + "&accessToken=" + XueApplication.getToken();
        try {
            String result = new HttpClientHelper().getStringByGet(url, "utf-8");
            // Expects a JSON object whose AnswerItemList array holds the answers; the parsed
            // questions are stored through a fresh PaperDB.
            ArrayList<Question> qs = new ParsePaper().parseQuestionsHistory(
                    new JSONObject(result).getJSONArray("AnswerItemList"), paper.getPaperID());
            new PaperDB(context).insertUnCompleteQuestions(context, qs);
        } catch (Exception e) {
            // Failures are swallowed per paper, so one bad response does not stop the remaining
            // papers.
            e.printStackTrace();
        }
    }

    // 解析未完成作业
    private void insertUnComplete(int paperID) {
        try {
            String url = "http://api.example/exam/recovercompletepaper_2/" + paperID + "?accessToken="
                    + XueApplication.getToken();
            String result = new HttpClientHelper().getStringByGet(url, "utf-8");
            // ParsePaper both parses the response and saves the result under this paper ID.
            new ParsePaper().parseUnCompletePaperAndSave(context, result, paperID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
