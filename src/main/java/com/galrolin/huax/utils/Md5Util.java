/*
 * Produces MD5 digests of strings in two forms: md5 uses MessageDigest and then getString, while
 * string2md5 uses Commons Codec hex encoding.
 */
package com.galrolin.huax.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5Util {

    /**
     * md5加密
     * @param camStr
     * @return 摘要字符串，失败时返回 ""
     */
    public static String md5 (String camStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and a null camStr throws
            // NullPointerException.
            digest.update(camStr.getBytes());
            return getString(digest.digest());
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * md5加密
     * @param camStr  string 字符串
     * @return
     */
    public static String string2md5(String camStr){
        // Returns the digest of the string's UTF-8 bytes as 32 lowercase hex characters.
        return DigestUtils.md5Hex(camStr);
    }

    /**
     * 拼接加密字符串
     * @param paramMap
     * @return
     */
    private static String getString(byte[] paramMap) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < paramMap.length; i++) {
            // Appends each byte as a signed decimal number with no separator, so bytes 0x0A and
            // 0xFF give "10-1".
            strBuf.append(paramMap[i]);
        }
        return strBuf.toString();
    }



}
