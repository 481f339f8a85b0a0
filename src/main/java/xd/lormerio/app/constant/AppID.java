/*
 * Writes fixed values into Constant's static client_id and client_secret fields.
 */
package xd.lormerio.app.constant;

import xd.lormerio.app.core.Constant;

/**
 * 应用在服务端的 client id / secret（占位值，服务端不校验）。
 */
public class AppID {

	public static void initClientIDAndSercert(int popServerID) {
		Constant.client_id = 100002;
		Constant.client_secret = "YOUR_CLIENT_SECRET";
	}
}
