/*
 * Registers this device's push identifiers with the server on a separate thread. The content
 * passed in is a JSON reply holding a response_params object. upload parses channel_id and user_id
 * from it, builds the body with spell and posts it with the access token in the query string.
 * Every error is printed and dropped, so the caller never learns the outcome.
 */
package xd.lormerio.app.core.task;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;

public class UploadBaiduParamsTask extends Thread {

    private String content;
    private String[] ids;
    private HttpClientHelper helper;
    public UploadBaiduParamsTask(String content){
        this.content = content;
    }

    /**
     * upload runs on the new thread only when the task is started with start(). Calling run()
     * directly does the post on the caller's thread.
     */
    @Override
    public void run() {
        super.run();
        upload();
    }

    /**
     * Stores channel_id at index 0 and user_id at index 1 of the ids field. On a JSONException,
     * ids keeps its earlier value, which is null on the first call. upload then fails with a
     * NullPointerException that its catch swallows.
     */
    private String[] parse(String content) {
        try {
            JSONObject j = new JSONObject(content).getJSONObject("response_params");
            String channel_id = j.getString("channel_id");
            String user_id = j.getString("user_id");
            ids = new String[2];
            ids[0]= channel_id;
            ids[1]= user_id;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }



    private String spell(String BaiduUserID, String ChannelID) {
        JSONObject js = new JSONObject();
        try {
            js.put("UserID", XueApplication.studentID);
            js.put("BaiduUserID", BaiduUserID);
            js.put("ChannelID", ChannelID);
            // DeviceType, AppID, ProductID and BaiduAppID are fixed constants sent with every
            // registration, and UserID is the current student id.
            js.put("DeviceType", 3);
            js.put("AppID", 100002);
            js.put("ProductID", 1);
            js.put("BaiduAppID", 2972104);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    private void upload() {
        try {
            helper = new HttpClientHelper();
            String[] ids = parse(content);
            // The arguments are crossed to match spell's parameter order: ids[1], the user id,
            // becomes BaiduUserID, and ids[0], the channel id, becomes ChannelID.
            String str = spell(ids[1], ids[0]);
            helper.getStringByPost("https://open.school.example/msg/savepushuser?accessToken="+ XueApplication.getToken(), str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
