/*
 * Opens the ShareSDK one-key share dialog for a link. The constructor initializes ShareSDK with
 * the context that each share call later uses to show the dialog. One overload attaches a local
 * image file. The other attaches a fixed remote image and a fixed comment, and appends the link to
 * the description.
 */
package com.lormerio.core.library.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.lormerio.core.library.operation.OnekeyShare;

import java.io.File;

public class SharePlatformUtil {
	private Context context;
	String logoPath;
	public SharePlatformUtil(Context context) {
		super();
		this.context = context;
		ShareSDK.initSDK(context);
	}

	public void share(String text,String url,String description,boolean isWX,String platform,String logoPath) {
		try {
			OnekeyShare oks = new OnekeyShare();
			// 未指定图片时使用外部存储中的默认logo
			if (TextUtils.isEmpty(logoPath)) {
                logoPath= Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "xd" + File.separator;
                String name = "logo_white.png";
                logoPath = logoPath + name;
			}
			oks.setTitle(text);
			oks.setTitleUrl(url);
			oks.setText(description);
			oks.setUrl(url);
			oks.setSiteUrl(url);
			oks.setImagePath(logoPath);
			oks.setSilent(isWX);
			// The platform is set only when one is given.
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.show(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void share(String text,String url,String description,boolean isWX,String platform) {
		try {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(text);
			oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz/KnmyE2yPO8kjgY5gQy34E1NqSUgslBtGOJ14eVbTfMbfNlYqcz9F92JxKicYO24s53aAHA7LGeicBLILSoohsvgw/0");
			oks.setTitleUrl(url);
			// The url is joined to the description directly, with no separator added.
			oks.setText(description + url);
			oks.setComment("太棒了");
			oks.setSilent(isWX);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.show(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
