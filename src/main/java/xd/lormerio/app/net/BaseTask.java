/*
 * Gives subclasses short wrappers over the inherited requestGet. Two variants pass a listener,
 * with a null or supplied JSON body, and one returns a string directly and may throw.
 */
package xd.lormerio.app.net;

import android.content.Context;

import org.json.JSONObject;

import xd.lormerio.app.listener.OnTaskRequestListener;

/**
 * 联网后台任务父类
 */
public abstract class BaseTask extends OnlineBase {

	public BaseTask(Context c) {
		super(c);
	}

	protected void get(String url, OnTaskRequestListener listener) {
		requestGet(1, url, null, listener);
	}

	protected void post(String url, JSONObject obj, OnTaskRequestListener listener) {
		requestGet(1, url, obj, listener);
	}

	protected String get(String url) throws Exception {
		return requestGet(url);
	}

}
