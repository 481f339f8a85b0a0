/*
 * Volley retry policy with a longer timeout.
 */
package com.lormerio.core.library.http;

import com.android.volley.DefaultRetryPolicy;

/**
 * 请求的超时与重试策略
 */
public class RequestParams extends DefaultRetryPolicy {

	public RequestParams() {
		// The first attempt times out after 15000 ms, followed by one retry, with the timeout
		// growing by Volley's default multiplier.
		super(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}
}
