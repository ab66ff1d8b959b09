/*
 * Singleton that tracks whether a network connection is available and pushes changes to registered
 * listeners. startReceiver registers a broadcast receiver on the application context, and
 * stopMonitor unregisters it. On each connectivity broadcast the receiver recomputes the cached
 * flag and calls every listener while holding the list's lock. Listeners get the current flag once
 * when they register, then again on each change.
 */
package com.bririvan.cc.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听 网络状态的变化
 */

public class NetworkManager {
    /**
     * 上下文
     */
    private Context                          mContext       = null;
    /**
     * Only the first caller's application Context is kept; arguments to later getInstance calls are ignored.
     */
    private static NetworkManager            mInstance;

    /**
     * Guarded by its own monitor in register, unregister and dispatch.
     */
    private List<OnNetworkChangeListener>    mListeners     = new ArrayList<>();

    /**
     * False until the first connectivity broadcast arrives, so isNetAvailable reports false before
     * then.
     */
    private boolean                          mIsNetworkConnected;
    /**
     * 网络状态接受器
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits Wi-Fi state actions, but only the connectivity action updates
            // the flag; the others are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or one that is not available, counts as disconnected.
                mIsNetworkConnected = activeNetInfo != null && activeNetInfo.isAvailable();
                dispatchNetworkChange();
            }
        }
    };

    public interface OnNetworkChangeListener {

        void OnNetworkChange(boolean netAvailable);
    }

    private NetworkManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
        return mInstance;
    }

    public void startReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // Any failure is printed and swallowed, and the flag then keeps its last value.
            mContext.registerReceiver(mNetworkReceiver, filter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public void stopMonitor() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here, so a second call only prints the exception.
            mContext.unregisterReceiver(mNetworkReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 是否 可以用
     */
    public boolean isNetAvailable() {
        return mIsNetworkConnected;
    }

    public void registerNetworkChangeListener(OnNetworkChangeListener listener) {
        synchronized (mListeners) {
            // Duplicates are ignored; a new listener is told the current state at once, while the
            // lock is still held.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
                listener.OnNetworkChange(mIsNetworkConnected);
            }
        }
    }

    public void unRegisterNetworkChangeListener(OnNetworkChangeListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * 调度  通知到 各个注册的
     */
    private void dispatchNetworkChange() {
        synchronized (mListeners) {
            for (OnNetworkChangeListener listener : mListeners) {
                // Null entries are skipped.
                if (listener != null) {
                    listener.OnNetworkChange(mIsNetworkConnected);
                }
            }
        }
    }
}
