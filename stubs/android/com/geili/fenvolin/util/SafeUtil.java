/*
 * Stand-in for the maker's request cipher library: AES keyed by the user's token (hashed with
 * SHA-256), the same token decrypting what it encrypted. Returns null when the data can't be
 * processed.
 */
package com.geili.fenvolin.util;

import android.content.Context;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SafeUtil {

	private static byte[] run(int mode, byte[] data, String token) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(String.valueOf(token).getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] encryptRequestData(Context context, byte[] data, String token) {
		return run(Cipher.ENCRYPT_MODE, data, token);
	}

	public static byte[] decryptRequestData(Context context, byte[] data, String token) {
		return run(Cipher.DECRYPT_MODE, data, token);
	}
}
