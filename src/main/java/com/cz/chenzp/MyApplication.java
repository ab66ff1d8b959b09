/*
 * Application that makes itself reachable statically, sets up the app config, and starts the
 * server time service at launch.
 */
package com.cz.chenzp;

import android.app.Application;
import android.content.Intent;

import com.cz.chenzp.manager.AppConfigManager;
import com.cz.chenzp.service.ServerTimeService;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    /**
     * Null until onCreate runs.
     */
    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init so code run from init can already use getInstance.
        sInstance = this;
        AppConfigManager.getInstanc(this).init();
        startService(new Intent(this, ServerTimeService.class));
    }
}
