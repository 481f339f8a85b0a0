/*
 * Both public checks read the active network through one helper and treat a missing manager, no
 * active network and a network that is not yet connected the same way: isNetworkAvailable gives
 * false and getNetType gives -1.
 */
package xd.lormerio.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public boolean isNetworkAvailable(Context c) {
		NetworkInfo info = getActiveNetworkInfo(c);
		return info != null && info.isConnected();
	}

	/**
	 * 连接类型: ConnectivityManager.TYPE_MOBILE (0), TYPE_WIFI (1) 等; 没有连接时为 -1
	 */
	public int getNetType(Context c) {
		NetworkInfo info = getActiveNetworkInfo(c);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	private NetworkInfo getActiveNetworkInfo(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager counts as no network, so neither caller dereferences it.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
