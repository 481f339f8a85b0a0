/*
 * Shares a paper resource with a friend by posting to the server and reporting through a
 * ShareListener. start wraps the whole request setup in a try that discards any exception, so
 * setup failures reach neither callback. spell builds the body and logs it before the access token
 * is added. A reply counts as success only when its ID field is a positive number.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;

public class SubjectShareTask {

    private Context context;
    private ShareListener shareListener;

    public SubjectShareTask(Context ctx, ShareListener shareListener) {
        context = ctx;
        this.shareListener = shareListener;
    }

    public void start(String fri_id, String paperid,String subjectid,int resourceType){
        try {
            CoreRequest coreRequest = new CoreRequest(context, new OnRequestListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso =new JSONObject(response);
                        // optInt returns 0 for a missing or non-numeric ID, so such replies go to
                        // faile. For example ID 15 goes to sucess and ID 0 goes to faile; both
                        // branches pass the raw response text.
                        int id =jso.optInt("ID");
                        if(id >0){
                            shareListener.sucess(response);
                        } else {
                            shareListener.faile(response);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only printed, and no listener method runs.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    // A null listener is skipped on this error path.
                    if(shareListener!=null){
                        shareListener.faile(error);
                    }
                }
            });
            coreRequest.startForPost("https://open.school.example/exam/insertshareresource", spell(fri_id,paperid,subjectid,resourceType));
            Logger.getLogger(XueApplication.class).info("分享到好友post接口========https://open.school.example/exam/insertshareresource");
        }catch (Exception e){

        }
    }

    private JSONObject spell(String friid, String paperid, String subjectid, int resourceType) {
        JSONObject js = new JSONObject();
        // logged form of the parameters, without the access token
        String loggedParams = "";
        try {
            js.put("ResourceType", resourceType);
            js.put("ResourceID", paperid);
            js.put("SubjectID", subjectid);
            // TargetResourceID is sent as 0 every time, and ShareUser carries the friend id.
            js.put("TargetResourceID", 0);
            js.put("ShareUser", friid);
            // The snapshot is taken before accessToken is put, so the logged text does not contain
            // the token. If an earlier put throws, the snapshot stays empty.
            loggedParams = js.toString();
            js.put("accessToken", XueApplication.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.getLogger(XueApplication.class).info("分享到好友post参数========" +loggedParams);
        return js;
    }



    public interface  ShareListener{
        void sucess(String response);
        void faile(String error);
    }
}
