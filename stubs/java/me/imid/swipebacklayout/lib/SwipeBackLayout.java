// Stand-in for the SwipeBackLayout library's SwipeBackLayout, written for this project. It holds
// only the members the app calls.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. A drag that starts at the left edge slides the content right; let
 * go past FINISH_FRACTION of the width, the content slides out and the activity finishes,
 * otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_FRACTION = 0.3f;
    private static final int EDGE_SIZE_DP = 20;
    private static final int ANIMATION_DURATION = 200;

    private final Activity mActivity;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private boolean mEnable = true;
    /** The current gesture started at the left edge. */
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        getChildAt(0).animate().translationX(getWidth()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = mEnable && ev.getX() <= mEdgeSize;
                mDragging = false;
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = mTracking && ev.getX() - mDownX > mTouchSlop;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = mTracking && ev.getX() - mDownX > mTouchSlop;
                }
                if (mDragging) {
                    content.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    if (content.getTranslationX() > getWidth() * FINISH_FRACTION) {
                        scrollToFinishActivity();
                    } else {
                        content.animate().translationX(0).setDuration(ANIMATION_DURATION);
                    }
                }
                mTracking = false;
                mDragging = false;
                break;
        }
        return mTracking;
    }
}
