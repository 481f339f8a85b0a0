/*
 * Sends signed HTTP GET requests and returns the gzip-decoded body as a string, or null on
 * failure. requestXstm appends a tail built by Maker, then executeGetResult runs the request on
 * the shared client. Maker's tail holds r, the MD5 of the current time in milliseconds, and p, an
 * MD5 over a fixed salt, a reduced form of the URL and a 16-character slice of r.
 */
package com.qihoo.qplayer.util;

import android.net.Uri;

import com.qihoo.http.base.HttpUtils;
import com.qihoo.video.GzipUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class HttpRequest {
	public static String requestXstm(String url) {
		// The tail begins with "&", so url is expected to carry a query string already.
		String requestUrl = url + Maker.getMakerTails(url);
		String result = executeGetResult(requestUrl);
		return result;
	}
	
	public static String executeGetResult(String url) {
		HttpResponse response = null;
		String result = null;
		MyLog.e("http", "url = " + url);
		try {
			HttpGet httpRGet = new HttpGet(url);
			httpRGet.addHeader("Accept-Encoding", "gzip");
			response = HttpUtils.getThreadSafeClient().execute(httpRGet);
			result = GzipUtils.getJsonStringFromGZIP(response);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure result stays null, and the status code is logged only if a response
			// arrived.
			if (response != null) {
				MyLog.e("wcbd","response: " +response.getStatusLine().getStatusCode());
			}
		}
		return result;
	}

	public static class Maker {
		// signing salt
		private static byte[] bytes = "MAKER_SALT_PLACEHOLDER".getBytes();

		private static String hashCode = new String(bytes);

		/**
		 * Maps the first character to a base-36 digit, ignoring case: '7' gives 7, and 'c' or 'C'
		 * gives 12. Anything else, or null, gives -1. Because md5_r is lowercase hex, the result
		 * here is 0 to 15.
		 */
		private static int getFirstByteIndex(String url) {
			if (url != null) {
				byte[] bytes = url.getBytes();
				if (bytes[0] >= '0' && bytes[0] <= '9') {
					return bytes[0] - '0';
				} else if (bytes[0] >= 'a' && bytes[0] <= 'z') {
					return bytes[0] - 'a' + 10;
				} else if (bytes[0] >= 'A' && bytes[0] <= 'Z') {
					return bytes[0] - 'A' + 10;
				}
			}

			return -1;
		}

		public static String getMakerTails(String url) {
			MyLog.i("jy", "maker url: " + url);
			Uri uri = Uri.parse(url);

			StringBuilder urlParams = new StringBuilder();
			urlParams.append(uri.getScheme());
			urlParams.append("://");
			urlParams.append(uri.getHost());
			urlParams.append(uri.getPath());
			urlParams.append("?");

			// ismini append to url 
			String ismini = uri.getQueryParameter("ismini");
			if (ismini != null) {
				urlParams.append("ismini" + "=" + ismini + "&");
			}

			// urlencode url append to url
			String original = uri.getQueryParameter("url");

			if (original != null) {
				// If ismini is present and url is absent, the string ends with "&".
				urlParams.append("url=" + URLEncoder.encode(original));
			}

			String maker = urlParams.toString();
			MyLog.i("jy", "maker: " + maker);
			String result = "&r=";
			Long tickcount = System.currentTimeMillis();
			String md5_r = MD5Encode(tickcount.toString());
			result += md5_r;
			result += "&p=";

			int index = getFirstByteIndex(md5_r);

			String source = "";
			// With index at most 15, the slice stays inside the 32-character hex. For example, a
			// leading 'a' gives index 10 and takes characters 10 to 25.
			if (index >= 0 && index < 16) {
				source = md5_r.substring(index, index + 16);
			}

			String substr = hashCode + maker + source;
			result += MD5Encode(substr);

			return result;
		}

		public static String MD5Encode(byte[] source) {
			StringBuffer sb = new StringBuffer();
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(source);
				byte[] result = md.digest();
				for (int i = 0; i < result.length; i++) {
					// Masking to 0 to 255 and padding to two hex digits gives exactly two
					// characters per byte, so 0x0f becomes "0f". On failure the result is an empty
					// string.
					int val = result[i] & 0xff;
					String sub = Integer.toHexString(val);
					if (sub.length() < 2) {
						sub = "0" + sub;
					}
					sb.append(sub);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sb.toString();
		}

		/**
		 * MD5加密
		 */
		public static String MD5Encode(String source) {
			return MD5Encode(source.getBytes());
		}
	}
}
