/*
 * Posts a JSON body through the shared Volley queue and passes the reply as a string to the
 * listeners stored by addListener. start does nothing here, so posts must go through startTask.
 */
package xd.lormerio.app.core.request;

import android.content.Context;

import com.android.volley.Request;
import com.lormerio.core.library.http.RequestParams;
import com.android.volley.toolbox.JsonObjectStringRequest;

import org.json.JSONObject;

public class PostRequest extends XueRequest {

	public PostRequest(Context context) {
		super(context);
	}
	
	@Override
	public void start(String url) {

	}

	@Override
	public void addListener(XueRequestSucesses sucesses, XueRequestFault fault) {
		super.addListener(sucesses, fault);
	}

	@Override
	public void startTask(String url, JSONObject params) {
		JsonObjectStringRequest jsonRequest = new JsonObjectStringRequest(
				Request.Method.POST, url, params, sucesses, fault);
		// Each request gets its own RequestParams instance as its retry policy.
		jsonRequest.setRetryPolicy(new RequestParams());
		volley.add(jsonRequest);
		volley.start();
	}

}
