/*
 * Posts a code, a content string and an access token as a JSON body to a resource-adding endpoint,
 * and passes the outcome to LessonPlanListener. The raw reply string reaches onSuccess unparsed.
 * Any error reply calls onFailer with no details.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonplanConfirmTask {
    private Context context;
    /**
     * Invoked without a null check in both outcomes.
     */
    private LessonPlanListener lessonPlanListener;

    public LessonplanConfirmTask(Context context, LessonPlanListener lessonPlanListener) {
        this.context = context;
        this.lessonPlanListener = lessonPlanListener;
    }

    /**
     * 上课确认的接口
     * @param code   关键字
     * @param token   accessToken
     */

    public void start(String code, String content, String token){
        //接口地址
        String post_url = "http://open.xueda.com/file/addresource";
        //请求类
        CoreRequest request = new CoreRequest(context, new OnRequestListener() {
            @Override
            public void onResponse(String result) {
                //数据请求成功
                lessonPlanListener.onSuccess(result);

            }

            @Override
            public void onErrorResponse(String error) {
                //数据请求失败
                lessonPlanListener.onFailer();
            }
        });
        //调用接口post请求,发送参数
        request.startForPost(post_url,getParm(code,content,token));
    }

    /**
     * 封装数据
     */
    private JSONObject getParm(String code,String content, String token) {
        // Under org.json, putting a null value removes the key, so a null code, content or token
        // is simply left out of the body.
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("content",content);
            obj.put("accessToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    //请求结果回调
    public  interface  LessonPlanListener {
        /**
         * Gets the server's raw reply text, not a parsed object.
         */
        void onSuccess(String result);
        void onFailer();
    }

}
