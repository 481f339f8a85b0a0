/*
 * Adapts Requests.requestXstm to the AsyncRequest background step by unpacking its positional
 * parameters.
 */
package com.qihoo.video;

import android.app.Activity;

import com.qihoo.video.httpservice.AsyncRequest;

/**
 * Resolves an xstm URL to the stream's play description in the background. Parameters: the xstm
 * URL, then optionally the quality key, the action ("play") and the player SDK; the result is an
 * XstmInfo, or null when cancelled.
 */
public class StreamUrlRequest extends AsyncRequest {

	public StreamUrlRequest(Activity activity, String tipstitle, String tips) {
		super(activity, tipstitle, tips);
	}

	@Override
	protected Object doInBackground(Object... params) {
		String xstm = (String) params[0];
		// Missing trailing parameters become null, which requestXstm treats as not given.
		String quality = params.length > 1 ? (String) params[1] : null;
		String act = params.length > 2 ? (String) params[2] : null;
		XstmInfo info = Requests.requestXstm(xstm, quality, act);
		// The request still runs to completion; cancelling only discards its result as null.
		return isCancelled() ? null : info;
	}
}
