/*
 * Singleton that stores app identity gathered at init and launches playback in one of two ways. If
 * a package named com.qihoo.video with version code 51 or higher is installed, it uses that
 * external app; otherwise it uses the in-process QihooPlayerActivity. init must run before the
 * getters are useful, and until then they return the field defaults, empty strings or null. Each
 * play overload checks for the external app first: if present, it fires an ACTION_VIEW intent
 * carrying a qhvideo URI from buildUri; otherwise it wraps an xstm URL from buildXstm in a
 * PlayerInfo and starts the bundled activity. preCrackVideo separately requests the xstm URL in
 * the background and reports success or failure to an Html5CallBack.
 */
package com.qihoo.qplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.http.base.HttpUtils;
import com.qihoo.video.AppInfo;
import com.qihoo.video.QihooPlayerActivity;
import com.qihoo.video.StreamUrlRequest;
import com.qihoo.video.XstmInfo;
import com.qihoo.video.httpservice.AsyncRequest;
import com.qihoo.video.model.PlayerInfo;

import java.util.Map;

public class QHPlayerSDK {
	public static boolean _DEBUG = false;
	private String mPrivateKey = "";
	private Context mApplicationContext;
	private String mVersionName = "";
	private String mSignature = "";
	private String mPackageName;
	private String mToken;
	private volatile static QHPlayerSDK instance;
	private QHPlayerSDK(){
		
	}
	public static final String SO_VERSION = "2.0.2";
	/**
	 * The field is volatile so double-checked locking publishes a fully constructed object, and
	 * the inner null test stops two threads that both passed the outer test from each creating an
	 * instance.
	 */
	public static QHPlayerSDK getInstance(){
		if (instance == null){
			synchronized(QHPlayerSDK.class){
				if (instance == null){
					instance = new QHPlayerSDK();
				} 
			}
		}
		return instance;
	}

	/**
	 * Caches the private key, the version and package names from AppInfo, the lowercase MD5 of the
	 * first signing certificate, the application context and a token. An empty version name
	 * becomes "1.0"; any other goes through checkVersionFormat.
	 */
	public void init(Context context, String privateKey){
		this.mPrivateKey = privateKey;
		Map<String, String> map = AppInfo.getAppInfo(context);
		mVersionName = map.get("versionName");
		mPackageName = map.get("appName");
		if (TextUtils.isEmpty(mVersionName)){
			mVersionName = "1.0";
		} else {
			mVersionName = checkVersionFormat(mVersionName);
		}
		mSignature = getSignMd5(context).toLowerCase();
		// The application context is kept instead of the passed one, so an Activity passed here is
		// not held by the singleton.
		mApplicationContext = context.getApplicationContext();
		mToken = AppInfo.getTokenM2(context);
	}
	/**
	 * Keeps only the first character of each dot-separated segment and rejoins them with dots,
	 * e.g. "10.21.3" gives "1.2.3" and "2.0" stays "2.0". String.split drops trailing empty
	 * segments, so "1.2." gives "1.2".
	 */
	private String checkVersionFormat(String version){
		Log.e("","checkVersionFormat():" + version);
		String[] paths = version.split("\\.");
		// A string made only of dots splits into no segments, so its first character is returned.
		if (paths == null || paths.length == 0){
			return version.substring(0,1);
		}else {
			StringBuilder strBuilder = new StringBuilder();
			for (String itemVersion:paths){
				if (itemVersion.length() > 1){
					strBuilder.append(itemVersion.charAt(0));
				}else {
					strBuilder.append(itemVersion);
				}
				strBuilder.append(".");
			}
			// Removes the dot appended after the last segment.
			if (strBuilder.length() != 0){
				strBuilder.deleteCharAt(strBuilder.length()-1);
			}
			if (strBuilder.length() == 0){
				return "1.0";
			}
			return strBuilder.toString();
		}
	}
	public String getPackageName(){
		return mPackageName;
	}
	public Context getContext(){
		return mApplicationContext;
	}
	public String getPrivateKey(){
		return mPrivateKey;
	}
	public String getVersionName(){
		return mVersionName;
	}
	public String getSignature(){
		return mSignature;
	}
	
	public String getToken(){
		return mToken;
	}
	
