package com.fenvolin.youshop.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for stored preferences; the key text is hashed to a 128-bit key and the cipher text is
 * Base64.
 */
class AESUtil {

	private static Cipher cipher(String key, int mode) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
		return cipher;
	}

	static String encrypt(String key, String plain) throws Exception {
		return Base64.encode(cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")));
	}

	static String decrypt(String key, String cipherText) throws Exception {
		byte[] data = android.util.Base64.decode(cipherText, android.util.Base64.NO_WRAP);
		return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}
}
