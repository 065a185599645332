/*
 * Encrypts request values for the server: the UTF-8 bytes go through Triple DES under the shared
 * KEY, and the cipher text comes back as single-line Base64.
 */
package com.galrolin.huax.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * 3des加密，服务器用同一密钥解密
 */
public class ThreeDesUtils {
	/**
	 * 24字节密钥，与服务器共用
	 */
	public static final String KEY = "hx7Q2m9LpR4tW8zK3nV6yB1c";
	public static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * 加密请求的值：UTF-8 编码后 3des 加密，再 Base64（不换行）
	 *
	 * @param value 明文，可为 null
	 * @return 密文，value 为 null 时返回 null
	 */
	public static String desValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
			byte[] bytes = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, from a missing algorithm to an unusable key, surfaces as an unchecked
			// IllegalStateException wrapping the cause.
			throw new IllegalStateException(e);
		}
	}
}
