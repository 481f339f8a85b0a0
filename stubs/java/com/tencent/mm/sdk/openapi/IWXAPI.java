package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's API handle (not available to this build): what
 * com.lormerio.core.library.util.WeiXinShare uses.
 */
public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
