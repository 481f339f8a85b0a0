/*
 * getNetInputStream issues a GET and returns the live response stream, or null if the request
 * fails or the status is not 200. convertStreamToString drains such a stream into one string and
 * closes it. OnlineBase chains the two and checks for null between them.
 */
package xd.lormerio.app.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以流的方式读取网络内容
 */
public class HttpUtils {

	/**
	 * GET 请求, 返回内容的输入流; 请求失败或状态不是200时为 null
	 */
	public static InputStream getNetInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 5 s and each read up to 30 s; a timeout lands in the catch
			// block and yields null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The connection stays open for the caller, who has to read and close the returned
				// stream, as convertStreamToString does.
				return conn.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把输入流按 UTF-8 读成字符串(各行相连); 流为 null 或读取失败时为 ""
	 */
	public static String convertStreamToString(InputStream is) {
		if (is == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}
}
