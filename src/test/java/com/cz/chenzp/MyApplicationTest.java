/*
 * Builds a bare MyApplication by hand on the Robolectric host's base context and runs its
 * onCreate, after clearing the singletons and Fresco so that the setup runs from scratch. The test
 * then checks the effects one at a time: the application instance, the HTTP layer's host and
 * factory, Fresco, the started time service, AppLog output, the connectivity receiver, and the
 * push registration and notification builder. The main looper is idled after onCreate and again
 * after the broadcast so that posted work runs before the checks.
 */
package com.cz.chenzp;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.cc.common.manager.NetworkManager;
import com.bririvan.cc.common.net.HttpControllerManager;
import com.bririvan.cc.common.net.factorys.RetrofitControllerFactory;
import com.bririvan.cc.common.utils.AppLog;
import com.cz.chenzp.manager.AppConfigManager;
import com.cz.chenzp.service.ServerTimeService;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication.onCreate sets up the HTTP layer on HOST, Fresco, the network monitor and
 * push, and starts ServerTimeService. The app is started bare (no host part) on fresh singletons,
 * as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsUpHttpFrescoNetworkMonitorAndPush() {
        Application host = RuntimeEnvironment.getApplication();
        // Clearing the static singletons makes getInstance build new objects tied to this app
        // instead of returning ones left over from earlier startup in the same process.
        ReflectionHelpers.setStaticField(AppConfigManager.class, "sAppConfigManager", null);
        ReflectionHelpers.setStaticField(NetworkManager.class, "mInstance", null);
        // Shutting Fresco down first means hasBeenInitialized below can only be true because of
        // this onCreate.
        Fresco.shutDown();
        AppLog.setDebug(false);
        ShadowLog.clear();
        MyApplication app = new MyApplication();
        // attachBaseContext is protected, so it is called reflectively; a ContextWrapper with no
        // base context has nothing to delegate its system calls to.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, host.getBaseContext()));

        app.onCreate();
        // Runs the work onCreate posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(app, MyApplication.getInstance());
        assertEquals("http://appapi.example/", AppConfigManager.HOST);
        assertEquals(AppConfigManager.HOST, HttpControllerManager.instance().host());
        assertTrue(HttpControllerManager.instance().getFactory() instanceof RetrofitControllerFactory);
        assertTrue(Fresco.hasBeenInitialized());
        // The host records startService calls instead of running them, and the next one recorded
        // must be ServerTimeService.
        assertEquals(ServerTimeService.class.getName(),
                shadowOf(host).getNextStartedService().getComponent().getClassName());
        AppLog.d("started");
        assertEquals("started", ShadowLog.getLogsForTag("AppLog").get(0).msg);

        // The connectivity receiver is registered: a broadcast updates the monitor.
        NetworkManager network = NetworkManager.getInstance(host);
        // The monitor reports no network until a connectivity broadcast arrives.
        assertFalse(network.isNetAvailable());
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The state changes after the broadcast, which shows a registered receiver handled it.
        assertTrue(network.isNetAvailable());

        // Push: registration reached the app's receiver, the builder is registered under id 1
        // and its view ids exist in its layout.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream()
                .anyMatch(log -> log.msg.contains("cn.jpush.android.intent.REGISTRATION")));
        // The push library's builders live in a static map keyed by builder id, read here through
        // reflection.
        Map<Integer, Object> builders = ReflectionHelpers.getStaticField(JPushInterface.class, "sBuilders");
        Object builder = builders.get(1);
        assertNotNull(builder);
        int layout = ReflectionHelpers.getField(builder, "mLayout");
        assertEquals(R.layout.layout_push_notify, layout);
        // Inflating the builder's layout and looking up its icon, title and text ids checks that
        // those ids belong to this layout and have the matching view types.
        View view = LayoutInflater.from(host).inflate(layout, null);
        assertTrue(view.findViewById(ReflectionHelpers.<Integer>getField(builder, "mIconId")) instanceof ImageView);
        assertTrue(view.findViewById(ReflectionHelpers.<Integer>getField(builder, "mTitleId")) instanceof TextView);
        assertTrue(view.findViewById(ReflectionHelpers.<Integer>getField(builder, "mTextId")) instanceof TextView);
    }
}
