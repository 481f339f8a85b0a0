/*
 * Supplies one shared Apache HttpClient for the library's request threads, plus lower-case hex MD5
 * helpers. getThreadSafeClient builds the client lazily under the class lock with 20-second
 * timeouts and http and https schemes. Every later call returns the same client. The string MD5
 * overload encodes its input as bytes and passes it to the byte-array version.
 */
package com.qihoo.http.base;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.security.MessageDigest;

/**
 * The library's HTTP client, shared by its request threads, and the MD5 digest its requests and
 * answers are checked with.
 */
public class HttpUtils {

	private static final int TIMEOUT = 20 * 1000;
	private static HttpClient sClient;

	/**
	 * The method is synchronized, so two threads calling it at once still create only one client.
	 */
	public static synchronized HttpClient getThreadSafeClient() {
		if (sClient == null) {
			HttpParams params = new BasicHttpParams();
			// TIMEOUT is 20 * 1000 = 20000 ms. It applies both to connecting and to waiting for
			// data on the socket.
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// A thread-safe connection manager lets one client serve several threads at once.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			sClient = new DefaultHttpClient(manager, params);
		}
		return sClient;
	}

	/** Lower-case hex MD5 of the bytes. */
	public static String MD5Encode(byte[] source) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (byte b : md.digest(source)) {
				// OR-ing with 0x100 forces three hex digits, and substring(1) keeps the last two.
				// So 0x0a becomes "10a", then "0a"; −1 becomes 0x1ff, "1ff", then "ff". The result
				// is always 32 characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
		} catch (Exception e) {
			// If the digest cannot be created, the error is printed and an empty string is
			// returned.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** MD5 of the string's UTF-8 bytes. */
	public static String MD5Encode(String source) {
		try {
			return MD5Encode(source.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// If UTF-8 is unsupported, the platform default charset is used instead, which can
			// give a different digest for non-ASCII text.
			return MD5Encode(source.getBytes());
		}
	}
}
