/*
 * A singleton that turns PlayerInfo into request parameters and starts the matching background
 * request. parseToParams copies the player data and the selected website's keys into
 * VideoRequestParams. RequestData then picks the episode-stream, variety-episode or xstm request
 * from the catalog and video id, runs it on the pool executor, and maps the outcome to success or
 * failure on its listener.
 */
package com.qihoo.video;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.video.httpservice.AsyncRequest;
import com.qihoo.video.httpservice.EpisodeSingleStreamRequest;
import com.qihoo.video.httpservice.EpisodeSingleZyRequest;
import com.qihoo.video.model.PlayerInfo;
import com.qihoo.video.model.VideoWebSite;
import com.qihoo.video.model.WebsiteInfo;

/**
 * Finds the stream of what the player is to play: an episode of a series (catalog 2 or 4) or of a
 * variety show (catalog 3) through the episode service, anything else through its xstm URL.
 */
public enum VideoRequestUtils {
	INSTANCE;

	/**
	 * The only failure ever reported, used for any result that is not a found stream.
	 */
	public enum RequestError {
		TIMEOUT
	}

	public interface OnVideoRequestListener {
		void onRequestSucess(XstmInfo info);

		void onRequestFailed(RequestError errorCode);
	}

	/** The request's parameters, taken from the player data by parseToParams. */
	public static class VideoRequestParams {
		private byte catalog;
		private String videoId;
		private String index;
		private String siteKey;
		private String qualityKey;
		private int playerSDK;
		private String xstmUrl;
		private String requestSource;
		private String zsParams;

		/** The episode index is 1-based: the play count (the list position) plus one. */
		public void parseToParams(PlayerInfo info) {
			catalog = info.getCatlog();
			videoId = info.getVideoId();
			// Example: play count 0 gives index "1".
			index = String.valueOf(info.getPlayCount() + 1);
			xstmUrl = info.getXstmUrl();
			requestSource = info.getRequestSource();
			zsParams = info.getZsParams();
			VideoWebSite webSite = info.getVideoWebSite();
			// With no website or no selection, the site and quality keys stay null and the SDK
			// becomes 0.
			WebsiteInfo selected = webSite == null ? null : webSite.getSelectedWebsiteInfo();
			siteKey = selected == null ? null : selected.getWebsiteKey();
			qualityKey = selected == null ? null : selected.getQualityKey();
			playerSDK = selected == null ? 0 : selected.getPlayerSDK();
		}

		public byte getCatalog() {
			return catalog;
		}

		public String getVideoId() {
			return videoId;
		}

		public String getIndex() {
			return index;
		}

		public String getSiteKey() {
			return siteKey;
		}

		public String getQualityKey() {
			return qualityKey;
		}

		public int getPlayerSDK() {
			return playerSDK;
		}

		public String getXstmUrl() {
			return xstmUrl;
		}

		public String getRequestSource() {
			return requestSource;
		}

		public String getZsParams() {
			return zsParams;
		}
	}

	/** The listener hears on the main thread: the stream's XstmInfo, or TIMEOUT for no stream. */
	public void RequestData(VideoRequestParams params, final OnVideoRequestListener listener, Activity activity) {
		AsyncRequest request;
		Object[] args;
		// An id alone does not pick the episode path: the catalog must also be 2, 3 or 4,
		// otherwise the xstm URL is used even when an id exists.
		boolean episode = !TextUtils.isEmpty(params.getVideoId());
		if (episode && (params.getCatalog() == 2 || params.getCatalog() == 4)) {
			request = new EpisodeSingleStreamRequest(activity, null, null);
			args = new Object[] { params };
		} else if (episode && params.getCatalog() == 3) {
			request = new EpisodeSingleZyRequest(activity, null, null);
			args = new Object[] { params };
		} else {
			request = new StreamUrlRequest(activity, null, null);
			// The fixed action "play" fills the third slot, which StreamUrlRequest reads as the
			// act parameter.
			args = new Object[] { params.getXstmUrl(), params.getQualityKey(), "play", params.getPlayerSDK() };
		}
		request.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {
			@Override
			public void OnRecivedData(AsyncRequest request, Object result) {
				// A null listener still lets the request run, and its result is dropped.
				if (listener == null) {
					return;
				}
				// Anything else, including the null result of a cancelled request or a nonzero
				// error code, is reported as TIMEOUT.
				if (result instanceof XstmInfo && ((XstmInfo) result).errorCode == 0) {
					listener.onRequestSucess((XstmInfo) result);
				} else {
					listener.onRequestFailed(RequestError.TIMEOUT);
				}
			}
		});
		request.executeOnPoolExecutor(args);
	}
}
