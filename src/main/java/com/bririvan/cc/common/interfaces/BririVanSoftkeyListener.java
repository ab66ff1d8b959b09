package com.bririvan.cc.common.interfaces;

/**
 *  软键盘 是否显示 回调监听, 返回软键盘 状态
 */

public interface BririVanSoftkeyListener {

    /**
     * Receives true when the soft keyboard is shown and false when it is hidden.
     */
    void onShowOrHide(boolean isShow);
}
