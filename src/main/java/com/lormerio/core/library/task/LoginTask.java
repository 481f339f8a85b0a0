/*
 * Sends an OAuth2-style access-token request. The credentials and client fields are put into a
 * JSONObject, which is posted to a fixed URL through CoreRequest. The call returns right away, and
 * the reply or error reaches the listener later through Volley.
 */
package com.lormerio.core.library.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.json.JSONObject;

public class LoginTask {
	private Context context;
	private OnRequestListener listener;

	public LoginTask(Context context, OnRequestListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start(String username, String password, int clientid, String clientSecret, String grantType, int popServerID) {
		JSONObject params = getParams(username, password, clientid, clientSecret, grantType, popServerID);
		String URL = "https://open.edu-service.example/oauth2/access_token";
		// A new CoreRequest per login is cheap, because all instances share one request queue.
		new CoreRequest(context, listener).startForPost(URL, params);
	}

	/**
	 * Fills in "password" as the grant type.
	 */
	public void start(String username, String password, int clientid, String clientSecret, int popServerID) {
		start(username, password, clientid, clientSecret, "password", popServerID);
	}

	/**
	 * Keys are non-null literals and the numbers are ints, so put should not throw here. A null
	 * username, password or secret makes put remove that key, so the field is left out of the
	 * body.
	 */
	private JSONObject getParams(String username, String password, int clientid, String clientSecret, String grantType, int popServerID) {
		JSONObject json = new JSONObject();
		try {
			json.put("client_id", clientid);
			json.put("client_secret", clientSecret);
			json.put("grant_type", grantType);
			json.put("popServerID", popServerID);
			json.put("username", username);
			json.put("password", password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}
}
