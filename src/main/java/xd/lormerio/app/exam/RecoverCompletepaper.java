/*
 * Fetches a finished but not yet uploaded paper from the exam service in the background, parses it
 * through ParsePaper, then opens the exam screen for it. doBackgroud fills qs and signals the
 * outcome by its return value: null for any exception, a non-null Boolean otherwise. doForeground
 * then either calls onFailure, or loads the paper from PaperDB, starts ExamPaperActivityNew with
 * it and passes qs to onSuccess.
 */
package xd.lormerio.app.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.json.UserCenterParser;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 同步已经完成未上传的试卷
 *
 */
public class RecoverCompletepaper implements NetWorkImpAction.NetWorkActionInterface {

    public interface ObtainSuccess {

        /**
         * @param questions 所获取到的题目的集合
         */
        void onSuccess(ArrayList<Question> questions);

        void onFailure();

    }

    private HttpClientHelper client = new HttpClientHelper();
    private UserCenterParser parse = new UserCenterParser();
    /**
     * Questions parsed by doBackgroud and read by doForeground, so this holds the result only
     * after the background step has run.
     */
    private ArrayList<Question> qs;
    private Context c;
    private ObtainSuccess success;
    private int paperID;

    /**
     * @param c       上下文
     * @param success 成功回调
     */
    public RecoverCompletepaper(Context c, int paperID, ObtainSuccess success) {
        this.c = c;
        this.success = success;
        this.paperID = paperID;
    }

    @Override
    public boolean requestValidateNet() {

        return false;
    }

    @Override
    public boolean requestValedateUser() {
        return false;
    }

    @Override
    public void doNothing() {
    }

    @Override
    public void doForeground(Object o) {
        // A null argument means the download or parse failed. Any other value counts as success,
        // and the exam screen is opened whether or not a callback was given.
        if (o == null) {
            if (success != null) {
                success.onFailure();
            }
        } else {
            if (success != null) {
                // Reads the paper for paperID from PaperDB and hands it to the exam screen as the
                // serializable extra "paper".
                Paper pp = new PaperDB(c).getPaperToExam(paperID);
                Intent intent = new Intent(c,
                        ExamPaperActivityNew.class);
                Bundle b = new Bundle();
                b.putSerializable("paper", pp);
                intent.putExtras(b);
                c.startActivity(intent);
                success.onSuccess(qs);
            } else {
                Paper pp = new PaperDB(c).getPaperToExam(paperID);
                Intent intent = new Intent(c,
                        ExamPaperActivityNew.class);
                Bundle b = new Bundle();
                b.putSerializable("paper", pp);
                intent.putExtras(b);
                c.startActivity(intent);
            }
        }
    }

    @Override
    public Object doBackgroud() {
        qs = new ArrayList<Question>();
        try {
            String url = "http://open.edu.example/exam/recovercompletepaper_2/"
                    + paperID + "?accessToken=" + XueApplication.token;

            String result = client.getStringByGet(url, "utf-8");

            qs = new ParsePaper().parseUnCompletePaperAndSave(c, result, paperID);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The value itself is not used; doForeground only checks that it is non-null.
        return false;
    }

}
