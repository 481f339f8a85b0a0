/*
 * Refreshes the locally stored wrong questions subject by subject. When no refresh is running, a
 * start command marks loading on the main screen and runs a thread. That thread reads the subjects
 * showing wrong questions for the current student and clears old wrong questions once per student.
 * It then posts a sync request for each subject and hands the response to WrongQuestionsParse.
 * When all subjects are done, it clears the loading flag and broadcasts again.
 */
package xd.lormerio.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.db.SubjectInfoDB;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.parse.WrongQuestionsParse;
import xd.lormerio.app.utils.DateUtil;

public class WrongQuestionLoadService extends Service {

    private ArrayList<WrongSubjectItem> list_wrongProblem;

    private SubjectInfoDB db;
    private SharedPreferences sharedPre;
    private boolean loading = false;
    private boolean reload = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = new SubjectInfoDB(getApplicationContext());
        sharedPre = getApplicationContext().getSharedPreferences("xd_xplan", 0);
    }

    private void sendLoadingMsg(boolean msg) {
        // PaperLoadService always leaves this flag true; this method is what clears it when a
        // refresh ends.
        MainActivity.wrongLoading = msg;
        sendBroadcast(new Intent("xd.main.show.loading"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // loading is set on the main thread before the worker starts and cleared when it ends, so
        // starts during a refresh are ignored.
        if (!loading) {
            loading = true;
            sendLoadingMsg(true);
            new Thread() {
                public void run() {
                    list_wrongProblem = db.querySubjectListShowWrong(XueApplication.studentID, "");
                    for (WrongSubjectItem subject : list_wrongProblem) {
                        // Clearing runs before the first subject's download; the preference check
                        // in deleteWrongQuestion makes later calls do nothing.
                        deleteWrongQuestion(subject.getSubjectID());
                        getWrongQuestions(subject.getSubjectID());
                    }
                    loading = false;
                    sendLoadingMsg(false);
                }
            }.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void getWrongQuestions(final String subjectid) {
        String url_getWrongProblems = "http://api.example/update/uperrorquestion_full";
        JSONObject jsonob = new JSONObject();
        String wrongproblem_result = "";

        DateUtil date = new DateUtil();
        // The version sent with the request comes from DateUtil and the stored preferences for
        // this subject.
        String keyword = date.getWrongsync(sharedPre, subjectid, WrongQuestionLoadService.this);
        try {
            jsonob.put("subjectid", subjectid);
            jsonob.put("version", keyword);
            jsonob.put("accessToken", XueApplication.getToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            wrongproblem_result = new HttpClientHelper().getStringByPost(url_getWrongProblems, jsonob.toString(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!wrongproblem_result.equals("")) {
            // A body containing both "error" and "errormsg" is treated as a server error and is
            // not parsed.
            if (wrongproblem_result.contains("error") && wrongproblem_result.contains("errormsg")) {
                return;
            }
            WrongQuestionsParse wqp = new WrongQuestionsParse(getApplicationContext());
            wqp.parseWrongQuestions(getApplicationContext(), wrongproblem_result, "" + subjectid);
        }
    }

    /**
     * 清空错题
     *
     * @param subjectid 科目ID
     */
    private void deleteWrongQuestion(String subjectid) {
        // The flag is kept per student and defaults to true, so the first refresh for each student
        // wipes the stored wrong questions.
        boolean delete_wrong = sharedPre.getBoolean("delete_wrong" + XueApplication.studentID, true);

        if (delete_wrong) {
            PaperDB PaperDb = new PaperDB(WrongQuestionLoadService.this);
            PaperDb.deleteWrong();
            sharedPre.edit().putBoolean("delete_wrong" + XueApplication.studentID, false).commit();

            // 清空同步状态标记位
            for (WrongSubjectItem subject : list_wrongProblem) {
                // Resets the stored record to "0" for every subject in the current list, not only
                // for subjectid.
                sharedPre.edit().putString(XueApplication.studentID + "_wrongquestion_loading_record_" + subject.getSubjectID(), "0").commit();
            }
        }

        return;
    }

}
