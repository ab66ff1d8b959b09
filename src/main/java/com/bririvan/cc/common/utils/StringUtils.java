package com.bririvan.cc.common.utils;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null or ""; blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
