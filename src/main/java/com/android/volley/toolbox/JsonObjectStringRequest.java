package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Project request (found in no Volley release): sends a JSONObject as the JSON body and hands the
 * reply back as a String decoded as UTF-8.
 */
public class JsonObjectStringRequest extends JsonRequest<String> {

	public JsonObjectStringRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
				errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, PROTOCOL_CHARSET);
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
