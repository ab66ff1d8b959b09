/*
 * Logcat wrappers that drop every message until setDebug(true) turns output on.
 */
package com.bririvan.cc.common.utils;

import android.util.Log;

/**
 * 日志工具类，只在 debug 时输出
 */
public class AppLog {

    private static final String TAG = "AppLog";

    /**
     * Off by default, so nothing is logged unless it is enabled.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            // String.valueOf writes a null message as the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sDebug) {
            Log.e(TAG, msg, tr);
        }
    }
}
