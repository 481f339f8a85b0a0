package xd.lormerio.app.core.request;

import com.android.volley.Response;

/**
 * 请求失败回调接口
 *
 */
public interface XueRequestFault extends Response.ErrorListener {

}
