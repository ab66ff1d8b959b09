/*
 * Lowercase hex MD5 digest of a string's UTF-8 bytes.
 */
package com.bririvan.cc.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5Util {

    /**
     * @return 字符串 UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String toMD5Code(String value) {
        byte[] bytes;
        try {
            // MD5 and UTF-8 are required on every Java platform, so this RuntimeException is not
            // expected in practice; a null value throws NullPointerException from getBytes.
            bytes = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xFF turns a signed byte into 0..255 and %02x pads to two digits: -1 gives ff,
            // 10 gives 0a.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
