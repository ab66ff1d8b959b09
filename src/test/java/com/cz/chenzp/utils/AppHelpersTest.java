/*
 * Checks three helper classes under Robolectric. TimeTool's duration formats are traced with one
 * fixed duration. LinkUtils' activity starts are read back from the activity shadow's queue of
 * started intents. PageInfoUtils.getMetaData is read against the application's manifest and
 * against a package installed with no meta-data.
 */
package com.cz.chenzp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's helpers (time formats, page jumps, manifest meta-data). */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    /**
     * Empty activity used only as the class named in started intents. It is never launched.
     */
    public static class Target extends Activity {
    }

    @Test
    public void timeToolFormats() {
        // 90,061,000 ms is 86,400 s plus 3,600 s plus 61 s. getDifference counts whole hours, so
        // the day shows up as 25 h.
        long dayPlus = 90_061_000L; // 1 day 1 h 1 min 1 s
        assertEquals("1天01时01分01秒", TimeTool.getDiffTime(dayPlus));
        assertEquals("25时01分01秒", TimeTool.getDifference(0, dayPlus));
        // 3,725,000 ms is 3,725 s, which is 62 min 5 s. This format does not carry minutes into
        // hours.
        assertEquals("62:05", TimeTool.getTimeDown(3_725_000L));
        assertEquals("01:05", TimeTool.formatTime(65_000));
        // Days, hours, minutes and seconds, each shown as two digits.
        assertEquals("01:01:01:01", TimeTool.formatTimeDay(dayPlus));
    }

    @Test
    public void linkUtilsStartsPagesWithTheirData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        LinkUtils.startOtherActivity(activity, Target.class, "{\"id\":1}");
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Target.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"id\":1}", intent.getStringExtra("key_jsondata"));
        // With empty JSON text, no key_jsondata extra is added at all.
        LinkUtils.startOtherActivity(activity, Target.class, "");
        assertFalse(shadow.getNextStartedActivity().hasExtra("key_jsondata"));

        LinkUtils.jumpActivity(activity, Target.class.getName(), Map.of("k", "v"));
        intent = shadow.getNextStartedActivity();
        assertEquals(Target.class.getName(), intent.getComponent().getClassName());
        assertEquals("v", intent.getStringExtra("k"));
        // An unknown class name and a null one both start nothing, and no exception reaches the
        // test.
        LinkUtils.jumpActivity(activity, "no.such.Page");
        assertNull(shadow.getNextStartedActivity());
        LinkUtils.jumpActivity(activity, null);
        assertNull(shadow.getNextStartedActivity());

        LinkUtils.startOtherActivityForResult(activity, Target.class, 9);
        assertEquals(9, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void metaDataGivesThePushChannelAndNullTextForAnAbsentKey() {
        assertEquals("developer-default", PageInfoUtils.getMetaData(RuntimeEnvironment.getApplication(), "JPUSH_CHANNEL"));
        assertEquals("null", PageInfoUtils.getMetaData(RuntimeEnvironment.getApplication(), "NO_SUCH_KEY"));

        PackageInfo plain = new PackageInfo();
        plain.packageName = "com.example.plain";
        plain.applicationInfo = new ApplicationInfo();
        plain.applicationInfo.packageName = plain.packageName;
        // Installed so the package manager finds this package, while its ApplicationInfo carries
        // no meta-data bundle.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plain);
        // The wrapper reports the new package name, so a lookup by getPackageName() reaches the
        // plain package instead of the app.
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.plain";
            }
        };
        assertEquals("null", PageInfoUtils.getMetaData(app, "JPUSH_CHANNEL")); // an app with no meta-data
    }
}
