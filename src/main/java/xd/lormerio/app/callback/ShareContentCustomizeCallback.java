/*
 * Callback that receives a sharing platform and its share parameters, which implementations may
 * change.
 */
package xd.lormerio.app.callback;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
