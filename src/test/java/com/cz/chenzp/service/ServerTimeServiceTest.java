package com.cz.chenzp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting ServerTimeService asks the backend stand-in for its time, and the answer's
 * timestamp gives the saved clock offset (local minus server).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeServiceTest {

    private BackendServer server;
    private ServiceController<ServerTimeService> controller;

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startSavesServerClockOffset() throws Exception {
        server = new BackendServer(101, 100, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("common_preferences", Context.MODE_PRIVATE);
        // Taken before the service starts, so the elapsed time measured later bounds any gap
        // between the server's clock and the local one.
        long before = System.currentTimeMillis();

        controller = Robolectric.buildService(ServerTimeService.class).create().startCommand(0, 1);

        // Hold the answer for 100 ms once it has arrived, so the local clock is at least that far
        // past the server's.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The first idle lets the service send its request; the loop then waits for the answer to
        // be posted back to the main looper.
        looper.idle();
        long end = before + 20000;
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // Handles the answer only now, at least 100 ms after the server stamped it.
        looper.idle();
        long elapsed = System.currentTimeMillis() - before;

        assertEquals("POST", server.lastRequest().method);
        assertEquals("/AppApi/servertime", server.lastRequest().path);
        long dif = prefs.getLong("key_server_time_dif", -1);
        // E.g. with 180 ms elapsed, an offset of 130 passes while 90 or 200 fails; the default -1
        // means nothing was saved.
        assertTrue("offset " + dif, dif >= 100 && dif <= elapsed);
    }
}
