/*
 * Loads a student's subject report for a date range, reporting a stored copy first and then asking
 * the server. start calls cache, which reports any locally saved response through the listener.
 * Because cache returns false in every path, start then always issues the GET as well. Only
 * responses that ParserSubjectPR judges successful are written to CoreSPUtil, under a key
 * formatted from SPKey.subject_pr and the student id, so there is one stored report per student. A
 * listener can therefore be called twice for one start, once from storage and once from the
 * network.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.component.ParserSubjectPR;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.listener.OnSubjectPrLoadListener;

public class SubjectPrTask {

    private Context context;
    private OnSubjectPrLoadListener listener;

    public SubjectPrTask(Context ctx, OnSubjectPrLoadListener listener) {
        context = ctx;
        this.listener = listener;
    }

    /**
     * The stored copy is keyed by student only, so it is reported whatever time is passed.
     */
    public void start(final int studentID, String time) {

        boolean cache = cache(studentID);

        if (!cache) {

            final CoreRequest req = new CoreRequest(context, new OnRequestListener() {
                @Override
                public void onResponse(String response) {
                    ParserSubjectPR p = new ParserSubjectPR(response);
                    boolean f = p.isSuccess();
                    if (f) {
                        // The raw response text is stored rather than the parsed result, so cache
                        // parses it again on the next start.
                        CoreSPUtil.getInstance(context).putString(String.format(SPKey.subject_pr, studentID + ""),
                                response);
                        if (listener != null) {
                            listener.onSuccess(p.getSpr());
                        }
                    } else {
                        if (listener != null) {
                            // A reply that does not parse as successful is reported with an empty
                            // message and is not stored, so an earlier good copy stays in place.
                            listener.onFailure("");
                        }

                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    if (listener != null) {
                        listener.onFailure(error);
                    }
                }
            });
            String[] times = getTimes(time);
            String url = String.format("https://open.school.example/report/mysubjectgrouppr?begindate=%1$s&enddate=%2$s&accessToken=%3$s",
                    times[0], times[1], XueApplication.getToken());
            // the access token is masked in the output
            System.out.println("=======prr=======url==" + url.replace("accessToken=" + XueApplication.getToken(), "accessToken=***"));
            req.startForGet(url);
        }
    }

    private boolean cache(int studentID) {
        String local = CoreSPUtil.getInstance(context).getString(String.format(SPKey.subject_pr, studentID + ""));
        // An empty or absent stored value reports nothing. A stored value that does not parse as
        // successful reports onFailure with an empty message before the network request is made.
        if (!TextUtils.isEmpty(local)) {
            ParserSubjectPR p = new ParserSubjectPR(local);
            boolean f = p.isSuccess();
            if (f) {
                if (listener != null) {
                    listener.onSuccess(p.getSpr());
                }
            } else {

                if (listener != null) {
                    listener.onFailure("");
                }
            }

        }
        return false;
    }


    private String[] getTimes(String time) {
        // Both ends come from the same reference time, with offsets 1 and -5. The start is
        // returned first, to match begindate and then enddate in the URL.
        String end = CoreTimeUtil.getCurrentYearMonth(time, 1);
        String start = CoreTimeUtil.getCurrentYearMonth(time, -5);
        return new String[]{
                start,
                end
        };
    }


}
