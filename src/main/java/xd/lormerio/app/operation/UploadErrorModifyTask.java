/*
 * Sends a user's error report about one question as a JSON POST and shows the server's msg text as
 * a toast. doBackgroud packs the question id, the reason text and the access token into the
 * request body. doForeground reads msg from the reply and toasts it.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.XueToast;

public class UploadErrorModifyTask implements NetWorkImpAction.NetWorkActionInterface
{

    private Context c;
    private String questionID, msg;

    public UploadErrorModifyTask(Context c, String questionID, String msg)
    {
        this.c = c;
        this.questionID = questionID;
        this.msg = msg;
    }

    @Override
    public Object doBackgroud()
    {
        String result = "";
        String url = "http://open.service.example/exam/errquestionback";
        try
        {
            JSONObject j = new JSONObject();
            j.put("questionid", questionID);
            j.put("errorreason", msg);
            j.put("accessToken", XueApplication.getToken());
            HttpClientHelper helper = new HttpClientHelper();
            // If building the body or the POST throws, result stays the empty string instead of
            // becoming null.
            result = helper.getStringByPost(url, j.toString(), "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void doForeground(Object object)
    {
        if (object == null)
        {
            // When the runner passes null, the fixed failure text is toasted instead.
            XueToast.showToast(c, "提交失败");
        }
        else
        {
            String result = (String) object;
            String toastResult = "";
            try
            {
                JSONObject j = new JSONObject(result);
                // A reply that is empty, is not JSON, or lacks msg leaves toastResult empty. The
                // toast then shows empty text.
                toastResult = j.getString("msg");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (result.contains("true"))
            {
                XueToast.showToast(c, toastResult);
            }
            else
            {
                XueToast.showToast(c, toastResult);
            }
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
	public void doNothing() {
		
	}
}
