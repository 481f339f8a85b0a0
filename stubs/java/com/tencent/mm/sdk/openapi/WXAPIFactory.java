package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the old WeChat SDK's factory. There is no WeChat client on this machine, so the
 * handle it makes reports WeChat as not installed and sends nothing.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				// The SDK's handle looks for the WeChat app.
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
