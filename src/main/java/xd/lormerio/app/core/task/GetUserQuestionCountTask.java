/*
 * Fetches the current student's question counts and rank at most once per day stamp and caches
 * them in shared preferences. start compares the stored month-day stamp for the student ID with
 * today's stamp. If they match, it returns without a request. Otherwise it keeps today's stamp in
 * the time field and sends a GET whose reply goes to the inner listener. On a valid reply, the
 * listener stores the raw JSON and the parsed numbers, then saves the stamp, then notifies the
 * optional callback.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.listener.OnGetUserQuestionListener;
import xd.lormerio.app.parse.ParseUserQuestionCountRank;

/**
 * 说明：加载用户做题和排行信息
 *
 */

public class GetUserQuestionCountTask {
    /**
     * Optional; both callback sites check it for null.
     */
    private OnGetUserQuestionListener onGetUserQuestionListener;

    public GetUserQuestionCountTask(OnGetUserQuestionListener onGetUserQuestionListener) {
        this.onGetUserQuestionListener = onGetUserQuestionListener;
    }

    /**
     * Set by start and read by the response listener, so start must run before any reply can be
     * handled.
     */
    private Context context;
    /**
     * Holds today's stamp between the request and the reply; it is written to preferences only
     * after a valid reply.
     */
    private String time ;
    public void start(Context context,String token){
        this.context = context;
        String currentDate = CoreTimeUtil.getCurrentMonthDay(CoreTimeUtil.getCurrentTime());
        time = CoreSPUtil.getInstance(context).getString(SPKey.load_question_rank_data+XueApplication.studentID);
        // A matching stamp means today's data is already stored, so no request is sent and neither
        // callback fires.
        if(time.equals(currentDate)){
            return;
        }
        time = currentDate;
        CoreRequest ce = new CoreRequest(context,new GetUserQuestionCountResponse());
        // The question count is fixed at 10.
        String url = String.format("http://open.xueda.com/report/getuserdoquestioncountgapinfo?questioncount=%1$s&accessToken=%2$s",10,XueApplication.getToken());
        ce.startForGet(url);
    }

    class GetUserQuestionCountResponse implements OnRequestListener{
        @Override
        public void onResponse(String result) {
            // A null reply, or one without DoQuestionCountUserRanks, is dropped silently: nothing
            // is stored and no callback fires, including onFailure.
            if(result==null||!result.contains("DoQuestionCountUserRanks")){
                return;
            }
            CoreSPUtil.getInstance(context).putString("user_question_level"+XueApplication.studentID,result);
            ParseUserQuestionCountRank parseUserQuestionRank = new ParseUserQuestionCountRank();
            // Indexes 0, 1 and 2 are read as today's count, the total count and the rank, so the
            // parser must return at least three entries.
            int[] ints = parseUserQuestionRank.reportUserQuestionRank(result);
            int today_done_question_count = ints[0];
            // The same value goes under both the new and the old key, so after each fetch the pair
            // is equal; for example, new 7 and old 5 both become the server's value.
            CoreSPUtil.getInstance(context).putInteger(SPKey.today_done_question_count_new+XueApplication.studentID, today_done_question_count);
            CoreSPUtil.getInstance(context).putInteger(SPKey.today_done_question_count_old+XueApplication.studentID, today_done_question_count);
            int user_done_question_count = ints[1];
            int user_rank_new = ints[2];
            CoreSPUtil.getInstance(context).putInteger(SPKey.user_done_question_count_new+XueApplication.studentID, user_done_question_count);
            CoreSPUtil.getInstance(context).putInteger(SPKey.user_done_question_count_old+XueApplication.studentID, user_done_question_count);
            CoreSPUtil.getInstance(context).putInteger(SPKey.user_rank_new+XueApplication.studentID, user_rank_new);
            CoreSPUtil.getInstance(context).putInteger(SPKey.user_rank_old+XueApplication.studentID, user_rank_new);
            // The stamp is written last, so only a fully processed reply stops further fetches
            // that day.
            CoreSPUtil.getInstance(context).putString(SPKey.load_question_rank_data+XueApplication.studentID,time);
            if(onGetUserQuestionListener!=null){
                onGetUserQuestionListener.onSuccess(result);
            }
        }

        @Override
        public void onErrorResponse(String error) {
            if(onGetUserQuestionListener!=null){
                onGetUserQuestionListener.onFailure(error);
            }
        }
    }

}
