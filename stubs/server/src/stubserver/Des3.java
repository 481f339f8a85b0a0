// Part of the stand-in for the app's backend server: the 3DES text cipher of the photo-search stand-in (the same cipher as the app's com.dranetra.sercurity.Des3).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** DESede/CBC/PKCS5Padding, UTF-8 text, standard Base64 without line breaks. */
class Des3 {
	private static final byte[] KEY = "dranetrasearchphotokey24".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "01234567".getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "DESede"), new IvParameterSpec(IV));
		return c;
	}

	static String encode(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	static String decode(String coded) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(coded)), StandardCharsets.UTF_8);
	}
}
