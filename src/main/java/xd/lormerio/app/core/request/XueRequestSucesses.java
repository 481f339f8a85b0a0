package xd.lormerio.app.core.request;

import com.android.volley.Response;

/**
 * 请求成功回调接口
 *
 */
public interface XueRequestSucesses extends Response.Listener<String> {
}
