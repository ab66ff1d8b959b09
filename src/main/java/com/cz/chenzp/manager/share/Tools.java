/*
 * Checks by package name whether WeChat is installed.
 */
package com.cz.chenzp.manager.share;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

    /**
     * 判断微信(com.tencent.mm)是否已安装
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when no package by that name is visible,
            // which is read as not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
