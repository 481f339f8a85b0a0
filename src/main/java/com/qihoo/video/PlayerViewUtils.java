/*
 * Static helpers for player screens. They trim a file extension, take and release audio focus,
 * place a top drawable, format percentages, hit-test screen points against a view and classify the
 * network connection. The two network methods map NetworkInfo to NetConnectStatus, one reading
 * from ConnectivityManager and one from a broadcast Intent.
 */
package com.qihoo.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.qihoo.qplayer.util.MyLog;

import java.text.NumberFormat;

public class PlayerViewUtils{

	public static String getNewString(String tempStr){
		String str;
		// Cuts at the last dot only when it is past index 0. So "movie.mp4" gives "movie", "a.b.c"
		// gives "a.b", and ".hidden" stays unchanged. tempStr must be non-null.
		int s = tempStr.lastIndexOf(".");
		if(s > 0){
			str = tempStr.substring(0, s);
		}else{
			str = tempStr;
		}
        return str;
	}

	
	public static void requestAudioFocus(AudioManager audioManager, Context context){
		// Focus is requested for the music stream as a lasting gain with no listener, so a later
		// focus loss is not reported.
		if(audioManager != null)
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		else{
			// When no manager is passed, one is fetched from context. The new value stays local
			// and does not reach the caller.
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}
	
	
	public static void abandonAudioFocus(AudioManager audioManager, Context context){
		if(audioManager != null) {
			audioManager.abandonAudioFocus(null);
		}else{
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.abandonAudioFocus(null);
		}
	}
	
	/**
	 * 设置TextView图标上下各自定义图标时用到
	 * @param tv
	 * @param rId
	 * @param context
	 */
	public static void setTextTopDrawables(TextView tv,int rId,Context context){
		Drawable drawable =context.getResources().getDrawable(rId);
		// setCompoundDrawables uses the bounds as given, so they are set first to the drawable's
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
	}
	
	/**
	 * 将double 转换成 百分比
	 * @param db
	 * @return
	 */
	 public static String changeDoubleToPercent(double db) {
	        NumberFormat nf = NumberFormat.getPercentInstance();
	        // Uses the default locale and rounds to a whole percent, e.g. 0.256 formats as "26%".
	        nf.setMaximumFractionDigits(0);
	        return nf.format(db);
	    }

	public static boolean isPointInsideView(float x, float y, View view){
		int location[]=new int[2];
		// Location is in screen coordinates, so x and y must be screen-relative too. Points on an
		// edge count as outside.
		view.getLocationOnScreen(location);
		int viewx=location[0];
		int viewy=location[1]; //获取控件在屏幕的位置
		return  (x>viewx && x<(viewx+view.getWidth()) &&y>viewy &&y<(viewy+view.getHeight()));
	}
	
	public enum NetConnectStatus{ 
		DISCONNECTION, CONNECTING, CONNECTION_WIFI, CONNECTION_3G 
	} 
	
	public static NetConnectStatus getNetConnectStatus(Context context) { 		
		NetConnectStatus status ; 
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = cm.getActiveNetworkInfo(); 
		boolean isDisconnected = false;
		boolean isConnected = false;
		if (networkInfo != null) { 
			isConnected = networkInfo.isConnected(); 
			isDisconnected = !networkInfo.isConnectedOrConnecting(); 
			MyLog.i( "jy", "Mobo: isDisconnected: " + isDisconnected + ", isConnected:" + isConnected
					+ ", type: " + networkInfo.getType() );
		} else {
			return NetConnectStatus.DISCONNECTION;
		}
		
		// DISCONNECTION means neither connected nor connecting, and CONNECTING means connecting
		// but not yet connected. A connected mobile type gives CONNECTION_3G, and any other
		// connected type gives CONNECTION_WIFI.
		if (isDisconnected) { 
			status = NetConnectStatus.DISCONNECTION; 
		} else if (!isDisconnected && !isConnected) {
			status = NetConnectStatus.CONNECTING; 
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ){
			status = NetConnectStatus.CONNECTION_3G; 
		} else {
			status = NetConnectStatus.CONNECTION_WIFI; 
		}

		return status; 
	}
	
	public static NetConnectStatus getNetConnectStatusFromIntent(Intent intent) { 
		if (intent == null) return NetConnectStatus.DISCONNECTION;
		
		NetConnectStatus status ; 
		// Reads the NetworkInfo extra carried by connectivity broadcasts; a missing extra counts
		// as disconnected.
		NetworkInfo networkInfo = intent.getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO ); 
		if (networkInfo == null) {
			return NetConnectStatus.DISCONNECTION; 
		}
		
		boolean isConnected = networkInfo.isConnected(); 
		boolean isDisconnected = !networkInfo.isConnectedOrConnecting(); 
		
		MyLog.i( "jy", "Mobo: isDisconnected: " + isDisconnected + ", isConnected:" + isConnected
				+ ", type: " + networkInfo.getType() );
		
		// Same order as getNetConnectStatus, except that TYPE_MOBILE_HIPRI also counts as
		// CONNECTION_3G.
		if (isDisconnected) { 
			status = NetConnectStatus.DISCONNECTION; 
		} else if (!isDisconnected && !isConnected) {
			status = NetConnectStatus.CONNECTING; 
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE 
				|| networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI){
			status = NetConnectStatus.CONNECTION_3G; 
		} else {
			status = NetConnectStatus.CONNECTION_WIFI; 
		}
		
		return status; 
	}
}
