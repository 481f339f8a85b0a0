/*
 * Fetches one paper's overall score, the "currentpr" field, with a GET and passes it to the
 * PreprListener. An empty body is reported as a failure message. A body that is not valid JSON
 * prints a stack trace and calls neither listener method.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.utils.XueToast;

public class PreprTask {
	
	private Context context;
	private PreprListener preprListener;

	public PreprTask(Context context,PreprListener preprListener){
		this.context = context;
		this.preprListener = preprListener;
	}

	/**
	 * The paper id goes into the path and the token into the query string. The log line below
	 * blanks the token value.
	 */
	public void start(int paperid) {
		CoreRequest req = new CoreRequest(context, new OnRequestListener(){


			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject jsonObject = new JSONObject(response);
						// optDouble returns NaN when the field is missing, so the listener can
						// receive NaN instead of a failure.
						double currentpr = jsonObject.optDouble("currentpr");
						// The value is shown as a toast on the given context before the listener
						// is called.
						XueToast.showToast(context, "currentpr======"+currentpr);
						preprListener.onSuccess(currentpr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Only an empty body reaches onFailure here; transport errors arrive in
					// onErrorResponse.
					String msg = "获取失败";
					preprListener.onFailure(msg);
				}
			}

			@Override
			public void onErrorResponse(String error) {
				
			}
			
		});
		String url = String.format("http://api.service.example/report/getpaperpr/%1$s?accessToken=%2$s", paperid,XueApplication.getToken());
		req.startForGet(url);
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("学习报告pr的接口get========"+url.replaceAll("accessToken=[^&]*", "accessToken="));
	}
	
	public interface PreprListener{
		void onFailure(String error);
		void onSuccess(Double currentpr);
	}
}
