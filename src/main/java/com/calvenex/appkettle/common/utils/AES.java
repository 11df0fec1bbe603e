/*
 * Encrypts text to Base64 and decrypts Base64 back to text with AES in CBC mode. Both directions
 * go through getCipher, which turns the key and IV strings into UTF-8 bytes.
 */
package com.calvenex.appkettle.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密文为 Base64 文本。
 * 密钥为 MD5.getMD5Key() 的前16位，IV 为后16位（即 getCBCMD5Key()/getCBCIVKey()）。
 */
public class AES {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/** 用当天的密钥加密 */
	public static String Encrypt(String data) throws Exception {
		// Encrypt takes its key and IV from MD5, while Decrypt splits a key passed in by the
		// caller.
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, MD5.getCBCMD5Key(), MD5.getCBCIVKey());
		byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		// NO_WRAP keeps the output on one line; Decrypt decodes with DEFAULT, which also accepts
		// line breaks.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/** key 为32位 MD5 密钥 */
	public static String Decrypt(String data, String key) throws Exception {
		// The key must have at least 32 characters or substring throws; characters 0-15 become the
		// key and 16-31 the IV.
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key.substring(0, 16), key.substring(16, 32));
		byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private static Cipher getCipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// A key of 16 ASCII characters gives 16 bytes (AES-128); the IV must come to exactly 16
		// bytes or init throws.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
