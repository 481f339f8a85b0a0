/*
 * Sends a GET through the shared Volley queue and hands the body string to the listeners stored by
 * addListener. startTask does nothing here, so GET calls must go through start.
 */
package xd.lormerio.app.core.request;

import android.content.Context;

import com.android.volley.Request;
import com.lormerio.core.library.http.RequestParams;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * GET方式请求类
 */
public class GetRequest extends XueRequest {

	public GetRequest(Context context) {
		super(context);
	}

	@Override
	public void startTask(String url, JSONObject params) {

	}

	@Override
	public void start(String url) {
		// The request captures whatever listeners are set at this moment, so addListener must run
		// first.
		StringRequest strReq = new StringRequest(Request.Method.GET, url, sucesses, fault);
		strReq.setRetryPolicy(new RequestParams());
		volley.add(strReq);
		volley.start();
	}
	
	@Override
	public void addListener(XueRequestSucesses sucesses, XueRequestFault fault) {
		super.addListener(sucesses, fault);
	}
}
