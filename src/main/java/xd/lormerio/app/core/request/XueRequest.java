package xd.lormerio.app.core.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public abstract class XueRequest {

	protected XueRequestSucesses sucesses;
	protected XueRequestFault fault;
	RequestQueue volley = null;
	private Context context;
	private static RequestQueue sharedQueue = null;

	private static synchronized RequestQueue getSharedQueue(Context context) {
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedQueue;
	}

	public XueRequest(Context context) {
		this.context = context;
		volley = getSharedQueue(context);
	}

	public void addListener(XueRequestSucesses sucesses, XueRequestFault fault) {
		this.sucesses = sucesses;
		this.fault = fault;
	}
	
	abstract public void start(String url);
	
	abstract public void startTask(String url, JSONObject params);

}
