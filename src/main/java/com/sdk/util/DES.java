/*
 * Turns strings into the account protocol's ciphertext and back. Each call builds a new cipher
 * from the same key, so decryptDES reverses encryptDES.
 */
package com.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 账号协议的传输编码：DES/ECB/PKCS5Padding（固定密钥），UTF-8 明文，
 * URL 安全的 Base64（URL_SAFE | NO_WRAP）密文，可直接放进 URL 的查询串。
 */
public class DES {

	private static final String KEY = "bpsdk#20";
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	/**
	 * A fresh Cipher is created per call, so no instance is shared between callers or threads.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}

	public static String encryptDES(String text) throws Exception {
		// PKCS5 padding rounds the output up to whole 8-byte blocks. For example, 5 bytes of text
		// become 8 cipher bytes, which encode to 12 characters.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), FLAGS);
	}

	public static String decryptDES(String text) throws Exception {
		// Throws if the input is not valid Base64 under these flags, or if the padding check fails
		// after decryption.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, FLAGS)), "UTF-8");
	}
}
