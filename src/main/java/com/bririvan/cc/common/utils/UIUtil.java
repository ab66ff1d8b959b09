/*
 * Gives views press feedback and measures their natural width. The touch listener animates the
 * view to 0.95 scale and 0.7 alpha over 150 ms on press, and back to 1.0 on release or cancel.
 * getHeadViewWidth asks a view to measure itself with no size limit and returns the width it
 * reports.
 */
package com.bririvan.cc.common.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Description: UI 工具类
 */

public class UIUtil {

    /**
     * Resting values that the view is animated back to on release or cancel.
     */
    private static final float ICON_SCALE_DEFUALT = 1.0f;
    private static final float ICON_ALPHA_DEFUALT = 1.0f;

    private static final float ICON_SCALE_MIN = 0.95f;
    private static final float ICON_ALPHA_MIN = 0.7f;
    private static final long ICON_ANIMATOR_DURATION = 150L;

    /**
     * 设置View 点击按压 缩放传感效果
     * @param view
     */
    public static void addViewTouchScaleEffect(View view){
        // A view holds a single touch listener, so this replaces any listener set earlier.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        handleTouchEvent(v,true);
                        break;
                    }
                    // Cancel is treated like up, so the view still returns to full size when a
                    // parent takes over the gesture.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        handleTouchEvent(v,false);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });
    }

    private static void handleTouchEvent(View view,boolean isDown){
        float scaleValue = isDown ? ICON_SCALE_MIN : ICON_SCALE_DEFUALT;
        float alphaValue = isDown ? ICON_ALPHA_MIN : ICON_ALPHA_DEFUALT;
        if(view != null){
            // A later animate() call for the same properties takes over from a running one, so a
            // quick release reverses the press animation from its current point.
            view.animate().scaleX(scaleValue).scaleY(scaleValue).alpha(alphaValue).setDuration(ICON_ANIMATOR_DURATION).start();
        }
    }

    public static int getHeadViewWidth(View head) {
        // UNSPECIFIED mode ignores the size value, so the view measures to the width it wants;
        // this overwrites its current measured size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(10086,
                View.MeasureSpec.UNSPECIFIED);

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(10086,
                View.MeasureSpec.UNSPECIFIED);

        head.measure(widthMeasureSpec, heightMeasureSpec);

        return head.getMeasuredWidth();
    }

}
