/*
 * Holds mutable statics: AppID.initClientIDAndSercert overwrites the first two, and any code can
 * change them.
 */
package xd.lormerio.app.core;

/**
 * 请求服务端时用的客户端参数（由 AppID.initClientIDAndSercert 设置；占位值，服务端不校验）。
 */
public class Constant {

	public static int client_id = 100002;
	public static String client_secret = "YOUR_CLIENT_SECRET";
	public static String channel_name = "official";
}
