/*
 * Returns a new random UUID string with hyphens, 36 characters.
 */
package com.dranetra.util;

import java.util.UUID;

/**
 * 每次搜题请求的唯一编号
 */
public class UUIDConstruct {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
