/*
 * Launches SplashActivity, then runs a polling loop that does the system's part. On each pass it
 * drains the main looper, creates and starts a service the app asked for, builds the activity that
 * a started intent names, and prints the visible text of the current screen and of its latest
 * showing dialog whenever that text changes. When the screen is unchanged, it clicks the first
 * pending tap text it can find. It sleeps 50 ms between passes and stops after two quiet seconds
 * or sixty seconds in all.
 */
package com.cz.chenzp;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cz.chenzp.ui.activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, with Robolectric as the host: the app's own MyApplication
 * (through HostApplication), then the launcher SplashActivity, then each activity and service the
 * app starts.
 * The loopers run until the screen has stayed the same for two seconds; -Dtap="text,text" clicks
 * the shown views with those texts in turn. Prints what each screen shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dbackend.port=8089
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        List<String> taps = new ArrayList<>();
        // The tap property is split on commas and empty pieces are dropped, so an unset property
        // yields no taps.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.isEmpty()) taps.add(tap);
        }
        String shown = "";
        long changed = System.currentTimeMillis();
        long end = changed + 60000;
        // There are two limits: the whole run stops 60000 ms after the start, and it ends early
        // once 2000 ms pass with neither a new screen nor a tap, since either one resets changed.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - changed < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(activity.getApplication()).getNextStartedService();
            if (service != null) {
                // getNextStartedService takes one recorded start per pass, so further services
                // wait for later passes; startCommand passes flags 0 and start id 1.
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
                System.out.println("service: " + type.getSimpleName());
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with a component becomes the new current activity, without the old one
            // being destroyed; an intent with no component is only printed.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } else if (next != null) {
                System.out.println("intent: " + next.toUri(0));
            }
            String screen = screen(activity);
            // Taps are tried only on a pass whose screen matches the last one printed, so each tap
            // lands on a screen that stayed the same for at least one pass.
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                changed = System.currentTimeMillis();
            } else if (!taps.isEmpty() && click(root(activity), taps.get(0))) {
                System.out.println("tapped: " + taps.remove(0));
                changed = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private static View root(Activity activity) {
        // A showing dialog receives the clicks in place of the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : "") + "\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) return;
        // A TextView with text is printed and not descended into, and Button labels count because
        // Button extends TextView; an empty TextView matches none of the branches and prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            out.append("  web: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean click(View view, String text) {
        if (!view.isShown()) return false;
        // contentEquals compares the whole text, so a partial match does not click; the first
        // match in depth-first order wins and stops the search.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
