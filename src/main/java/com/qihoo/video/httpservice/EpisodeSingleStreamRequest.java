/*
 * Background task that asks the API for one episode's stream descriptor and then resolves it to
 * playable info. It reads its inputs either by position or from a single VideoRequestParams and
 * adds them as query parameters. It then requests /episode/ with method episode.single and unwraps
 * data.data into an EpisodeSerial. The xstm value from that object goes to Requests.requestXstm
 * together with quality and act. Cancellation is checked after each network step, and a cancelled
 * task returns null.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;

import com.qihoo.video.EpisodeSerial;
import com.qihoo.video.VideoRequestUtils;
import com.qihoo.video.XstmInfo;

/**
 * 单集播放地址请求类
 */
public class EpisodeSingleStreamRequest extends BaseHttpRequest {

    public EpisodeSingleStreamRequest(Activity activity, String tipstitle, String tips) {
        super(activity, tipstitle, tips, "episode");
    }

    /**
     * 执行请求任务
     *
     * @param params 请求参数
     * @return 请求结果
     */
    @Override
    protected XstmInfo doInBackground(Object... params) {
        String id = null;
        String cat = null;
        int index = -1;
        String site = null;
        String quality = null;
        String act = "play";
        int player_sdk = 0;
        String requestSource = "player_sdk";
        String zsParams = null;

        // Positional form: id, cat, an Integer index, site and quality are required, followed
        // optionally by act, player_sdk, requestSource and zsParams in that order. With exactly
        // five values, act becomes null rather than "play".
        if (params.length >= 5) {
            id = (String) params[0];
            cat = (String) params[1];
            index = (Integer) params[2];
            site = (String) params[3];
            quality = (String) params[4];
            act = params.length >= 6 ? (String) params[5] : null;
            if (params.length >= 7) {
                player_sdk = (Integer) params[6];
            }
            if (params.length >= 8) {
                requestSource = (String) params[7];
            }
            if (params.length >= 9) {
                zsParams = (String) params[8];
            }
        } else if (params.length == 1 && params[0] instanceof VideoRequestUtils.VideoRequestParams) {
            VideoRequestUtils.VideoRequestParams videoParams = (VideoRequestUtils.VideoRequestParams) params[0];

            id = videoParams.getVideoId();
            cat = Byte.toString(videoParams.getCatalog());
            // getIndex returns text, so a non-numeric index throws NumberFormatException here; for
            // example "3" becomes 3 and is sent as index=3.
            index = Integer.valueOf(videoParams.getIndex());
            site = videoParams.getSiteKey();
            quality = videoParams.getQualityKey();
            act = "play";
            player_sdk = videoParams.getPlayerSDK();
            requestSource = videoParams.getRequestSource();
            zsParams = videoParams.getZsParams();
        }

        appendGetParameter("id", id);
        appendGetParameter("cat", cat);
        // When neither input form matched, index stays -1 and is sent as index=-1.
        appendGetParameter("index", Integer.toString(index));
        appendGetParameter("site", site);
        appendGetParameter("quality", quality);
        appendGetParameter("method", "episode.single");

        EpisodeSerial episodeSerial = new EpisodeSerial(requestGetDataJsonObject(), 0);
        if (isCancelled()) {
            return null;
        } else {
            if (episodeSerial != null && episodeSerial.xstm != null) {
                XstmInfo xstmInfo = com.qihoo.video.Requests.requestXstm(episodeSerial.xstm, quality, act);
                // The result is dropped if the task was cancelled while requestXstm ran.
                return xstmInfo != null ? (isCancelled() ? null : xstmInfo) : null;
            }
            return null;
        }
    }
}
