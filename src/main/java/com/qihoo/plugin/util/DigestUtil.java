/*
 * Turns bytes into their MD5 digest written as hex text.
 */
package com.qihoo.plugin.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

	/**
	 * The MD5 digest of the bytes as 32 lowercase hex digits, or null when the platform has no MD5.
	 */
	public static String digest(byte[] data) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// Masking to 0xff turns a byte like -1 into 255, printed as ff, and %02x pads 10
				// to 0a, so every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
