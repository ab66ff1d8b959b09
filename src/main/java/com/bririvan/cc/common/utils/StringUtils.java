package com.bririvan.cc.common.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null or "", as TextUtils.isEmpty; blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
