/*
 * Uploads the locally saved answers of one paper to the server and tells the caller whether every
 * upload went through. start reads the pending answers from XueDB on the calling thread and, if
 * there are none, calls yes() at once. Otherwise a worker thread posts them one at a time and
 * signals the result through handler, which calls yes() or no() on the thread that created this
 * object. The volatile uploadFailed flag is reset at the start of each run and set by any failed
 * post, so overlapping start calls on one instance share it.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.net.HttpClientHelper;

public class UploadAnswersWhenPaperPR {
    private Context context;
    private final HttpClientHelper client;
    private XueDB xuedb;
    private final DataUtil dataUtil;
    private final UploadSuccess listener;
    private volatile boolean uploadFailed;

    public UploadAnswersWhenPaperPR(Context ctx, UploadSuccess listener) {
        context = ctx;
        dataUtil = new DataUtil();
        xuedb = new XueDB(context);
        client = new HttpClientHelper();
        this.listener = listener;
    }

    public void start(final int paperID) {

        final List<JsonQuestion> qs = xuedb.getUploadQuestionAttrByPaperID(paperID);

        // A null or empty list calls yes() synchronously, before start returns, with no thread and
        // no Handler message.
        if (qs == null || qs.size() == 0) {
            listener.yes();
            return;
        }

        new Thread() {
            @Override
            public void run() {
                uploadFailed = false;
                try {
                    // Posts run in list order. An IOException inside request is absorbed and the
                    // loop moves on, while any other exception ends the loop and skips the
                    // remaining questions.
                    for (JsonQuestion q : qs) {
                        request(q);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed = true;
                }
                // yes() is reported only when every upload succeeded, otherwise no().
                handler.sendEmptyMessage(uploadFailed ? 1 : 0);
            }
        }.start();

    }


    /**
     * This Handler binds to the Looper of the thread that builds the object, so the instance must
     * be created on a Looper thread. yes() or no() then runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 means every post succeeded; any other value, here 1, means at least one
            // failed.
            if (msg.what == 0) {
                listener.yes();
            } else {
                listener.no();
            }
        }
    };


    private void request(JsonQuestion q) {
        try {
            // The server reply is not examined; only an IOException from the post counts as a
            // failure.
            client.getStringByPost("https://open.school.example/exam/answer", getLoadAllPaperParams(q).toString(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            uploadFailed = true;
        }
    }


    private JSONObject getLoadAllPaperParams(JsonQuestion q) {
        JSONObject j = new JSONObject();
        // A null question yields an empty object, which is still posted.
        if (q != null) {
            try {
                // matchLocalPicAndUpload runs on the worker thread for each question, and its
                // result replaces the stored answer text in the body.
                String userAnswer = dataUtil.matchLocalPicAndUpload(context, q.getUserAnswer());
                j.put("questionId", q.getQuestionID());
                j.put("answer", userAnswer);
                j.put("isConfirm", q.getConfirm());
                j.put("isright", q.getStatus());
                j.put("paperId", q.getPaperID());
                // finish and the timing fields are sent as fixed zeros, and longanswer as an empty
                // string, for every question.
                j.put("finish", 0);
                j.put("thinksecond", "0");
                j.put("doingsecond", "0");
                j.put("examtime", "0");
                j.put("longanswer", "");
                j.put("accessToken", XueApplication.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return j;
    }


    public interface UploadSuccess {
        void yes();

        void no();
    }
}
