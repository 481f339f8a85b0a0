/*
 * Posts a code and an access token to a resource-info endpoint and turns the JSON reply into a
 * LessonPlan with Gson. start sends the request, then logs the endpoint, the body with the token
 * replaced by ***, and the student ID. onSuccess is reached only when the body is non-empty and
 * parses. Empty bodies, parse failures and error replies all go to onFailer.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.LessonPlan;

public class LessonplanMsgTask {

    private Context context;
    private LessonPlanMsgListener lessonPlanMsgListener;
    public LessonplanMsgTask(Context context, LessonPlanMsgListener lessonPlanMsgListener) {
        this.context = context;
        this.lessonPlanMsgListener = lessonPlanMsgListener;
    }

    /**
     * 上课确认的接口
     * @param code    关键字
     * @param token   accessToken
     */

    public void start(String code, String token) {
        // 接口地址
        String post_url = "http://open.xueda.com/file/getresourceinfo";
        // 请求类
        CoreRequest request = new CoreRequest(context, new OnRequestListener() {
            @Override
            public void onResponse(String result) {
                // 数据请求成功
                if (!TextUtils.isEmpty(result)) {
                    // A null result here means the JSON could not be parsed, and it is reported as
                    // a failure rather than passed on.
                    LessonPlan lessonPlan = parseLessonPlan(result);
                    if (lessonPlan!=null) {
                        lessonPlanMsgListener.onSuccess(lessonPlan);
                    } else {
                        lessonPlanMsgListener.onFailer();
                    }
                } else {
                    lessonPlanMsgListener.onFailer();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // 数据请求失败
                lessonPlanMsgListener.onFailer();
            }
        });
        // 调用接口post请求,发送参数
        request.startForPost(post_url, getParm(code, token));
        // getParm is built a second time with *** as the token only for logging, so the body
        // already sent is unchanged.
        Logger logger = Logger.getLogger(XueApplication.class);
        logger.info("我的上课确认接口post====="+ post_url);
        // 日志中隐藏 accessToken
        logger.info("我的上课确认参数post====="+ getParm(code, "***"));
        logger.info("我的上课确认参数studentID=====" + XueApplication.studentID);

    }


    /**
     * 封装数据
     */
    private JSONObject getParm(String code, String token) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("accessToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    // 数据的解析
    public LessonPlan parseLessonPlan(String json) {
        // Only JsonSyntaxException is caught, and it yields null. A well-formed body whose fields
        // do not match LessonPlan still yields an object, with the unmatched fields at their
        // defaults.
        Gson gson = new Gson();
        LessonPlan lessonPlan = null;
        // 采用Gson解析
        if (!TextUtils.isEmpty(json)) {
            try {
                lessonPlan = gson.fromJson(json, LessonPlan.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
            return lessonPlan;
        }
        return null;
    }

    // 请求结果回调
    public interface LessonPlanMsgListener {
        /**
         * Called only with a non-null, parsed plan.
         */
        void onSuccess(LessonPlan lessonPlan);
        void onFailer();
    }

}
