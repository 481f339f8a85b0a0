/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, taking both the key and the IV
 * from one 32-character string. decrypt calls splitString to cut that string into a key part and
 * an IV part. It returns the plaintext, or null when any step fails.
 */
package com.qihoo.qplayer.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtil {

	private static final String TAG = "Encrypt";
	private static byte[] map = { 5, 19, 12, 6, 14, 2, 3, 0, 18, 10, 29, 11, 15,
			9, 22, 28, 27, 21, 4, 7, 30, 24, 23, 1, 25, 16, 8, 17, 31, 13, 20,
			26 };

	/**
	 * @param content
	 *            待解密内容
	 * @param key
	 *            32位字符串，拆分为密钥和IV
	 * @return 解密后的内容，解密失败时为null
	 */
	public static String decrypt(String content, String key) {
		byte[] byteRet = null;
		try {
			String[] keys = splitString(key);
			// The key and IV bytes use the platform default charset, so ASCII input gives 16 bytes
			// each, which is AES-128.
			SecretKeySpec skey = new SecretKeySpec(keys[0].getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(keys[1].getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skey, iv);
			// The flag 0 is Base64.DEFAULT.
			byteRet = cipher.doFinal(Base64.decode(content, 0));
		} catch (Exception e) {
			// A key that is not 32 characters long makes splitString return null, so keys[0]
			// throws and ends up here, leaving byteRet null.
			e.printStackTrace();
		}
		if (byteRet == null) {
			return null;
		}
		return new String(byteRet);
	}

	public static String[] splitString(String url) {

		if (32 == url.length()) {
			byte[] dst = new byte[32];
			byte[] scr = url.getBytes();
			for (int i = 0; i < dst.length; i++) {
				dst[i] = scr[map[i]];
			}
			// The key is characters 5 to 20 and the IV is characters 0 to 4 followed by 21 to 31,
			// so both are 16 characters; any other length gives null.
			return new String[] { url.substring(5, 21),
					url.substring(0, 5) + url.substring(21, 32) };
		}
		return null;
	}
}
