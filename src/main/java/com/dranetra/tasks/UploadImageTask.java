/*
 * Base for form POST uploads through Volley. A subclass supplies the fields and handles the reply;
 * the request joins the application's shared queue when request() is called.
 */
package com.dranetra.tasks;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranetra.application.YGTApplication;

import java.util.Map;

/**
 * 上传图片的表单请求（POST，Volley）：表单内容由 getParams 给出，结果在主线程回调 onResponse/onError。
 */
public abstract class UploadImageTask {

	private final StringRequest request;

	public UploadImageTask(String url) {
		// One StringRequest is built per task instance, so every callback and tag refers to this
		// single request.
		request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// The outer class is named explicitly so the call goes to the subclass's
				// onResponse, not to this listener's own method.
				UploadImageTask.this.onResponse(s);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body, so the subclass's fields are
				// read at send time, not at construction.
				return UploadImageTask.this.getParams();
			}
		};
	}

	/** 标记请求，可用 YGTApplication.cancelRequest(tag) 取消 */
	public void setTag(String tag) {
		request.setTag(tag);
	}

	public void request() {
		// Adding the request to the queue starts it. Replies come back through the listeners
		// above.
		YGTApplication.getInstance().getRequestQueue().add(request);
	}

	public abstract Map<String, String> getParams();

	public abstract void onResponse(String s);

	public abstract void onError(VolleyError error);
}
