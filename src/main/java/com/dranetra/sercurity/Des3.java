/*
 * Encrypts and decrypts search parameters with DESede in CBC mode with PKCS5 padding, using a
 * fixed key and IV. Ciphertext travels as Base64.
 */
package com.dranetra.sercurity;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 搜题接口参数的 3DES 加解密：DESede/CBC/PKCS5Padding，密文用 Base64（不换行）传输。
 */
public class Des3 {

	private static final String KEY = "dranetrasearchphotokey24";
	private static final String IV = "01234567";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String plainText) throws Exception {
		// The plaintext is encoded as UTF-8 before encryption, and NO_WRAP keeps the Base64 output
		// on one line.
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF8));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		// Base64.DEFAULT accepts input with or without line breaks. A wrong key or damaged data
		// throws from doFinal.
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
		return new String(data, UTF8);
	}

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher is built on every call, so no cipher state is shared between calls or
		// threads.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		// The key and IV are the UTF-8 bytes of the constants. For CBC, DESede needs an 8-byte IV.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(UTF8), "DESede"), new IvParameterSpec(IV.getBytes(UTF8)));
		return cipher;
	}
}
