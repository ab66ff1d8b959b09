package com.bririvan.cc.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话工具类
 */
public class DialPhoneUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call there, so no
     * CALL_PHONE permission is needed.
     */
    public static void callPhone(Activity activity, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }
}
