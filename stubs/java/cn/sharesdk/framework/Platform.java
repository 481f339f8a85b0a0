package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK share platform: only the type and its nested ShareParams type, which
 * the app's ShareContentCustomizeCallback names.
 */
public class Platform {

	public static class ShareParams {
	}
}
