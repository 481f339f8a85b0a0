/*
 * Percent-encodes a value as UTF-8 for use in a query; if UTF-8 is unsupported, the value comes
 * back unencoded.
 */
package com.qihoo.video;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a value (UTF-8) for a query parameter; null stays null.
 */
public class URLEncodeing {

	public static String uRLEncode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
