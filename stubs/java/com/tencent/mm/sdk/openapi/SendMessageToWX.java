package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's share request: a web page for a chat (session) or for the
 * moments timeline, as WeiXinShare fills it.
 */
public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public int scene;
		/**
		 * The SDK keeps these inside Req.message instead.
		 */
		public String webpageUrl;
		public String title;
		public String description;
		public byte[] thumbData;
	}
}
