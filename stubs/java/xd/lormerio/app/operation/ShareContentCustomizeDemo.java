package xd.lormerio.app.operation;

import cn.sharesdk.framework.Platform;
import xd.lormerio.app.callback.ShareContentCustomizeCallback;

/**
 * Stand-in for the ShareSDK sample that customises share content per platform: it leaves the
 * content as given.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
