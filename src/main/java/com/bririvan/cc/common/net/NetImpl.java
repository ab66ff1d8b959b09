/*
 * Keeps one screen's context, result listener and cancellation tag, and puts them into each
 * NetTask before running it. connection and connectionWithProgress differ only in that the latter
 * first shows a lazily created loading dialog; the caller dismisses it through
 * dismissLodingProgress. An exception thrown while starting a task is printed and swallowed, so
 * the caller gets this object back either way. onDestroy clears the stored listener and cancels
 * pending requests under the tag. Tasks already started keep the listener they were given.
 */
package com.bririvan.cc.common.net;

import android.content.Context;

import com.bririvan.cc.R;
import com.bririvan.cc.common.view.dialog.LoadingProgressDialog;

/**
 * 网络请求实现类
 */

public class NetImpl {
    private LoadingProgressDialog mLoadingProgressDialog;
    private Context mContext;
    private INetworkResultListener mListener;
    private Object mTag;

    /**
     * @param context  用于执行网络请求和显示进度对话框
     * @param listener 网络请求回调
     * @param tag      网络请求标志，用于取消网络请求
     */
    public NetImpl(Context context, INetworkResultListener listener, Object tag) {
        mContext = context;
        mListener = listener;
        mTag = tag;
    }

    /**
     * 网络请求无进度条显示
     *
     * @param action
     * @param netTask
     */
    public NetImpl connection(int action, NetTask netTask) {
        try {
            netTask.setNetworkResultListener(mListener)
                    .setAction(action)
                    .setTag(mTag)
                    .runTask(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 网络请求带进度条显示
     *
     * @param action
     * @param netTask
     * @return
     */
    public NetImpl connectionWithProgress(int action, NetTask netTask) {
        showLodingProgress();
        try {
            netTask.setNetworkResultListener(mListener)
                    .setAction(action)
                    .setTag(mTag)
                    .runTask(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 显示网络请求对话框
     */
    public void showLodingProgress() {
        // The dialog is built once and reused, and the isShowing check stops repeated calls from
        // showing it twice.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext, R.style.Loading_dialog);
        }
        if (!mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.show();
        }

    }


    /**
     * 隐藏网络请求对话框
     */
    public void dismissLodingProgress() {
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }

    /**
     * Activity onDestroy()方法调用
     */
    public void onDestroy() {
        mListener = null;
        if (mTag != null) {
            HttpControllerManager.instance().cancelPendingRequests(mTag);
        }
    }
}
