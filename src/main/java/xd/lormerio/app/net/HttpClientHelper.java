package xd.lormerio.app.net;

import java.io.IOException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * 同步的 HttpClient 请求封装类: returns the reply body (lines joined, read as UTF-8), or "error"
 * when the request fails or the status is not 200.
 */
public class HttpClientHelper {

	/**
	 * Post 请求,JSON参数以 application/json 发送
	 * @param url        ：地址
	 * @param paramsJson ：JSON参数
	 * @param encoding   ：参数的编码, 为空时使用utf-8
	 */
	public String getStringByPost(String url, String paramsJson, String encoding) throws IOException {
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Content-type", "application/json");
			String charset = (encoding == null || encoding.length() == 0) ? "utf-8" : encoding;
			post.setEntity(new ByteArrayEntity(paramsJson.getBytes(charset)));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * Get 请求
	 * @param url      ：地址
	 * @param encoding ：读取返回内容的编码
	 */
	public String getStringByGet(String url, String encoding) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	private String execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient(new BasicHttpParams());
		client.getParams().setParameter("http.connection.timeout", 300000);// 5分钟
		client.getParams().setParameter("http.socket.timeout", 300000);// 5分钟
		HttpResponse response = client.execute(request);
		if (response.getStatusLine().getStatusCode() != 200) {
			return "error";
		}
		InputStream is = response.getEntity().getContent();
		StringBuffer sb = new StringBuffer();
		String readline;
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
		while ((readline = br.readLine()) != null) {
			sb.append(readline);
		}
		br.close();
		return sb.toString().replace("&nbsp;", " ");
	}
}
