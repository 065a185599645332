package com.fuiou.pay.util;

import java.security.MessageDigest;

/**
 * Stand-in for the Fuiou pay SDK (not served by any registry): MD5 of the UTF-8 bytes as hex.
 */
public class EncryptUtils {

	public static String md5Encrypt(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
