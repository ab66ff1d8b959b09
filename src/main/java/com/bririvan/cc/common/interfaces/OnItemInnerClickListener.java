package com.bririvan.cc.common.interfaces;

import android.view.View;

/**
 * 子 view 的点击事件 接口
 */
public interface OnItemInnerClickListener {

    /**
     * position is the list item whose child view was clicked.
     */
    void onItemInnerClick(View view, int position);

}
