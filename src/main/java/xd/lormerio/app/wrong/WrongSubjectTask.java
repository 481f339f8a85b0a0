/*
 * Fetches the user's wrong-question subject list from the server using the access token, parses
 * it, and saves non-empty results into WrongProblemDB. doBackgroud does the network call, parsing
 * and storage, and returns null only when the response is null or empty. doForeground turns a null
 * result into WrongProblemFail with the raw response text and any other result into
 * getWrongProblemSuccess.
 */
package xd.lormerio.app.wrong;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.WrongProblemDB;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.HttpUtils;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 错题本异步任务
 */
public class WrongSubjectTask implements NetWorkImpAction.NetWorkActionInterface {
    private Context mContext;
    private WrongProblemSuccess mWrongProblemSuccess;
    private int PageIndex = 0;
    private int PageSize = 10;
    private String subjectid = "";
    private String keyword = "";
    private String wrongproblem_result = "";
    ArrayList<WrongSubjectItem> list_wrongs = new ArrayList<WrongSubjectItem>();

    private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
    private WrongSubjectParser mMyOdometersParser = new WrongSubjectParser();

    private WrongProblemDB mWrongProblemDB = null;

    public WrongSubjectTask(Context context, WrongProblemSuccess wrongProblemSuccess, String str_subjectid, String keyword, int pageIndex, int pageSize) {
        this.mContext = context;
        this.mWrongProblemSuccess = wrongProblemSuccess;
        this.subjectid = str_subjectid;
        this.keyword = keyword;
        this.PageIndex = pageIndex;
        this.PageSize = pageSize;

        mWrongProblemDB = new WrongProblemDB(mContext);
    }

    /**
     * Callback for the caller; the fail method receives the raw response string kept in
     * wrongproblem_result.
     */
    public interface WrongProblemSuccess {
        public void getWrongProblemSuccess();

        public String WrongProblemFail(String feedback_result);
    }

    /**
     * Both validation hooks answer true unconditionally.
     */
    @Override
    public boolean requestValidateNet() {
        return true;
    }

    @Override
    public boolean requestValedateUser() {
        return true;
    }

    @Override
    public void doNothing() {
    }

    @Override
    public void doForeground(Object data) {
        // Null comes only from an empty or missing server response, so the failure callback gets
        // that response text.
        if (data == null) {
            if (mWrongProblemSuccess != null) {
                mWrongProblemSuccess.WrongProblemFail(wrongproblem_result);
            }
        } else {
            if (mWrongProblemSuccess != null) {
                mWrongProblemSuccess.getWrongProblemSuccess();
            } else {
                ToastUtil.toast(mContext, R.string.get_wrong_fail);
            }
        }
    }

    @Override
    public Object doBackgroud() {
        // 获取错题本
        String url_getWrongProblems = "http://open.learning.example/exam/subjecterrlist";
        // The token is appended as the accessToken query parameter. The raw text is kept in a
        // field so doForeground can pass it to the failure callback.
        wrongproblem_result = HttpUtils.convertStreamToString(HttpUtils.getNetInputStream(url_getWrongProblems + "?accessToken="
        + XueApplication.token));
        if (wrongproblem_result != null && !"".equals(wrongproblem_result)) {

            list_wrongs = mMyOdometersParser.parseWrongProblem(wrongproblem_result);


            // Unparseable text gives an empty list, which is not written to the database but is
            // still non-null, so it is reported as success.
            if (list_wrongs.size() > 0) {
                mWrongProblemDB.insertWrongProblemData(list_wrongs);
            }
        } else {
            list_wrongs = null;
        }

        return list_wrongs;
    }

}
