package xd.lormerio.app.utils;

import android.content.Context;

/**
 * 分享到指定平台（platform 为 null 时由用户选择），silent 为 true 时直接分享不弹编辑框
 */
public class SharePlatformUtil {
	private Context context;
	private boolean silent;
	private String platform;

	public SharePlatformUtil(Context context, boolean silent, String platform) {
		this.context = context;
		this.silent = silent;
		this.platform = platform;
	}

	public void share(String title, String url, String content, String filePath) {
		new com.lormerio.core.library.util.SharePlatformUtil(context).share(
				title, url, content, silent, platform, filePath);
	}
}
