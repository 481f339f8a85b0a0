package xd.lormerio.app.usercenter.share;

import cn.sharesdk.framework.Platform;

/**
 * 本接口用于在分享前，针对不同的平台定制分享内容。
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 分享到指定平台之前调用此方法。<br>
	 * @param platform 现在正要分享到哪个平台
	 * @param params 分享参数，可根据不同的platform设置不同的属性值
	 */
	public void onShare(Platform platform, Platform.ShareParams params);
	
}
