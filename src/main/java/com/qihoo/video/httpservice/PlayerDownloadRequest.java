/*
 * Asks the player endpoint for the download URL of a native library that matches a given version
 * and type. Both come in a single PlayerDownloadParam, and the task returns the url field from the
 * reply's data.data object.
 */
package com.qihoo.video.httpservice;

import org.json.JSONObject;

public class PlayerDownloadRequest extends BaseHttpRequest {

    public PlayerDownloadRequest() {
        super(null, null, null, "player");
    }

    /**
     * 执行请求任务
     *
     * @param params 请求参数
     * @return 请求结果
     */
    @Override
    protected Object doInBackground(Object... params) {
        String url = null;
        String so_ver = null;
        String so_type = null;
        // Any other first argument skips the request and returns null; a reply without a url field
        // yields an empty string, since optString returns one.
        if (params != null && params[0] != null && (params[0] instanceof PlayerDownloadParam)) {
            PlayerDownloadParam param = (PlayerDownloadParam)params[0];
            so_ver = param.so_ver;
            so_type = param.so_type;
            appendGetParameter("method", "player.download");
            appendGetParameter("so_ver", so_ver);
            appendGetParameter("so_type", so_type);
            JSONObject jsonObject = requestGetDataJsonObject();
            if (jsonObject != null) {
                url = jsonObject.optString("url");
            }
        }
        return url;
    }

    public static class PlayerDownloadParam {
        public String so_ver;
        public String so_type;
    }
}
