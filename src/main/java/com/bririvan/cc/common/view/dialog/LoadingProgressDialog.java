/*
 * A dialog with the given theme whose only content is an indeterminate, spinning ProgressBar built
 * in code, so no layout is needed.
 */
package com.bririvan.cc.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 网络请求时显示的加载对话框，只有一个转圈的进度条
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
