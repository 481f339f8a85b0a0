/*
 * Builds and sends HTTP GET or POST requests for the request subclasses and turns the replies into
 * JSON, all from their doInBackground. A subclass first adds query parameters to the shared
 * Uri.Builder, then calls a requestGet or requestPost method. That method sets scheme, host and
 * path on the same builder, appends token and ch, sends the request with gzip accepted and decodes
 * the body. Replies carry a 32-character digest prefix that is checked before the JSON is parsed,
 * and most callers then unwrap the nested data.data member. Failures return null and are reported
 * through mNetConnectionStatus.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.http.base.HttpUtils;
import com.qihoo.qplayer.QHPlayerSDK;
import com.qihoo.qplayer.util.MyLog;
import com.qihoo.video.GzipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的Http请求接口类
 *
 */
public abstract class BaseHttpRequest extends AsyncRequest {

    /**
     * Path segment that get360VideoUrl places between slashes; for example "episode" gives the
     * path /episode/.
     */
    private String method = "";
    /**
     * Starts at 0, becomes 1 when no response arrived and 2 when a response or its JSON could not
     * be used. Nothing shown sets it back to 0, so once it is non-zero executeJsonObject stops
     * parsing for this object.
     */
    protected int mNetConnectionStatus = 0;
    /**
     * Collects the query parameters added before the request. buildUrl later sets scheme, host and
     * path on this same builder, so parameters added earlier are kept.
     */
    protected Uri.Builder mBuilder = new Uri.Builder();
    /**
     * Created on first use by appendPostParameter and stays null until a pair with a non-empty key
     * is added.
     */
    private List<NameValuePair> mPostParamList;

    public BaseHttpRequest(Activity activity, String title, String message) {
        super(activity, title, message);
    }

    public BaseHttpRequest(Activity activity, String title, String message, String method) {
        super(activity, title, message);
        this.method = method;
    }

    /**
     * 获取网络连接状态 <br> 0: 网络正常
     * <br>
     * 1: 网络连接失败
     * <br>
     * 2: 请求数据异常
     *
     * @return 网络连接状态
     */
    public int getNetConnectionStatus() {
        return mNetConnectionStatus;
    }

    /**
     * 存入基本URL
     *
     * @param url url字符串
     */
    void buildFromUrl(String url) {
        // Replaces the whole builder, which drops any query parameters appended earlier, so call
        // it before appendGetParameter.
        mBuilder = Uri.parse(url).buildUpon();
    }

    /**
     * 存入请求地址
     *
     * @param method 请求地址
     */
    void setRequestPathName(String method) {
        this.method = method;
    }

    /**
     * 存入请求参数
     *
     * @param key   参数名字
     * @param value 参数值
     */
    protected void appendGetParameter(String key, String value) {
        // A pair whose key is null or empty is skipped without any error.
        if (!TextUtils.isEmpty(key)) {
            mBuilder.appendQueryParameter(key, value);
        }
    }

