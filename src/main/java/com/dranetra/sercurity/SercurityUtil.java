package com.dranetra.sercurity;

import java.util.UUID;

/**
 * 生成设备凭证：YGTApplication 首次启动时生成一次，存入 config 的 token。
 */
public class SercurityUtil {

	/**
	 * 返回一个新的随机凭证（32 位十六进制字符串）。
	 */
	public String getToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
