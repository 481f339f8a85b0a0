/*
 * Builds the query for the video-address service, fetches it synchronously through HttpRequest,
 * and turns the reply into an XstmInfo that carries either the raw JSON or an error code.
 */
package com.qihoo.video;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.qplayer.util.HttpRequest;

import org.json.JSONObject;

/**
 * Asks the video-address service (an xstm URL: .../movie/{site}?url={page}) for a page's stream.
 */
public class Requests {

	/**
	 * Runs on the calling thread. quality and act, when given, go along as query parameters. An
	 * answer is a stream only when it is a JSON object holding "videos".
	 */
	public static XstmInfo requestXstm(String xstm, String quality, String act) {
		XstmInfo info = new XstmInfo();
		Uri.Builder builder = Uri.parse(xstm).buildUpon();
		if (!TextUtils.isEmpty(quality)) {
			builder.appendQueryParameter("quality", quality);
		}
		if (!TextUtils.isEmpty(act)) {
			builder.appendQueryParameter("act", act);
		}
		// A null reply means the request itself failed, as opposed to a reply that holds no
		// stream.
		String result = HttpRequest.requestXstm(builder.build().toString());
		if (result == null) {
			info.errorCode = XstmInfo.ERROR_NO_ANSWER;
			return info;
		}
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("videos")) {
				info.xstm = result;
				// Without a "ref" field, the page URL falls back to the url parameter of the
				// original xstm, which may itself be null.
				info.refUrl = object.optString("ref", Uri.parse(xstm).getQueryParameter("url"));
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.errorCode = XstmInfo.ERROR_NO_STREAM;
		return info;
	}
}
