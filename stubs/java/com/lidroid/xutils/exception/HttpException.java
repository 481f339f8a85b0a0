package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HTTP error (the library is not available to this build): what went
 * wrong in a HttpUtils download.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
