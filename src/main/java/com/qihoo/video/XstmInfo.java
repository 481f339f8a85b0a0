/*
 * A mutable result holder filled by Requests.requestXstm; a new instance has errorCode 0 and so
 * counts as a found stream until a code is set.
 */
package com.qihoo.video;

/**
 * The video-address service's answer for a page: xstm is the play description (JSON with the
 * video's title, duration and fragment URLs), refUrl the page it came from. errorCode 0 means a
 * stream was found; ERROR_NO_ANSWER that the service could not be reached, ERROR_NO_STREAM that it
 * answered without a stream.
 */
public class XstmInfo {
	public static final int ERROR_NO_ANSWER = 1;
	public static final int ERROR_NO_STREAM = 2;

	public String xstm;
	public String refUrl;
	public int errorCode;
}
