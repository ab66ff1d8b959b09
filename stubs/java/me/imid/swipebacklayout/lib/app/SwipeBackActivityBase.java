// Stand-in for the SwipeBackLayout library's SwipeBackActivityBase, written for this project. It
// holds only the members the app calls.
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity that can be closed by swiping it away from the left edge.
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the activity out and finishes it. */
    void scrollToFinishActivity();
}
