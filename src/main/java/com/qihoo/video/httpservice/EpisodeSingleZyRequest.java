/*
 * Background task that resolves a variety-show episode to playable info. Inputs come by position
 * or from a single VideoRequestParams and are sent as query parameters to /episode/ with method
 * episode.zongyisingle. The xstm value in the reply's data.data takes priority. If it is empty,
 * the xstm URL supplied in VideoRequestParams is used instead, and with neither the task returns
 * null. The chosen URL goes to Requests.requestXstm together with quality and act.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.video.EpisodeSerial;
import com.qihoo.video.VideoRequestUtils;
import com.qihoo.video.XstmInfo;

/**
 * 综艺单集播放地址请求类
 */
public class EpisodeSingleZyRequest extends BaseHttpRequest {

    public EpisodeSingleZyRequest(Activity activity, String tipstitle, String tips) {
        super(activity, tipstitle, tips, "episode");
    }

    @Override
    protected Object doInBackground(Object... params) {
        String id = null;
        String cat = null;
        String index = null;
        String site = null;
        String quality = null;
        String act = "play";
        Integer player_sdk = 0;
        String requestSource = "player_sdk";
        String zsParams = null;

        String zYUrl = null;

        // The positional form needs at least seven values: id, cat, index as a String, site,
        // quality, act and an Integer player_sdk; requestSource and zsParams may follow. Five or
        // six values match neither branch, so every field keeps its default.
        if (params.length >= 7) {
            id = (String) params[0];
            cat = (String) params[1];
            index = (String) params[2];
            site = (String) params[3];
            quality = (String) params[4];
            act = (String) params[5];
            player_sdk = (Integer) params[6];
            if(params.length >= 8){
                requestSource = (String) params[7];
            }
            if(params.length >=9){
                zsParams = (String) params[8];
            }
        }else if(params.length ==1 && params[0] instanceof VideoRequestUtils.VideoRequestParams){
            VideoRequestUtils.VideoRequestParams videoParams = (VideoRequestUtils.VideoRequestParams) params[0];

            id = videoParams.getVideoId();
            cat = Byte.toString(videoParams.getCatalog());
            index = videoParams.getIndex();
            site = videoParams.getSiteKey();
            quality = videoParams.getQualityKey();
            act = "play";
            // Kept as a fallback for when the server reply carries no xstm.
            zYUrl = videoParams.getXstmUrl();
            player_sdk = videoParams.getPlayerSDK();
            requestSource = videoParams.getRequestSource();
            zsParams = videoParams.getZsParams();
        }

        appendGetParameter("id", id);
        appendGetParameter("cat", cat);
        appendGetParameter("index", index);
        appendGetParameter("site", site);
        appendGetParameter("quality", quality);
        appendGetParameter("method", "episode.zongyisingle");

        EpisodeSerial episodeSerial = new EpisodeSerial(requestGetDataJsonObject(), 0);
        // A cancel during the episode request skips the second request entirely.
        if (isCancelled()) {
            return null;
        } else {
            if (episodeSerial != null && !TextUtils.isEmpty(episodeSerial.xstm)) {
                zYUrl = episodeSerial.xstm;

            }
            if (!TextUtils.isEmpty(zYUrl)) {
                XstmInfo xstmInfo = com.qihoo.video.Requests.requestXstm(zYUrl, quality, act);
                if(isCancelled()){
                    return null;
                }
                return xstmInfo;
            } else {
                return null;
            }
        }
    }
}
