package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the ShareSDK QQ platform: the name the app passes to OnekeyShare.setPlatform.
 */
public class QQ {

	public static final String NAME = "QQ";
}
