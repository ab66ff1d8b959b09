/*
 * Tests the push broadcast receiver by faking the app's process importance and sending broadcasts
 * like the push SDK's. Only a notification-opened action while the process is cached starts an
 * activity: WebviewActivity, which when built from that intent loads the home URL saved in
 * preferences. A foreground process or any other push action starts nothing. appIn must run before
 * push, because the receiver reads the process list when the broadcast arrives.
 */
package com.cz.chenzp.receiver.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.cz.chenzp.R;
import com.cz.chenzp.ui.webview.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push notification opened while the app is in the background opens the saved home page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private static final String HOME = "http://h5.example/home";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedInBackgroundOpensWebviewOnSavedHomeUrl() {
        // The saved home URL is what the opened page must load, whatever the push extra names.
        PreferencesCommonUtils.putString(app, "key_home_url", HOME);
        // A cached process counts as background here, which is the only case that opens a page.
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"jumperpage\":\"order\",\"msgType\":1}");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The receiver starts the page from a non-activity context, hence the new-task flag
        // checked below.
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the activity from the very intent the receiver sent, to prove that intent is
        // enough to load the saved page.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        assertEquals(HOME, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void openedInForegroundOpensNothing() {
        PreferencesCommonUtils.putString(app, "key_home_url", HOME);
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Same push as the background test; only the importance differs, and nothing opens.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"jumperpage\":\"order\",\"msgType\":1}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherPushActionsOpenNothing() {
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // A custom message and a received (not opened) notification, both while in background,
        // open nothing.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"msgType\":2}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The app's process as the activity manager reports it. */
    private void appIn(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow then reports this single process, named after the app's package, as the
        // running one.
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** The push SDK's broadcast, limited to the app's package with the package as category. */
    private void push(String action, String extra) {
        // Category and package are set to the app's package, so the broadcast is limited to the
        // app's receiver.
        app.sendBroadcast(new Intent(action)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName()));
        // Runs the receiver, which is posted to the main looper, before the caller checks for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
