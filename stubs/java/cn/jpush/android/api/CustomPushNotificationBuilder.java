// Stand-in for the JPush client SDK's CustomPushNotificationBuilder, written for this project. It
// holds only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Describes a custom notification: a layout with an icon, a title and a text view, plus the icons
 * for the status bar and the layout.
 */
public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;

    private final int mLayout;
    private final int mIconId;
    private final int mTitleId;
    private final int mTextId;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
        mLayout = layout;
        mIconId = iconId;
        mTitleId = titleId;
        mTextId = textId;
    }
}
