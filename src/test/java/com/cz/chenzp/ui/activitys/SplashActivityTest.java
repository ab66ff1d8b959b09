package com.cz.chenzp.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.cz.chenzp.R;
import com.cz.chenzp.ui.webview.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash asks the backend stand-in (through the proxy setting) for the config and routes
 * on its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String HOME = "http://appapi.example/web/index.html";

    private BackendServer server;
    private ActivityController<SplashActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        // server stays null when the retry test fails before it creates one.
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void upToDateOpensHomePage() {
        // Latest 101 matches the app's version code sent in the request, so no update dialog is
        // shown.
        SplashActivity splash = launch(101, 100);
        Intent next = nextActivity(splash);

        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HOME, next.getStringExtra(WebviewActivity.KEY_URL));
        assertTrue(splash.isFinishing());
        assertEquals(HOME, PreferencesCommonUtils.getString(splash, "key_home_url"));
        BackendServer.Recorded request = server.lastRequest();
        assertEquals("POST", request.method);
        assertEquals("/AppApi/initconfig", request.path);
        assertEquals("appapi.example", request.header("Host"));
        assertEquals("101", request.header("clientVersionCode"));
        assertEquals("android", request.header("clientType"));
        // The sign header must be 32 lowercase hex digits.
        assertTrue(request.header("sign").matches("[0-9a-f]{32}"));
        assertTrue(request.bodyText().contains("versioncode"));
        // The last dialog shown during loading is closed before the page opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionalUpdateCancelEntersApp() {
        SplashActivity splash = launch(102, 100);
        Dialog dialog = updateDialog();
        // 102 is above the app's 101 and the minimum of 100 is not, so cancel is labelled "下次再说"
        // and lets the user in.
        assertEquals("Version 102 is available (you have 101).", text(dialog, R.id.content));
        assertEquals("下次再说", text(dialog, R.id.cancel));

        dialog.findViewById(R.id.cancel).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(HOME, nextActivity(splash).getStringExtra(WebviewActivity.KEY_URL));
    }

    @Test
    public void forcedUpdateCancelFinishes() {
        // The minimum of 102 is above the app's 101, so the update is forced and cancel exits the
        // app.
        SplashActivity splash = launch(102, 102);
        Dialog dialog = updateDialog();
        assertEquals("退出app", text(dialog, R.id.cancel));

        dialog.findViewById(R.id.cancel).performClick();
        // Lets the posted finish run before the checks.
        idle();

        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedAnswerShowsRetryThatAsksAgain() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        proxy(port);
        SplashActivity splash = start();
        waitFor(() -> splash.findViewById(R.id.btn) != null && splash.findViewById(R.id.btn).isShown());
        TextView retry = splash.findViewById(R.id.btn);
        assertEquals("Try again", retry.getText().toString());
        assertEquals("网络连接异常，请检查您的网络!", ((TextView) splash.findViewById(R.id.msg)).getText().toString());

        server = new BackendServer(101, 100, null);
        server.start(port);
        retry.performClick();

        assertEquals(HOME, nextActivity(splash).getStringExtra(WebviewActivity.KEY_URL));
        assertEquals(1, server.requests().size());
    }

    private SplashActivity launch(int latest, int lowest) {
        server = new BackendServer(latest, lowest, null);
        proxy(server.start(0));
        return start();
    }

    private SplashActivity start() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static Dialog updateDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.start) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", text(dialog, R.id.title));
        return dialog;
    }

    private static Intent nextActivity(SplashActivity splash) {
        Intent[] next = new Intent[1];
        // A one-element array holds the intent, because a lambda cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that becomes true just
            // in time still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
