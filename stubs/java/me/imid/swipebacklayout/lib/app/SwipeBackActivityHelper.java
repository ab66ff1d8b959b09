// Stand-in for the SwipeBackLayout library's SwipeBackActivityHelper, written for this project. It
// holds only the members the app calls.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Puts a SwipeBackLayout between the activity window's decor view and its content.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /** Moves the decor view's content into the swipe layout, once the content is set. */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        mSwipeBackLayout.addView(content);
        decor.addView(mSwipeBackLayout);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