    /**
     * 添加参数(Map)
     * @param parameters 参数包
     */
    protected void appendGetParameter(Map<String, String> parameters) {
        // Unlike the single-pair form, keys are not checked for emptiness here; a null map adds
        // nothing.
        if (parameters != null) {
            Set<Map.Entry<String, String>> set = parameters.entrySet();
            for (Map.Entry<String, String> entry : set) {
                mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 组合成完整URL
     *
     * @param prot 网络协议
     * @param host 网络地址
     * @param path 控制指令
     */
    protected void buildUrl(String prot, String host, String path) {
        // Only scheme, authority and path are set, so the query parameters already on the builder
        // stay and are written after the path.
        mBuilder.scheme(prot);
        mBuilder.authority(host);
        mBuilder.path(path);
    }

    /**
     * 添加公共参数
     */
    private void appendCommonParameter() {
        // These are appended after every request-specific parameter, so they always end the query
        // string. Each call adds them again, so a second request from the same object sends token
        // and ch twice.
        String token = QHPlayerSDK.getInstance().getToken();
        mBuilder.appendQueryParameter("token", token);
        String mCh = QHPlayerSDK.getInstance().getPackageName();
        mBuilder.appendQueryParameter("ch", mCh);
    }

    /**
     * 获取完整URL
     *
     * @return 完整URL
     */
    protected String get360VideoUrl() {
        // With method "episode" and id=5 already appended, the result is the fixed host, path
        // /episode/, and a query of id=5 followed by token and ch.
        String PATH = "android.api.360kan.com";
        buildUrl("https", PATH, "/" + method + "/");
        appendCommonParameter();
        return mBuilder.build().toString();
    }

    /**
     * get方法获取请求结果
     *
     * @return 请求结果
     */
    public String requestGetResult() {
        // Uses the fixed host and the method path; returns null on failure.
        return executeGetResult(get360VideoUrl());
    }

    /**
     * get方法获取请求结果
     *
     * @param prot 网络协议
     * @param host 网络地址
     * @param path 控制指令
     * @return 请求结果
     */
    public String requestGetResult(String prot, String host, String path) {
        // Same steps as get360VideoUrl, but with a scheme, host and path chosen by the caller.
        buildUrl(prot, host, path);
        appendCommonParameter();
        return executeGetResult(mBuilder.build().toString());
    }

    /**
     * get方法请求结果
     *
     * @param url 远程地址
     * @return 结果字符串
     */
    protected String executeGetResult(String url) {
        // Returns the decoded body, or null when sending or decoding throws.
        String jsonStringFromGZIP = null;
        HttpResponse response = null;
        MyLog.e("HttpRequest", "requestGet url: " + url);
        try {
            HttpGet request = new HttpGet(url);
            request.addHeader("Accept-Encoding", "gzip");
            response = HttpUtils.getThreadSafeClient().execute(request);
            jsonStringFromGZIP = GzipUtils.getJsonStringFromGZIP(response);
        } catch (Exception e) {
            e.printStackTrace();
            // No response means the request itself failed, giving status 1; a response that could
            // not be decoded gives status 2.
            if (response == null) {
                mNetConnectionStatus = 1;
            } else {
                mNetConnectionStatus = 2;
            }
        }
        return jsonStringFromGZIP;
    }

    /**
     * post方法获取请求结果
     *
     * @return 请求结果数据
     */
    public String requestPostResult() {
        // POST counterpart of requestGetResult(); the form body comes from the pairs added with
        // appendPostParameter.
        return executePostResult(get360VideoUrl());
    }

    /**
     * post方法获取请求结果
     *
     * @param prot 网络协议
     * @param host 网络地址
     * @param path 控制指令
     * @return 请求结果数据
     */
    public String requestPostResult(String prot, String host, String path) {
        buildUrl(prot, host, path);
        appendCommonParameter();
        return executePostResult(mBuilder.build().toString());
    }

    private String executePostResult(String url) {
        String jsonStringFromGZIP = null;
        HttpResponse response = null;
        MyLog.e("HttpRequest", "requestPost url: " + url);
        try {
            HttpPost request = new HttpPost(url);
            request.addHeader("Accept-Encoding", "gzip");
            // Sends the pairs from appendPostParameter as a UTF-8 form body; the query string
            // built on mBuilder is still sent in the URL.
            HttpEntity entity = new UrlEncodedFormEntity(mPostParamList, "UTF-8");
            request.setEntity(entity);
            response = HttpUtils.getThreadSafeClient().execute(request);
            jsonStringFromGZIP = GzipUtils.getJsonStringFromGZIP(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (response == null) {
                mNetConnectionStatus = 1;
            } else {
                mNetConnectionStatus = 2;
            }
        }
        return jsonStringFromGZIP;
    }

    protected String executePostResult(String url, byte[] bytes) {
        String jsonStringFromGZIP = null;
        HttpResponse response = null;
        MyLog.e("SharedVideo", "requestPost url: " + url);
        try {
            HttpPost request = new HttpPost(url);
            request.addHeader("Accept-Encoding", "gzip");

            // Sends the bytes as the body with no form encoding; the caller supplies the finished
            // URL.
            HttpEntity entity = new ByteArrayEntity(bytes);
            request.setEntity(entity);

            response = HttpUtils.getThreadSafeClient().execute(request);
            jsonStringFromGZIP = GzipUtils.getJsonStringFromGZIP(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (response == null) {
                mNetConnectionStatus = 1;
            } else {
                mNetConnectionStatus = 2;
            }
        }
        return jsonStringFromGZIP;
    }

    /**
     * 对接收到的数据进行校验，如果校验通过解析成JSONObject对象
     *
     * @param jsonString 由HTTP请求获取的JSON字符串
     * @return JSONObject对象
     * @throws JSONException
     */
    protected JSONObject parseJSONObject(String jsonString) throws JSONException {
        boolean successfully = false;
        JSONObject jsonData = null;
        String md5 = "";
        String jsonTxt = "";
        // The first 32 characters are the expected digest and the rest is the JSON text; for
        // example, a 40-character reply splits into a 32-character prefix and an 8-character body.
        // Null or shorter input yields null.
        if (jsonString != null && jsonString.length() >= 32) {
            md5 = jsonString.substring(0, 32);
            jsonTxt = jsonString.substring(32);
            successfully = true;
        }
        // JSON is parsed only when the prefix equals HttpUtils.MD5Encode of the body. A mismatch
        // returns null without throwing, while a body that passes the check but is not valid JSON
        // throws JSONException.
        if (successfully && md5.equals(HttpUtils.MD5Encode(jsonTxt))) {
            jsonData = new JSONObject(jsonTxt);
        }
        return jsonData;
    }

    /**
     * 获取json数组
     *
     * @return JSONArray
     */
    public JSONArray requestGetDataJsonArray() {
        // Chain: GET, check the digest, parse, then take data.data as an array.
        return executeDataJsonArray(requestGetJsonObject());
    }

    /**
     * 获取json数组
     *
     * @param url 请求的url
     * @return JSONArray
     */
    public JSONArray requestGetDataJsonArray(String url) {
        return executeDataJsonArray(requestGetJsonObject(url));
    }

    /**
     * 获取json数组
     *
     * @return JSONArray
     */
    public JSONArray requestPostDataJsonArray() {
        return executeDataJsonArray(requestPostJsonObject());
    }

    /**
     * 执行JSONArray数据筛选
     *
     * @param jsonObject 要筛选的JSON数据
     * @return 筛选好的JSON数据
     */
    private JSONArray executeDataJsonArray(JSONObject jsonObject) {
        JSONArray jsonArray = null;
        if (jsonObject != null) {
            // Expects the reply shaped as {"data":{"data":[...]}}; any missing or wrongly typed
            // level gives null.
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 != null) {
                jsonArray = jsonObject1.optJSONArray("data");
            }
        }
        return jsonArray;
    }

    /**
     * 获取json对象的data数据
     *
     * @return 请求解析的json data数据
     */
    public JSONObject requestGetDataJsonObject() {
        return executeDataJSONObject(requestGetJsonObject());
    }

    /**
     * 获取json对象的data数据
     *
     * @param uri 请求的URL
     * @return 请求解析的json data数据
     */
    public JSONObject requestGetDataJsonObject(String uri) {
        return executeDataJSONObject(requestGetJsonObject(uri));
    }

    /**
     * 获取请求执行结果
     *
     * @param uri 请求参数
     * @return 请求结果
     */
    public String requestGetResult(String uri) {
        // Uses the URL exactly as given; no token or ch is appended.
        return executeGetResult(uri);
    }

    /**
     * 获取json对象的data数据
     *
     * @return 请求解析的json data数据
     */
    public JSONObject requestPostDataJsonObject() {
        return executeDataJSONObject(requestPostJsonObject());
    }

    /**
     * 执行JSONObject数据筛选
     *
     * @param jsonObject 要筛选的JSON数据
     * @return 筛选好的JSON数据
     */
    private JSONObject executeDataJSONObject(JSONObject jsonObject) {
        JSONObject dataObject = null;
        if (jsonObject != null) {
            // Same nested data.data lookup as executeDataJsonArray, but here the inner value must
            // be an object.
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 != null) {
                dataObject = jsonObject1.optJSONObject("data");
            }
        }
        return dataObject;
    }

    /**
     * 获取完整的json对象
     *
     * @return 请求解析的json对象
     */
    public JSONObject requestGetJsonObject() {
        return executeJsonObject(requestGetResult());
    }

    /**
     * 获取完整的json对象
     *
     * @param uri 请求的URL
     * @return 请求解析的json对象
     */
    public JSONObject requestGetJsonObject(String uri) {
        return executeJsonObject(requestGetResult(uri));
    }

    /**
     * 获取完整的json对象
     *
     * @return 请求解析的json对象
     */
    public JSONObject requestPostJsonObject() {
        return executeJsonObject(requestPostResult());
    }

    /**
     * 解析请求返回的json字符串
     *
     * @param jsonString 要解析的json
     * @return 解析后的JSONObject
     */
    private JSONObject executeJsonObject(String jsonString) {
        // Logs the raw reply, digest prefix included, before any check.
        MyLog.d("Response", "Response: " + jsonString);
        JSONObject jsonObject = null;
        // Parsing is skipped once an earlier step set a failure status, so a failed request yields
        // null; a parse error sets the status to 2.
        if (mNetConnectionStatus == 0) {
            try {
                jsonObject = parseJSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                e.getLocalizedMessage();
                e.toString();
                mNetConnectionStatus = 2;
            }
        }
        return jsonObject;
    }

    /**
     * 存入请求参数
     *
     * @param key   参数名字
     * @param value 参数值
     */
    protected void appendPostParameter(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // Pairs with an empty or null key are skipped; duplicate keys are kept and all of them
            // are sent.
            if (mPostParamList == null) {
                mPostParamList = new ArrayList<NameValuePair>();
            }
            NameValuePair p = new BasicNameValuePair(key, value);
            mPostParamList.add(p);
        }
    }

    /**
     * 执行请求任务
     *
     * @param params 请求参数
     * @return 请求结果
     */
    @Override
    protected abstract Object doInBackground(Object... params);
}
