/*
 * Robolectric tests of the network monitor, countdown and font managers; each drives the main
 * looper by hand, so broadcasts and timed messages run only when a test idles it. The network test
 * counts listener calls across changes, the countdown test checks ticks against a simulated clock,
 * and the font test checks that Typeface objects are shared.
 */
package com.bririvan.cc.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 17: network monitor started by the app, countdown, fonts from assets. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkChangeReachesListenerUntilUnregistered() {
        // Collects each state the listener is told, in order.
        List<Boolean> states = new ArrayList<>();
        NetworkManager.OnNetworkChangeListener listener = states::add;
        NetworkManager manager = NetworkManager.getInstance(app); // started by the app's init
        manager.registerNetworkChangeListener(listener);
        // The second registration of the same listener must add no extra call.
        manager.registerNetworkChangeListener(listener);
        assertEquals(1, states.size()); // told the current state once

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the next connectivity change must report false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        change();
        // A connected Wi-Fi network, for the change that follows the Wi-Fi broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE")); // Wi-Fi actions alone change nothing
        shadowOf(Looper.getMainLooper()).idle();
        change();
        // Index 0 is the state given at registration; the two changes add false then true.
        assertEquals(List.of(false, true), states.subList(1, states.size()));
        assertTrue(manager.isNetAvailable());

        manager.unRegisterNetworkChangeListener(listener);
        change();
        // Still three: the initial call and the two changes, nothing after unregistering.
        assertEquals(3, states.size());
    }

    /** A monitor first asked for from an activity keeps the application, not the activity. */
    @Test
    public void monitorFirstAskedFromAnActivityKeepsTheApplication() {
        // Clears the singleton so the next getInstance builds a new monitor from the activity.
        ReflectionHelpers.setStaticField(NetworkManager.class, "mInstance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the private mContext field to compare it with the application.
        assertSame(app, ReflectionHelpers.getField(NetworkManager.getInstance(activity), "mContext"));
    }

    @Test
    public void countdownTicksEachIntervalThenFinishesAndStopPauses() {
        List<String> events = new ArrayList<>();
        TimeCountManager.TimeCountListener listener = new TimeCountManager.TimeCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        // 3000 ms ticking each 1000 ms: ticks at 0, 1000 and 2000 ms give 3000, 2000 and 1000, and
        // finish comes at 3000 ms.
        TimeCountManager.getInstance().setTime(3000).setTimeCountListener(listener).startCount();
        idleFor(2000);
        assertEquals(List.of("3000", "2000", "1000"), events);
        idleFor(1000);
        assertEquals(List.of("3000", "2000", "1000", "finish"), events);

        events.clear();
        TimeCountManager paused = TimeCountManager.getInstance().setTime(1000, 500).setTimeCountListener(listener);
        paused.startCount();
        // Idling for 0 runs only what is due now, the first tick of 1000.
        idleFor(0);
        paused.stop(); // pauses; a new start goes on from what is left
        idleFor(5000);
        // The expected list has a single 1000 and nothing during the 5000 ms pause, so the resumed
        // count goes on from what was left, with a 500 tick then finish.
        paused.startCount();
        idleFor(1000);
        assertEquals(List.of("1000", "500", "finish"), events);
    }

    @Test
    public void typefacesLoadFromAssetsOnceEach() {
        TypeFaceManager fonts = TypeFaceManager.getInstance(app);
        TextView first = new TextView(app), second = new TextView(app), other = new TextView(app);
        fonts.setTypeFace(first, TypeFaceManager.TYPEFACE.DSDigitalBold);
        fonts.setTypeFace(second, TypeFaceManager.TYPEFACE.DSDigitalBold);
        fonts.setTypeFace(other, TypeFaceManager.TYPEFACE.BerthodlAkzidensGroteskCn);
        // The same enum value must yield the same Typeface object, so each font is loaded once;
        // the fields are readable directly because the test shares the package.
        assertSame(fonts.mDSDigitalBold, first.getTypeface());
        assertSame(fonts.mDSDigitalBold, second.getTypeface());
        assertSame(fonts.mBerthodlAkzidensGroteskCn, other.getTypeface());
        assertNotSame(first.getTypeface(), other.getTypeface());
    }

    /**
     * Sends the system connectivity broadcast and idles the main looper so the receiver has run
     * before the test checks.
     */
    private void change() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the simulated main-looper clock, running every message due within that time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
