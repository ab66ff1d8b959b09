/*
 * Device helpers: an identifier derived from the device's Build fields, and copying plain text to
 * the clipboard.
 */
package com.bririvan.cc.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * 设备相关工具类
 */
public class AndroidDevice {

    /**
     * 设备标识：由设备的 Build 信息生成的 UUID，同一设备和系统版本上不变，不需要权限
     */
    public static String getUniqueID() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes hashes the joined text with MD5 into a version 3 UUID, so devices
        // whose Build fields all match get the same ID; getBytes uses the platform default
        // charset.
        return UUID.nameUUIDFromBytes(info.getBytes()).toString();
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
