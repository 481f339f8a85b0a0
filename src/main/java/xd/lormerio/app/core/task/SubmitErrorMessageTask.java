/*
 * Reports an error in a question to the server on a background thread and shows the outcome as a
 * toast. Callers execute it with three strings in this order: question id, error reason, error
 * type. doInBackground posts them with the access token, and onPostExecute, on the UI thread,
 * reads the msg field from the reply. On success the context is cast to Activity and finished, so
 * the task must be created with an Activity.
 */
package xd.lormerio.app.core.task;

import android.R;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;

public class SubmitErrorMessageTask extends AsyncTask<String, R.integer, String> {
    private Context mContext;

    public SubmitErrorMessageTask(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(String... param) {
        // A failed post leaves the result as an empty string, not null.
        String result = "";
        // These reads sit outside the try, so fewer than three arguments throw
        // ArrayIndexOutOfBoundsException on the background thread.
        String questionID = param[0];
        String msg = param[1];
        String errortype = param[2];
        String url = "https://open.school.example/exam/errquestionback";
        try {
            JSONObject j = new JSONObject();
            j.put("questionid", questionID);
            j.put("errorreason", msg);
            j.put("accessToken", XueApplication.getToken());
            j.put("errortype", errortype);
            HttpClientHelper helper = new HttpClientHelper();
            result = helper.getStringByPost(url, j.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LG.log("XD", result + "doInBackground");
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            XueToast.showToast(mContext, "提交失败");
        } else {
            String msg = "";
            try {
                // An empty or non-JSON result makes this throw. msg then stays empty, and the
                // toast below shows an empty message.
                msg = new JSONObject(result).getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LG.log("XD", result + "onPostExecute");
            // Success is judged by the substring "true" appearing anywhere in the raw reply, not
            // by a parsed field.
            if (result.contains("true")) {
                LG.log("XD", msg + "msg");
                XueToast.showToast(mContext, msg);
                ((Activity) mContext).finish();
            }
            else {
                XueToast.showToast(mContext, msg);
            }
        }
    }
}
