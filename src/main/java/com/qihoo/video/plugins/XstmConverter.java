/*
 * Converts between JSON text and the request, response and parameter objects exchanged with the
 * stream-resolving plugin, and maps quality names to integer codes. XstmHackParam.fromString reads
 * a server configuration string into an XstmRequest plus a plugin package URL and version.
 * XstmRequest.toString produces the JSON sent to the plugin, and XstmResponse.fromString parses
 * its reply. Most parse failures return null, but XstmHackParam.fromString lets malformed JSON
 * escape as JSONException.
 */
package com.qihoo.video.plugins;

import com.qihoo.qplayer.util.MyLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XstmConverter {
	
	/**
	 * Codes run from 0 to 4 in ascending order. getQuality maps their lowercase names onto them
	 * and falls back to 0.
	 */
	public static final int QUALITY_NORMAL = 0;//normal--0
	public static final int QUALITY_HIGH = 1;//high--1
	public static final int QUALITY_SUPER = 2;//super--2
	public static final int QUALITY_SUPER2 = 3;//super2--3
	public static final int QUALITY_REAL = 4;//real--4
	
	/**
	 * Holds one page to resolve: site name, page URL, quality code and optional HTTP headers. It
	 * is serialized under the keys "website", "url", "quality" and "header".
	 */
	public static class XstmRequest {
		/**
		 * In JSON each header is a single-entry object, for example {"User-Agent":"..."}.
		 */
		public static class Header {
			public String key;
			public String value;
		}
		public String website;
		public String url;
		public int quality;
		public Header[] headers;
		
		/**
		 * Returns null when the text is not valid JSON or lacks any of the four keys, because
		 * getString, getInt and getJSONArray throw JSONException for a missing key. An empty
		 * "header" array leaves headers null.
		 */
		public static XstmRequest fromString(String s) {
			XstmRequest request = new XstmRequest();
			try {
				JSONObject jsonObject = new JSONObject(s);
				request.website = jsonObject.getString("website");
				request.url = jsonObject.getString("url");
				request.quality = jsonObject.getInt("quality");
				JSONArray array = jsonObject.getJSONArray("header");
				if(array != null && array.length() != 0) {
					request.headers = new Header[array.length()];
					for(int i = 0; i < array.length(); i++) {
						request.headers[i] = new Header();
						JSONObject headerObject = array.getJSONObject(i);
						Iterator<?> iterator = headerObject.keys();
						// Only the first key of each header object is read. An empty object leaves
						// that Header with a null key and value.
						if(iterator.hasNext()) {
							String key = (String)iterator.next();
							String value = headerObject.getString(key);
							request.headers[i] = new Header();
							request.headers[i].key = key;
							request.headers[i].value = value;
						}
					}
				}
			} catch (JSONException e) {
				return null;
			}
			return request;
		}
		
		@Override
		public String toString(){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("website", website);
				jsonObject.put("url", url);
				jsonObject.put("quality", quality);
				if(headers != null) {
					JSONArray array = new JSONArray();
					for(int i = 0; i < headers.length; i++) {
						// Each header becomes a one-key object, the shape fromString reads back.
						JSONObject header = new JSONObject();
						header.put(headers[i].key, headers[i].value);
						array.put(header);
					}
					jsonObject.put("header", array);
				}
				
			} catch (JSONException e) {
				return null;
			}
			return jsonObject.toString();
		}
	}
	
	/**
	 * Holds the plugin's reply: a result string and the resolved xstm string, both required when
	 * parsing.
	 */
	public static class XstmResponse {
		public String result;
		public String xstm;
		
		/**
		 * Returns null for invalid JSON or a missing key. The broader catch turns any other
		 * exception into null as well.
		 */
		public static XstmResponse fromString(String s) {
			XstmResponse resp = new XstmResponse();
			try {
				JSONObject jsObj = new JSONObject(s);
				resp.result = jsObj.getString("result");
				resp.xstm = jsObj.getString("xstm");
			} catch (JSONException e) {
				return null;
			} catch (Exception e) {
				return null;
			}
			
			return resp;
		}
		
		@Override
		public String toString() {
			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("result", result);
				jsObj.put("xstm", xstm);
			} catch (JSONException e) {
				return null;
			}
			return jsObj.toString();
		}
	}

	/**
	 * Holds the request to resolve plus the plugin package URL and version from the server
	 * configuration.
	 */
	public static class XstmHackParam {
		public XstmRequest request;
		public String packageurl;
		public int    packageversion;
		
		/**
		 * Expects an outer object whose "AppParser" value is itself a JSON string. Returns null
		 * for null input, for a missing or blank "AppParser", or when its "local" flag is false or
		 * absent.
		 */
		public static XstmHackParam fromString(String s) throws JSONException{
			XstmHackParam result = new XstmHackParam();
			if(s == null) {
				return null;
			}
			result.request = new XstmRequest();
			JSONObject jsonObject = new JSONObject(s);
			String appPaserString = jsonObject.optString("AppParser");
			if(appPaserString == null || appPaserString.trim().length() == 0) {
				return null;
			}
			JSONObject appPaser = new JSONObject(appPaserString);
			// optBoolean, optString and optInt give false, "" and 0 for a missing key.
			boolean local = appPaser.optBoolean("local");
			result.packageurl = appPaser.optString("packageurl");
			result.packageversion = appPaser.optInt("packageversion");
			MyLog.d("lcy", "local = " + local + ", packageurl = " + result.packageurl + ", packageversion = " + result.packageversion);
			if(local) {
				result.request.url = jsonObject.optString("ref");
				result.request.website = jsonObject.optString("site");
				// The site "iqiyi" is renamed "qiyi". Any other name passes through unchanged.
				if(result.request.website.equals("iqiyi")) {
					result.request.website = "qiyi";
				}
				MyLog.d("lcy", "url = " + result.request.url + ", website = " + result.request.website);

				// Here "header" must hold a JSON-encoded string. A missing key yields "", which
				// new JSONObject rejects with JSONException.
				JSONObject header = new JSONObject(jsonObject.optString("header"));
				Iterator<?> iterator =  header.keys();
				// Keys are gathered first so the array can be sized. Header order follows the
				// JSONObject's key iteration, which need not match the input text.
				ArrayList<String> keys = new ArrayList<String>();
				while (iterator.hasNext()) {
					String key = String.valueOf(iterator.next());
					keys.add(key);
					MyLog.d("lcy", "key = " + key);
				}
				result.request.headers = new XstmRequest.Header[keys.size()];
				MyLog.d("lcy", "key size = " + keys.size());
				for(int i = 0; i < result.request.headers.length; i++) {
					result.request.headers[i] = new XstmRequest.Header();
					result.request.headers[i].key = keys.get(i);
					result.request.headers[i].value = header.optString(keys.get(i));
					MyLog.d("lcy", "value = " + result.request.headers[i].value);
				}
				// Quality is never assigned on this path, so it stays 0 (QUALITY_NORMAL).
				MyLog.d("lcy", "request.quality = " + result.request.quality);
				return result;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * For example, "super2" gives 3. Any unrecognized string, including null, gives
	 * QUALITY_NORMAL.
	 */
	public static int getQuality(String q) {
		int quality = QUALITY_NORMAL;
		if("normal".equals(q)) {
			quality = QUALITY_NORMAL;
		}else if("high".equals(q)) {
			quality = QUALITY_HIGH;
		}else if("super".equals(q)) {
			quality = QUALITY_SUPER;
		}else if("super2".equals(q)) {
			quality = QUALITY_SUPER2;
		}else if("real".equals(q)) {
			quality = QUALITY_REAL;
		}
		return quality;
	}
}
