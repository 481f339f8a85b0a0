package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for the ShareSDK QZone platform: the name the app passes to OnekeyShare.setPlatform.
 */
public class QZone {

	public static final String NAME = "QZone";
}
