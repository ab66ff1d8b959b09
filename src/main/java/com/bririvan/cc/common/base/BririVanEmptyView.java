/*
 * Provides a FrameLayout for the empty page that consumes touch events while it has no click
 * listener, so touches do not reach the views beneath it.
 */
package com.bririvan.cc.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Description : 空数据页面布局View
 */
public class BririVanEmptyView extends FrameLayout {

    /**
     * 是否打断点击事件
     */
    private boolean mIsInterrupt = true;

    public BririVanEmptyView(Context context) {
        super(context);
        init();
    }

    public BririVanEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BririVanEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsInterrupt)
            return true;
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Passing null turns the blocking back on; any non-null listener lets touches go through
        // normal click handling.
        mIsInterrupt = l == null;
    }
}
