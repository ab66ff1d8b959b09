package com.bririvan.cc.common.view.views.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup window used by the library's and the app's popup menus.
 */
public class BririVanPopupWindow extends PopupWindow {

    public BririVanPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
