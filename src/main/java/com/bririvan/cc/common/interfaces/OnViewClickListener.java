/*
 * Click listener that passes each click to onViewClick and briefly disables the view to block
 * rapid repeat clicks.
 */
package com.bririvan.cc.common.interfaces;

import android.os.Handler;
import android.view.View;

/**
 * 解决 两次快速点击屏幕 重复点击的问题。
 */

public abstract class OnViewClickListener implements View.OnClickListener {

    private long time = 2000;

    public abstract void onViewClick(View view);

    @Override
    public void onClick(final View view) {
        // Runs after onViewClick returns: the first run disables the view and reposts itself, and
        // that repost re-enables the view time ms later.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (view.isEnabled()) {
                    view.setEnabled(false);
                    view.postDelayed(this, time);
                } else {
                    view.setEnabled(true);
                }
            }

        });

        onViewClick(view);
    }
}
