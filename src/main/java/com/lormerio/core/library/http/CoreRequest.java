/*
 * Wraps Volley so callers send GET or JSON POST requests and get plain string results through an
 * OnRequestListener. The constructor attaches every instance to one process-wide queue;
 * startForGet and startForPost only enqueue and return, and Volley later calls OnFinish or
 * onErrorReponse, which pass the result on to the listener. startForGetTong instead blocks until
 * its response arrives and then calls the listener directly.
 */
package com.lormerio.core.library.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectStringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lormerio.core.library.interfaces.OnRequestListener;

import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Volley 请求封装类
 */
public class CoreRequest {

	/**
	 * All CoreRequest instances share one request queue, created on first use.
	 */
	RequestQueue volley = null;
	/**
	 * Built from the application context, so the long-lived queue does not keep the first caller's
	 * Activity alive.
	 */
	private static RequestQueue sharedQueue = null;
	private Context context;
	private OnRequestListener listener;

	/**
	 * 构造方法
	 */
	public CoreRequest(Context context, OnRequestListener listener) {
		this.context = context;
		this.volley = getSharedQueue(context);
		this.listener = listener;
	}

	/**
	 * Synchronized so that two threads making their first request at the same moment cannot each
	 * create a queue.
	 */
	private static synchronized RequestQueue getSharedQueue(Context context) {
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedQueue;
	}

	/**
	 * Get 请求
	 * 
	 * @param url
	 *            : 地址
	 */
	public void startForGet(String url) {
		StringRequest textRequest = new StringRequest(Request.Method.GET, url, new OnFinish(), new onErrorReponse());
		textRequest.setRetryPolicy(new RequestParams());
		volley.add(textRequest);
	}

	/**
	 * Get 请求. 从线上拿信息并用同步方式返回
	 * 
	 * @param url
	 *            : 地址
	 */
	public void startForGetTong(String url) {
		// The future serves as both success and error listener, and future.get() blocks until
		// Volley delivers. Volley delivers on the main thread, so this method must be called from
		// a background thread or get() never returns. On interruption or a failed request only a
		// stack trace is printed and the listener gets no callback.
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(url, future, future);
		request.setRetryPolicy(new RequestParams());
		volley.add(request);
		try {
			String result = future.get();
			listener.onResponse(result);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		volley.start();
	}

	/**
	 * Post 请求
	 * 
	 * @param url
	 *            : 地址
	 * @param params
	 *            : JSON参数
	 */
	public void startForPost(String url, JSONObject params) {
		JsonObjectStringRequest jsonRequest = new JsonObjectStringRequest(Request.Method.POST, url, params, new OnFinish(), new onErrorReponse());
		jsonRequest.setRetryPolicy(new RequestParams());
		volley.add(jsonRequest);
	}

	/**
	 * 返回错误回调类
	 */
	class onErrorReponse implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Nothing is reported when error is null, and the message passed on may itself be
			// null.
			if (listener != null && error != null) {
				String message = error.getMessage();
				listener.onErrorResponse(message);
			}
		}
	}

	/**
	 * 请求完成回调
	 */
	class OnFinish implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			// A missing listener makes the response be dropped silently.
			if (listener != null) {
				listener.onResponse(response);
			}
		}
	}
}
