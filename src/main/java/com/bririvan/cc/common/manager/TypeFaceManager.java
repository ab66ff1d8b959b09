/*
 * Applies one of two bundled asset fonts to a TextView. Each Typeface is loaded from assets only
 * on first use and then cached in the instance. getInstance keeps one shared instance built on the
 * application context.
 */
package com.bririvan.cc.common.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 设置字体样式
 */

public class TypeFaceManager {
    private static TypeFaceManager mInstance;
    public Typeface mDSDigitalBold;
    public Typeface mBerthodlAkzidensGroteskCn;
    private Context mContext;

    public enum TYPEFACE {
        DSDigitalBold,
        BerthodlAkzidensGroteskCn
    }

    /**
     * Public, so callers can also build separate instances with their own caches, each holding the
     * given Context as passed.
     */
    public TypeFaceManager(Context context) {
        this.mContext = context;
    }

    public static TypeFaceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TypeFaceManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /** 设置 字体
     * @param textView 相应的 TextView
     * @param type  字体的样式
     * */
    public void setTypeFace(TextView textView, TYPEFACE type) {
        switch (type) {
            case DSDigitalBold:
                if (mDSDigitalBold == null) {
                    // Loaded once per instance; later calls reuse the cached Typeface.
                    mDSDigitalBold = Typeface.createFromAsset(mContext.getAssets(), "font/ds_digib.ttf");
                }
                textView.setTypeface(mDSDigitalBold);
                break;
            case BerthodlAkzidensGroteskCn:
                if (mBerthodlAkzidensGroteskCn == null) {
                    mBerthodlAkzidensGroteskCn = Typeface.createFromAsset(mContext.getAssets(), "font/akzidenzgroteskbe_lightcn.otf");
                }
                textView.setTypeface(mBerthodlAkzidensGroteskCn);

                break;
        }
    }
}
