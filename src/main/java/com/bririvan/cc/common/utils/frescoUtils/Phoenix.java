/*
 * Starts Fresco with its defaults; this must run before any pipeline or cache use.
 */
package com.bririvan.cc.common.utils.frescoUtils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco的初始化入口
 */
public class Phoenix {

    /**
     * 使用默认参数初始化Fresco
     */
    public static void init(Context context) {
        Fresco.initialize(context);
    }
}
