/*
 * Sends a reply to an existing message and stores the server's echo of it in the local MessageDB.
 * start posts the JSON built by spell. On a reply, the callback copies the returned fields into a
 * new MsgContent and fills gaps from the logged-in user. It inserts the message under
 * XueApplication.studentID and only then reports success.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.entity.MsgContent;

public class SendMsgTask {

    private Context context;
    private SendMsgListener sendMsgListener;
    private MessageDB messageDB;

    public SendMsgTask(Context ctx, SendMsgListener sendMsgListener) {
        context = ctx;
        this.sendMsgListener = sendMsgListener;
        // The database helper is created here; the callback recreates it only if the field has
        // become null.
        messageDB = new MessageDB(context);
    }

    public void start(MsgContent msg_parent, String info) {
        String url = "https://open.school.example/msg/send";
        CoreRequest request = new CoreRequest(context, new OnRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonob_result = new JSONObject(response);
                    MsgContent mMsgContent = new MsgContent();
                    // CreateTime is read with getString and has no null check. A reply without it
                    // throws, is caught below, and neither listener method runs.
                    mMsgContent.setCreateTime(jsonob_result.getString("CreateTime"));
                    // isNull is true both for a missing key and for an explicit JSON null; in
                    // either case the sender is stored as an empty string.
                    if (!jsonob_result.isNull("FromUser")) {
                        mMsgContent.setFromUser(jsonob_result.getString("FromUser"));
                    } else {
                        mMsgContent.setFromUser("");
                    }
                    if (!jsonob_result.isNull("ID")) {
                        mMsgContent.setMsgID(jsonob_result.getInt("ID"));
                    }
                    if (!jsonob_result.isNull("IsPublic")) {
                        mMsgContent.setIsPublic(jsonob_result.getString("IsPublic"));
                    }
                    mMsgContent.setIsRead("true");
                    if (!jsonob_result.isNull("MsgContent")) {
                        mMsgContent.setMsgContent(jsonob_result.getString("MsgContent"));
                    }
                    if (!jsonob_result.isNull("MsgType")) {
                        mMsgContent.setMsgType(jsonob_result.getInt("MsgType"));
                    }
                    // A missing name or face falls back to the current user in
                    // XueApplication.user, so the stored row shows the sender's own profile.
                    if (!jsonob_result.isNull("RealName")) {
                        mMsgContent.setRealName(jsonob_result.getString("RealName"));
                    } else {
                        mMsgContent.setRealName(XueApplication.user.getRealName());
                    }
                    if (!jsonob_result.isNull("RefferID")) {
                        mMsgContent.setRefferID(jsonob_result.getInt("RefferID"));
                    }
                    if (!jsonob_result.isNull("ToUser")) {
                        mMsgContent.setToUser(jsonob_result.getString("ToUser"));
                    }
                    if (!jsonob_result.isNull("UserFace")) {
                        mMsgContent.setUserFace(jsonob_result.getString("UserFace"));
                    } else {
                        mMsgContent.setUserFace(XueApplication.user.getImage());
                    }
                    if(messageDB==null){
                        messageDB = new MessageDB(context);
                    }
                    // Success is reported only after the insert. Any exception from parsing or
                    // from the insert lands in the catch and suppresses the callback.
                    messageDB.insertMsg(mMsgContent, XueApplication.studentID);
                    sendMsgListener.onSuccess("发送成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                sendMsgListener.onFailer(error);
            }
        });
        request.startForPost(url, spell(msg_parent, info));


        Logger logger = Logger.getLogger(XueApplication.class);
        logger.info("添加好友的接口(发送方)post====="+url);
        // the access token is left out of the logged parameters
        JSONObject loggedParams = spell(msg_parent, info);
        loggedParams.remove("accessToken");
        logger.info("添加好友的参数(发送方)post====="+ loggedParams);
    }


    private JSONObject spell(MsgContent msg_parent, String info) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", info);
            // A parent type of 0 is sent as type 1; any other value passes through unchanged, for
            // example 3 stays 3.
            json.put("msgtype", msg_parent.getMsgType() == 0 ? 1 : msg_parent.getMsgType());
            json.put("parentid", msg_parent.getMsgID());
            json.put("ispublic", msg_parent.getIsPublic());
            String fromUser = msg_parent.getFromUser();//发起方
            String toUser = msg_parent.getToUser();//响应方
            // The id is turned into a string so it can be compared with the parent's string user
            // ids.
            String studentID = XueApplication.studentID + "";
            // If the current student's id equals the parent's sender, the direction is kept.
            // Otherwise the two users are swapped so the reply goes back to whoever sent the
            // parent.
            if (studentID.equals(fromUser)) {
                // Example with studentID 42: a parent from "42" to "7" sends fromuser 42 and
                // touser 7. A parent from "7" to "42" is swapped and also sends fromuser 42 and
                // touser 7.
                json.put("touser", toUser);
                json.put("fromuser", fromUser);
            } else {
                json.put("touser", fromUser);
                json.put("fromuser", toUser);
            }
            json.put("accessToken", XueApplication.getToken());
        } catch (JSONException e) {
            // A JSONException here is only printed, and the partly filled object is still returned
            // and posted.
            e.printStackTrace();
        }
        return json;
    }


    public interface SendMsgListener {
        void onSuccess(String s);

        void onFailer(String s);
    }

}
