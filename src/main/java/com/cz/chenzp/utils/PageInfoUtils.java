package com.cz.chenzp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bririvan.cc.common.utils.AppLog;

public class PageInfoUtils {

    private static final String TAG = "PageInfoUtils";

    /**
     * Reads a manifest meta-data value as text. It returns "" for an empty key or an unknown
     * package.
     */
    public static String getMetaData(Context context, String meta) {
        if (TextUtils.isEmpty(meta)) {
            return "";
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                // An absent key, or no meta-data at all, gives the text "null", not "", because
                // valueOf renders null that way. Numeric values come back in their string form.
                return String.valueOf(info.metaData == null ? null : info.metaData.get(meta));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e(TAG, e.getMessage());
        }
        return "";
    }
}
