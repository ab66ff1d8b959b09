/*
 * Tracks the WebView's visited URLs as a stack, skipping empty URLs and immediate repeats of the
 * top entry, and returns an empty string when nothing is left.
 */
package com.cz.chenzp.ui.webview;

import android.text.TextUtils;

import java.util.Stack;

public class WebViewRouteManage {
    private Stack<String> mStackUrls = new Stack<>();

    /**
     * Returns a fresh instance on each call, so nothing is shared between callers.
     */
    public static WebViewRouteManage instance() {
        return new WebViewRouteManage();
    }

    public void addUrl(String url) {
        if (TextUtils.isEmpty(url)) return;

        if (judgeSameUrlWithLast(url)) return;

        mStackUrls.push(url);
    }

    public String getLastUrlPage() {
        if (mStackUrls == null || mStackUrls.empty()) return "";

        return mStackUrls.peek();
    }


    public boolean judgeSameUrlWithLast(String url) {
        return TextUtils.equals(getLastUrlPage(), url);
    }

    public String popUrl() {
        if (mStackUrls.empty()) return "";
        return mStackUrls.pop();
    }

    public  boolean  empty() {
        return mStackUrls.empty();
    }

}
