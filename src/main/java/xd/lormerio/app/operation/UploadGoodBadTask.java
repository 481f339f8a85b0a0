/*
 * Posts a good or bad rating for one question and reports the outcome both as a toast and through
 * an optional OnUploadListener. doBackgroud sends questionid, goodorbad and the access token as a
 * JSON body. doForeground reads the boolean result and the msg text from the reply.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.XueToast;

public class UploadGoodBadTask implements NetWorkImpAction.NetWorkActionInterface
{

    private Context c;
    private String questionID, msg;
    private OnUploadListener listener;

    public UploadGoodBadTask(Context c, String questionID, String msg, OnUploadListener listener)
    {
        this.c = c;
        this.questionID = questionID;
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    public Object doBackgroud()
    {
        String result = "";
        String url = "http://open.service.example/exam/questiongoodbad";
        try
        {
            JSONObject j = new JSONObject();
            j.put("questionid", questionID);
            j.put("goodorbad", msg);
            j.put("accessToken", XueApplication.getToken());
            HttpClientHelper helper = new HttpClientHelper();
            result = helper.getStringByPost(url, j.toString(), "utf-8");
        }
        catch (Exception e)
        {
            // On an exception the empty string is returned. It later fails JSON parsing, which
            // takes the onFailure path with the default text.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void doForeground(Object object)
    {
        if (object != null)
        {
            String uploadStr = "评价失败";
            try
            {
                JSONObject j = new JSONObject((String) object);
                // result is read before msg. So a reply with result true but no msg still throws
                // on getString, calls onFailure, and toasts the default 评价失败 text.
                boolean isOk = j.getBoolean("result");
                uploadStr = j.getString("msg");
                if (isOk && listener != null)
                {
                    listener.onSuccess();
                }
                else if (listener != null)
                {
                    listener.onFailure();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (listener != null)
                {
                    listener.onFailure();
                }
            }
            // The toast is shown for every non-null reply, with either the server msg or the
            // default text. A null reply produces neither a toast nor a callback.
            XueToast.showToast(c, uploadStr);
        }
    }

    @Override
    public boolean requestValidateNet()
    {
        return true;
    }

    @Override
    public boolean requestValedateUser()
    {
        return true;
    }

    @Override
    public void doNothing()
    {


    }

    public interface OnUploadListener
    {
        void onSuccess();

        void onFailure();
    }
}
