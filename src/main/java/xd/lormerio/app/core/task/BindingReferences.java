/*
 * Binds a visitor id to the logged-in user. getNetAsyncTask formats bindmyvisitid with the id and
 * the token, then fetches it by GET through HttpClientHelper on a background thread. Back on the
 * UI thread it shows a toast when the reply is null or contains error.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.request.Domain;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;

public class BindingReferences {

	private HttpClientHelper client = null;
	
	private Context mContext;
	
	public BindingReferences(Context mContext) {
		client = new HttpClientHelper();
		this.mContext = mContext;
	}
	
	public void getNetAsyncTask(String visitString)
	{
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>()
		{

			@Override
			protected String doInBackground(String... arg0) {
			    String getParams = String
                        .format(Domain.bindmyvisitid,
                                visitString,
                                XueApplication
                                        .getToken());
				String stringByGet = client.getStringByGet(getParams,
						"utf-8");
				// 日志中不输出访问令牌
				LG.log("XD", "getParams" + String.format(Domain.bindmyvisitid, visitString, "******"));
				LG.log("XD", "stringByGet" + stringByGet);
				return stringByGet;
			}

			@Override
			protected void onPostExecute(String result) {

				// This is a plain substring test on the whole body, so any reply mentioning error
				// anywhere counts as failure.
				if (result == null || result.contains("error")) {
					XueToast.showToast(mContext, "获取数据失败");
				} else {
					try {
						JSONObject allJsonObject = new JSONObject(
								result);
						
						Boolean b = (Boolean)allJsonObject.get("result");
						String msg = allJsonObject.getString("msg");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onPostExecute(result);
				}
			}

		};
		// The visit id reaches doInBackground through the captured parameter, not through the
		// execute arguments.
		task.execute(null, null);
	}
	

}
