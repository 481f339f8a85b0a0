/*
 * Shares a web page to a WeChat chat or the Moments timeline through one IWXAPI made for the app
 * id.
 */
package com.lormerio.core.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享: a web page to a WeChat friend or to the moments timeline, with a thumbnail made from a
 * drawable.
 */
public class WeiXinShare {

	private static final int THUMB_SIZE = 100;
	private Context context;
	private IWXAPI api;

	public WeiXinShare(Context context, String appId) {
		this.context = context;
		// The API object is created once per instance and reused for every share.
		api = WXAPIFactory.createWXAPI(context, appId);
	}

	/**
	 * 分享给微信好友
	 */
	public void shareFriend(String url, String title, String description, int thumbResId) {
		share(SendMessageToWX.Req.WXSceneSession, url, title, description, thumbResId);
	}

	/**
	 * 分享到朋友圈 (the timeline shows the title only)
	 */
	public void shareFriendQuan(String url, String title, int thumbResId) {
		// The title is also passed as the description, so both fields match on the timeline.
		share(SendMessageToWX.Req.WXSceneTimeline, url, title, title, thumbResId);
	}

	private void share(int scene, String url, String title, String description, int thumbResId) {
		// Without WeChat installed, a toast is shown and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.scene = scene;
		req.webpageUrl = url;
		req.title = title;
		req.description = description;
		// If the resource cannot be decoded, the request goes out with no thumbnail.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumbResId);
		if (bmp != null) {
			// The thumbnail is forced to 100x100, so a non-square drawable is stretched.
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The thumbnail is JPEG at quality 90, sent as raw bytes.
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
			req.thumbData = out.toByteArray();
		}
		// sendReq's return value is not checked, so a failed send is not reported here.
		api.sendReq(req);
	}
}
