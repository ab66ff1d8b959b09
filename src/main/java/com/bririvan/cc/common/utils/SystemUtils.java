package com.bririvan.cc.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用前后台状态工具类
 */
public class SystemUtils {

    /**
     * True when the app's main process (named after the package) is the foreground process, i.e.
     * one of its activities is showing.
     */
    public static boolean isTopApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when no activity of the app is in the foreground, including when the app has none
     * running at all.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        return !isTopApp(context);
    }
}
