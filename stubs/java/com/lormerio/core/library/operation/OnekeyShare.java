package com.lormerio.core.library.operation;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ShareSDK one-key share panel (not available to this build). The setters take
 * the content; show() has no share service to hand it to, so it only logs that nothing was sent.
 * Nothing is reported as shared.
 */
public class OnekeyShare {

	private static final String TAG = "OnekeyShare";
	private String title;
	private String platform;

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only the title and platform are kept: this and the other content setters drop their
	 * argument, which ShareSDK's panel would put into the share.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		Log.i(TAG, "no share service in this build, not shared: " + title + " (" + platform + ")");
	}
}
