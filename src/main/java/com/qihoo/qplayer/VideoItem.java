/*
 * Builds a video description from a JSON object string: title, total duration, request headers, a
 * list of segment paths with their durations, and an M3U8 flag. Keys are matched by name in any
 * order, unknown keys are ignored, and parse errors surface as a plain Exception.
 */
package com.qihoo.qplayer;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
class VideoItem {
	private int duration;
	private String title;
	private List<VideoPathItem> items;
	private Map<String,String> header = new HashMap<String,String>();
	private boolean isM3U8 = false;

	public Map<String,String> getHeader(){
		return header;
	}
	/**
	 * Durations arrive as decimal seconds and are stored as whole milliseconds, so 12.5 becomes
	 * 12500 and 0.0004 truncates to 0. Fields whose keys are absent keep their defaults; notably,
	 * items stays null without a "videos" key.
	 */
	public static VideoItem create(String content) throws Exception {
		VideoItem videoItem = new VideoItem();
		try {
			JSONObject videoObject = new JSONObject(content);
			if (videoObject != null) {
				Iterator<String> iterator = videoObject.keys();
				while (iterator.hasNext()) {
					String tagName = iterator.next();
					if ("title".equals(tagName)) {
						videoItem.setTitle(videoObject.getString(tagName));
					} else if ("duration".equals(tagName)) {
						videoItem.setDuration((int) (videoObject
								.getDouble(tagName) * 1000));
					} else if ("header".equals(tagName)){
						JSONObject jsonObject = videoObject.getJSONObject(tagName);
						Iterator<String> nItertor = jsonObject.keys();
						while (nItertor.hasNext()) {
							String nTagName = nItertor.next();
							// optString stores a non-string header value as its string form
							// instead of failing.
							videoItem.header.put(nTagName, jsonObject.optString(nTagName));
						}
					} else if ("videos".equals(tagName)) {
						List<VideoPathItem> videoPathItems = new ArrayList<VideoPathItem>();
						JSONArray vJsonArray = videoObject.getJSONArray(tagName);
						int size = vJsonArray.length();
						for (int i = 0; i < size; i++) {
							VideoPathItem videoPathItem = new VideoPathItem();
							// Within each segment only duration and url are read. A segment
							// missing url keeps a null path but is still added, so array order is
							// preserved.
							JSONObject nItemObject = vJsonArray.getJSONObject(i);
							Iterator<String> nItertor = nItemObject.keys();
							while (nItertor.hasNext()) {
								String nTagName = nItertor.next();
								if ("duration".equals(nTagName)) {
									videoPathItem
											.setItemDuration((int) (nItemObject
													.getDouble(nTagName) * 1000));
								} else if ("url".equals(nTagName)) {
									videoPathItem.setItemPath(nItemObject.getString(nTagName));
								}
							}
							videoPathItems.add(videoPathItem);
						}
						videoItem.setItems(videoPathItems);
					} else if ("isM3U8".equals(tagName)) {
						videoItem.isM3U8 = videoObject.optBoolean(tagName);
					}
				}
			}
		} catch (JSONException e) {
			// The JSONException is replaced, so its message and stack trace are not carried along.
			throw new Exception("Json解析时出现异常");
		} 
		return videoItem;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VideoPathItem> getItems() {
		return items;
	}

	public void setItems(List<VideoPathItem> items) {
		this.items = items;
	}

	public boolean isM3U8() {
		return isM3U8;
	}
}
