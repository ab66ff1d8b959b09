/*
 * Activity base that adds swipe-to-dismiss through a SwipeBackActivityHelper, which is created in
 * onCreate and completed in onPostCreate; the swipe methods and the findViewById fallback all go
 * through that helper.
 */
package com.cz.chenzp.base;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 此页面具备滑动退出的功能
 */
public class BririVanBaseSwipeDismissActivity extends BririVanBaseActivity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, which has already set the status bar and registered for
        // events.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }


    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // mHelper is still null while super.onCreate runs, so lookups made during it skip the
        // fallback.
        if (view == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
