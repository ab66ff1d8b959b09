package com.bririvan.cc.common.utils;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtil {

    /**
     * dp转px, 四舍五入取整
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
