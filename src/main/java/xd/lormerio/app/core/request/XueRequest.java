/*
 * Base for GetRequest and PostRequest. The constructor takes the queue from YGTApplication, and
 * addListener stores the success and fault callbacks that the subclasses hand to Volley. Each
 * subclass gives a working body to only one of start or startTask.
 */
package xd.lormerio.app.core.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.dranetra.application.YGTApplication;

import org.json.JSONObject;

public abstract class XueRequest {

	protected XueRequestSucesses sucesses;
	protected XueRequestFault fault;
	RequestQueue volley = null;
	private Context context;

	public XueRequest(Context context) {
		this.context = context;
		volley = YGTApplication.getInstance().getRequestQueue();
	}

	public void addListener(XueRequestSucesses sucesses, XueRequestFault fault) {
		this.sucesses = sucesses;
		this.fault = fault;
	}
	
	abstract public void start(String url);
	
	abstract public void startTask(String url, JSONObject params);

}
