/*
 * Both request methods share open, which sets the timeouts, and read, which checks the status and
 * collects the body; getStringByPost writes the JSON bytes before reading. Each call blocks the
 * current thread until the server replies or a timeout passes.
 */
package xd.lormerio.app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 HTTP 请求封装类: returns the reply body (lines joined, read as UTF-8), or "error"
 * when the status is not 200. A failed connection gives "error" for a GET and an IOException
 * for a POST (its callers catch it).
 */
public class HttpClientHelper {

	/**
	 * Post 请求,JSON参数以 application/json 发送
	 * @param url        ：地址
	 * @param paramsJson ：JSON参数
	 * @param encoding   ：参数的编码, 为空时使用utf-8
	 */
	public String getStringByPost(String url, String paramsJson, String encoding) throws IOException {
		// This charset applies only to the outgoing bytes; read always decodes the reply as UTF-8.
		// A null paramsJson throws NullPointerException on the next line.
		String charset = (encoding == null || encoding.length() == 0) ? "utf-8" : encoding;
		// An unknown charset name throws UnsupportedEncodingException, a subclass of IOException,
		// which this method passes on.
		byte[] data = paramsJson.getBytes(charset);
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-type", "application/json");
		// The method and headers have to be set before this call, because getOutputStream starts
		// the connection and they can no longer be changed afterwards.
		OutputStream os = conn.getOutputStream();
		os.write(data);
		os.close();
		return read(conn);
	}

	/**
	 * Get 请求
	 * @param url      ：地址
	 * @param encoding ：返回内容按utf-8读取
	 */
	public String getStringByGet(String url, String encoding) {
		try {
			return read(open(url));
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(300000);// 5分钟
		conn.setReadTimeout(300000);// 5分钟
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it has not been sent yet; any status other than
		// 200, including 201 or 204, gives "error".
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return "error";
		}
		StringBuffer sb = new StringBuffer();
		String readline;
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
		// readLine removes line breaks, so a body of "a\nb" comes back as "ab".
		while ((readline = br.readLine()) != null) {
			sb.append(readline);
		}
		br.close();
		// Every &nbsp; entity in the reply becomes a plain space before the text is returned.
		return sb.toString().replace("&nbsp;", " ");
	}
}
