/*
 * Base for network tasks; it keeps the context given at construction and offers two ways to call
 * the server. The blocking requestGet chains the two HttpUtils calls, so Android requires it to
 * run off the main thread. The overload with a method argument queues a JsonObjectStringRequest on
 * the application's shared Volley queue and returns at once.
 */
package xd.lormerio.app.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectStringRequest;
import com.dranetra.application.YGTApplication;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import xd.lormerio.app.listener.OnTaskRequestListener;
import xd.lormerio.app.utils.LG;

/**
 * 联网任务的基类: 阻塞式 GET, 以及经 Volley 队列发出的请求
 */
public abstract class OnlineBase {

	protected Context context;

	public OnlineBase(Context c) {
		this.context = c;
	}

	/**
	 * 阻塞式 GET, 请求失败时抛出异常
	 */
	protected String requestGet(String url) throws Exception {
		InputStream is = HttpUtils.getNetInputStream(url);
		// Null means the connection failed or the status was not 200; throwing here keeps that
		// case apart from an empty or unreadable body, which comes back as "".
		if (is == null) {
			throw new IOException("request failed: " + url);
		}
		return HttpUtils.convertStreamToString(is);
	}

	/**
	 * 经 Volley 队列发出请求 (method 为 Request.Method 的值, body 可为 null).
	 * OnTaskRequestListener declares no callback, so the reply is only logged.
	 */
	protected void requestGet(int method, String url, JSONObject body,
			OnTaskRequestListener listener) {
		// The request is only built and queued here; Volley sends it later, and both callbacks
		// only write to the log.
		JsonObjectStringRequest request = new JsonObjectStringRequest(method, url, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LG.log("OnlineBase", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LG.log("OnlineBase", String.valueOf(error));
					}
				});
		// The queue comes from the application singleton, so YGTApplication has to be initialised
		// before any request is made.
		YGTApplication.getInstance().getRequestQueue().add(request);
	}
}