	/**
	 * Returns the HttpUtils.MD5Encode digest of the first signature reported by PackageManager, or
	 * null when the context is null or the package lookup fails.
	 */
	private String getSignMd5(Context context) {
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = null;
			try {
				// must be GET_SIGNATURES
				int flags = PackageManager.GET_SIGNATURES;
				info = manager.getPackageInfo(context.getPackageName(), flags);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null) {
				return HttpUtils.MD5Encode(info.signatures[0].toByteArray());
			}
		}
		return null;
	}
	/**
	 * Request code 1 is used for both targets, so the caller's onActivityResult sees the same code
	 * whichever player ran. When the external app handles it, the URI carries an empty url and the
	 * PlayerInfo travels only as an intent extra.
	 */
	public void play(PlayerInfo playInfo,Activity context){
		if (!is360VideoInstalled(context)) {

			Intent intent = new Intent(context, QihooPlayerActivity.class);
			intent.putExtra("playInfo", playInfo);
		
			context.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(buildUri(""));
			intent.putExtra("playInfo", playInfo);
			context.startActivityForResult(intent, 1);
		}
		
	}
	/**
	 * Without the external app, the URL is wrapped as an xstm link under the "other" site type
	 * with catalog 0 and timestamp 0. It is then passed to play(PlayerInfo, Activity), which
	 * repeats the install check.
	 */
	public void play(String url,Activity context)
	{
		if(is360VideoInstalled(context))
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(buildUri(url));
			context.startActivityForResult(intent, 1);
		}
		else
		{
			PlayerInfo playInfo = new PlayerInfo();
			playInfo.setCatlog(0);
			playInfo.setPlayTimeStamp(0L);
			playInfo.setXstmUrl(buildXstm(url));
			play(playInfo,context);
		}
	}
	public void play(String url, String websiteType, Activity context) {
		// A null or empty url does nothing. An empty websiteType falls back to "other" in both
		// buildUri and buildXstm.
		if (!TextUtils.isEmpty(url)) {
			if (is360VideoInstalled(context)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(buildUri(url, websiteType));
				context.startActivityForResult(intent, 1);
			} else {
				PlayerInfo playInfo = new PlayerInfo();
				playInfo.setCatlog(0);
				playInfo.setPlayTimeStamp(0L);
				playInfo.setXstmUrl(buildXstm(url, websiteType));
				play(playInfo,context);
			}
		}
	}


	
	/**
	 * Returns true only when the package is found with versionCode 51 or more; an older version or
	 * a missing package gives false, so the initial true is always overwritten.
	 */
	public boolean is360VideoInstalled(Context context){

		PackageManager pManager = context.getPackageManager();
		PackageInfo info =null;
		boolean qihooVideoInstalled = true;
		try {
			info = pManager.getPackageInfo("com.qihoo.video", PackageManager.GET_ACTIVITIES);
			if (info.versionCode >= 51){
				qihooVideoInstalled = true;
			} else {
				qihooVideoInstalled = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			qihooVideoInstalled = false;
		}

		return qihooVideoInstalled;
	}



	/**
	 * Each result is delivered only while isClosed returns false; ok tells whether a usable xstm
	 * value came back.
	 */
	public interface Html5CallBack{
		public boolean isClosed();
		public void notifyRequest(String url,boolean ok);
	}
	
	/**
	 * Here websiteType is inserted as given, with no "other" default for empty values. The
	 * listener reports false when the response is not an XstmInfo from a StreamUrlRequest, when
	 * its xstm is empty, or when errorCode is nonzero, and true otherwise. A null callBack is
	 * accepted and receives nothing.
	 */
	public void preCrackVideo(Activity activity,final String url, String websiteType, final Html5CallBack callBack) {
		String xstm = "http://xstm.v.360.cn/movie/" + websiteType + "?url=" + Uri.encode(url);
		StreamUrlRequest request = new StreamUrlRequest(activity,null,null);
		request.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {
			@Override
			public void OnRecivedData(AsyncRequest request,Object object) {
				if (!(request instanceof StreamUrlRequest) || object == null || !(object instanceof XstmInfo))
				{
					if( callBack != null && !callBack.isClosed()) {
						callBack.notifyRequest(url, false);
					}
				}
				else{
					XstmInfo xstmInfo = (XstmInfo)object;
					if (TextUtils.isEmpty(xstmInfo.xstm) || xstmInfo.errorCode != 0){
						if( callBack != null && !callBack.isClosed()) {
							callBack.notifyRequest(url, false);
						}
					}
					else {
						if (callBack != null && !callBack.isClosed()) {
							callBack.notifyRequest(url, true);
						}
					}
				}
			}
		});
		request.executeOnPoolExecutor(xstm,null,null);
	}
	
	public void preCrackVideo(Activity activity,final String url,  final Html5CallBack callBack) {
		preCrackVideo(activity,url, "other", callBack);
	}
	
	String buildXstm(String url,String websiteType){
		return "http://xstm.v.360.cn/movie/" + 
				(TextUtils.isEmpty(websiteType)?"other":websiteType) + "?url=" + Uri.encode(url);
	}
	String buildXstm(String url){
		return "http://xstm.v.360.cn/movie/other?url=" + Uri.encode(url);
	}
	/**
	 * For url "a b" and an empty websiteType, the query becomes
	 * url=a%20b&website=other&startfrom=inside; startfrom is always inside.
	 */
	public static Uri buildUri(String url,String websiteType){
		// The url value is encoded; the website value is appended as given.
		String uriString="qhvideo://vapp.360.cn/playvideo?url=" + Uri.encode(url) +"&website=" +  (TextUtils.isEmpty(websiteType)?"other":websiteType) +"&startfrom=inside";
		return Uri.parse(uriString);
	}
	public static Uri buildUri(String url){
		return buildUri(url, "other");
	}
	
}
