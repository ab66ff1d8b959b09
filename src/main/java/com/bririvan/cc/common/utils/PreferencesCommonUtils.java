/*
 * Reads and writes values in one private SharedPreferences file; each call fetches the file by
 * name, and the system returns the same instance for that name within a process.
 */
package com.bririvan.cc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class PreferencesCommonUtils {

    private static final String PREFERENCES_NAME = "common_preferences";
    /*本地时间减服务器时间，毫秒*/
    private static final String KEY_SERVER_TIME_DIF = "key_server_time_dif";
    private static final String KEY_REMIND_VERSION_UPDATE = "key_remind_version_update";

    /**
     * Private mode keeps the file readable by this app only.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有时为""
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveServerTimeDif(Context context, long timeDif) {
        // Saved as a long: a device clock 1500 ms ahead of the server stores 1500.
        preferences(context).edit().putLong(KEY_SERVER_TIME_DIF, timeDif).apply();
    }

    /**
     * @return 版本更新提醒开关，没有保存过时为false
     */
    public static boolean getRemindVersionUpdate(Context context) {
        return preferences(context).getBoolean(KEY_REMIND_VERSION_UPDATE, false);
    }
}
