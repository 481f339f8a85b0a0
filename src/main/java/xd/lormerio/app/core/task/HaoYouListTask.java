/*
 * Loads a ranking of users by question count and delivers it as TopicCrankEntity objects. start
 * builds an anonymous listener, sends a GET for the first page, and logs the URL with the token
 * masked. The listener maps the RealName, QuestionCount, LocationName and UserID of each DataList
 * element into an entity and passes the list to onSuccess. Error replies go to onFailure.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.TopicCrankEntity;

public class HaoYouListTask {

    private Context context;
    /**
     * Called without a null check, so it must not be null.
     */
    private HaoYouListener haoYouListener;

    public HaoYouListTask(Context context, HaoYouListener haoYouListener) {
        this.context = context;
        this.haoYouListener = haoYouListener;
    }

    public void start() {
        CoreRequest request = new CoreRequest(context, new OnRequestListener() {
            @Override
            public void onResponse(String result) {
                List<TopicCrankEntity> topicCrankEntitys = new ArrayList<TopicCrankEntity>();
                try {
                    // If the body is not JSON or lacks DataList, the JSONException is caught and
                    // printed and neither callback fires. Missing fields inside an element fall
                    // back to the opt defaults: an empty string for text and 0 for numbers.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("DataList");
                    // The server's order is kept, and an empty array still reaches onSuccess as an
                    // empty list.
                    for(int i=0;i<jsonArray.length();i++){
                        TopicCrankEntity topicCrankEntity = new TopicCrankEntity();
                        String realName = jsonArray.getJSONObject(i).optString("RealName");
                        int questionCount = jsonArray.getJSONObject(i).optInt("QuestionCount");
                        String locationName = jsonArray.getJSONObject(i).optString("LocationName");
                        int userID = jsonArray.getJSONObject(i).optInt("UserID");
                        topicCrankEntity.setRealName(realName);
                        topicCrankEntity.setQuestionCount(questionCount);
                        topicCrankEntity.setLocationName(locationName);
                        topicCrankEntity.setUserID(userID);
                        topicCrankEntitys.add(topicCrankEntity);
                    }
                    haoYouListener.onSuccess(topicCrankEntitys);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onErrorResponse(String error) {
                haoYouListener.onFailure(error);
            }
        });
        // Asks for page 1 with a page size of 100.
        String url = String.format("http://open.xueda.com/report/getusersdoquestionrank?accessToken=%1$s&pageIndex=%2$s&pageSize=%3$s",
                XueApplication.getToken(), 1,100);
        request.startForGet(url);
        // The regex replaces everything after accessToken= up to the next & or the end of the
        // string, so accessToken=abc&pageIndex=1 is logged as accessToken=***&pageIndex=1.
        Logger logger = Logger.getLogger(XueApplication.class);
        // 日志中隐藏 accessToken
        logger.info("好友排行列表的接口get========" + url.replaceAll("accessToken=[^&]*", "accessToken=***"));

    }


   /**
    * Receives either the parsed list or the error text. A body that cannot be parsed reaches
    * neither method.
    */
   public interface HaoYouListener{
       void onFailure(String error);
       void onSuccess(List<TopicCrankEntity> topicCrankEntities);
   }
}
