package com.bririvan.cc.common.utils;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtil {

    /**
     * dp转px, the same conversion as {@link Utils#dip2px}
     */
    public static int dip2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
