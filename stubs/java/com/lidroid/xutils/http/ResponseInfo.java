package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's response holder: the result of a finished request (for a download, the
 * file written).
 */
public class ResponseInfo<T> {

	/**
	 * Only the result is held; xUtils's ResponseInfo also carries the response's status code,
	 * reason phrase and content length.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
