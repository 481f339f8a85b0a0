/*
 * Makes blocking HTTP calls with Apache DefaultHttpClient and hands the outcome to an
 * OnRequestListener. Each call builds a new client with 300000 ms connect and socket timeouts and
 * runs on the caller's thread. A 200 response body is read as UTF-8 and passed to onResponse. Any
 * other status, and any exception on the way, including a null URL or body, ends in
 * onErrorResponse(null).
 */
package com.lormerio.core.library.http;

import com.lormerio.core.library.interfaces.OnRequestListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * HttpClient 请求封装类
 *
 */
public class HttpClientHelper {

    private String encoding = "utf-8";
    private OnRequestListener listener;

    /**
     * A null listener is replaced by a no-op one, so the request methods can call it without null
     * checks.
     */
    public HttpClientHelper(OnRequestListener listener) {
        this.listener = listener;
        if (listener == null) {
            this.listener = new OnRequestListener() {
                @Override
                public void onErrorResponse(String message) {
                }

                @Override
                public void onResponse(String response) {
                }
            };
        }
    }

    /**
     * Post 请求,用于获取服务器数据
     * @param url           ：地址
     * @param paramsJosn    ：JSON参数
     */
    public void getStringByPost(String url, String paramsJosn) {
        try {
            HttpParams params = new BasicHttpParams();
            DefaultHttpClient client = new DefaultHttpClient(params);
            client.getParams().setParameter("http.connection.timeout", 300000);// 5分钟
            client.getParams().setParameter("http.socket.timeout", 300000);// 5分钟
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-type", "application/json");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A null paramsJosn throws here; the catch below turns that into
            // onErrorResponse(null).
            byte[] data = paramsJosn.getBytes(encoding);
            bos.write(data);
            data = bos.toByteArray();
            bos.close();
            ByteArrayEntity formEntity = new ByteArrayEntity(data);
            post.setEntity(formEntity);
            HttpResponse response = client.execute(post);
            InputStream is = response.getEntity().getContent();
            // Only exactly 200 counts as success, so 201 or 204 reach onErrorResponse too.
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuffer sb = new StringBuffer();
                String readline = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                // readLine strips line terminators, so a body of "a\nb" arrives as "ab".
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                br.close();
                is.close();
                // Entity text is turned back into spaces, for example "x&nbsp;y" becomes "x y".
                String result = sb.toString().replace("&nbsp;", " ");
                listener.onResponse(result);
            } else {
                // The error callback carries null whether the cause was a bad status or an
                // exception, so the listener cannot tell them apart.
                listener.onErrorResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onErrorResponse(null);
        }
    }

    /**
     * Get 请求，用于获取服务器数据
     * @param url ： 地址
     */
    public void getStringByGet(String url) {
        try {
            HttpParams params = new BasicHttpParams();
            DefaultHttpClient client = new DefaultHttpClient(params);
            HttpGet get = new HttpGet(url);
            client.getParams().setParameter("http.connection.timeout", 300000);// 5分钟
            client.getParams().setParameter("http.socket.timeout", 300000);// 5分钟
            HttpResponse response = client.execute(get);
            InputStream is = response.getEntity().getContent();
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuffer sb = new StringBuffer();
                String readline = "";
                // Uses the encoding field, which holds the same "utf-8" as the literal in the POST
                // path.
                BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                br.close();
                is.close();
                String result = sb.toString().replace("&nbsp;", " ");// 解析成String类型数据
                listener.onResponse(result);
            } else {
                listener.onErrorResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onErrorResponse(null);
        }
    }
}
