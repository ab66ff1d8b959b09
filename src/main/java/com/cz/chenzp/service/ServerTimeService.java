/*
 * Runs as a foreground service whose job is to ask the server for the current time. onCreate moves
 * the service to the foreground and creates the presenter once. Each later start request reaches
 * onStartCommand, which fires a new request through that presenter. Binding is refused, since
 * onBind returns null.
 */
package com.cz.chenzp.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bririvan.cc.common.utils.AppLog;
import com.cz.chenzp.constans.TagConstants;
import com.cz.chenzp.net.presenters.ServiceTimePresenter;

public class ServerTimeService extends Service {

    private ServiceTimePresenter      mServiceTimePresenter;

    private static final int SERVICE_ID = 0xbb;

    @Override

    public void onCreate() {

        super.onCreate();

        // Moved to the foreground before the presenter is built, using a blank notification.
        startForeground(SERVICE_ID, new Notification());

        mServiceTimePresenter = new ServiceTimePresenter(getApplicationContext());

    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {

        if (mServiceTimePresenter != null) {

            mServiceTimePresenter.requestServerTime();

        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        AppLog.e(TagConstants.TEST_TAG, "ServerTimeService==onDestroy");

    }

    @Nullable

    @Override

    public IBinder onBind(Intent intent) {

        return null;

    }

}
