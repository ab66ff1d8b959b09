/*
 * Starts activities by class or by class name, optionally carrying data as Intent extras. The
 * shorter overloads pass null through to the fuller ones, where a null or empty JSON string means
 * no extra is added under AppConstants.KEY_JSONDATA. Name-based jumps resolve the class by
 * reflection and copy each map entry into the Intent as a String extra.
 */
package com.cz.chenzp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cz.chenzp.constans.AppConstants;

import java.util.Map;

/**
 * 跳转工具类
 */
public class LinkUtils {

    /**
     * 不传递数据
     */
    public static void startOtherActivity(Context context, Class<?> otherActivity) {

        startOtherActivity(context, otherActivity, null);
    }

    /**
     * @param otherActivity 要去的activity
     * @param json          要传递的数据
     */
    public static void startOtherActivity(Context context, Class<?> otherActivity, String json) {

        Intent intent = new Intent(context, otherActivity);
        // TextUtils.isEmpty treats both null and "" as no data, so the receiving activity then
        // finds no KEY_JSONDATA extra at all.
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra(AppConstants.KEY_JSONDATA, json);
        }

        context.startActivity(intent);
    }

    /**
     * 不传递数据
     */
    public static void startOtherActivityForResult(Context context, Class<?> otherActivity, int requestCode) {

        // Passing null json means the started activity gets no data extra.
        startOtherActivityForResult(context, otherActivity, null, requestCode);
    }

    /**
     * @param otherActivity 要去的activity
     * @param json          要传递的数据
     */
    public static void startOtherActivityForResult(Context context, Class<?> otherActivity, String json, int requestCode) {

        // The context must be an Activity, because it is cast to one to call
        // startActivityForResult; any other Context fails with ClassCastException.
        Intent intent = new Intent(context, otherActivity);
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra(AppConstants.KEY_JSONDATA, json);
        }

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 按类名跳转，并把map中的键值作为extra传递
     */
    public static void jumpActivity(Context context, String className, Map<String, String> extras) {
        // A null or empty class name starts nothing and reports nothing.
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();

            try {
                // If the class is not found, the error is printed and nothing is started.
                intent.setClass(context, Class.forName(className));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            // A null map is allowed and simply means no extras.
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            // Started with plain startActivity, so no request code is set and no result comes
            // back.
            context.startActivity(intent);
        }

    }

    public static void jumpActivity(Context context, String className) {
        jumpActivity(context, className, null);
    }
}
