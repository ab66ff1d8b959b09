/*
 * Robolectric tests of the string-masking and number-format helpers and of the touch scale effect.
 * The touch test dispatches real down and up events and advances the main looper so the press
 * animations finish before scale and alpha are read.
 */
package com.bririvan.cc.common.utils;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The library's helpers (masks, number format, press effect). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void masksAndFormats() {
        assertEquals("138********", Utils.handlerMobile("13812345678"));
        assertEquals("", Utils.handlerMobile(""));
        assertEquals("110***********1234X", Utils.handlerIdentify("11010119900101234X"));
        // Inputs too short to mask come back unchanged here, while a short order number comes back
        // empty.
        assertEquals("12345", Utils.handlerIdentify("12345"));
        assertEquals("202****5678", Utils.handlerOrderNo("2024000012345678"));
        assertEquals("", Utils.handlerOrderNo("1234567"));
        // The thousands comma is dropped and the result is padded to two decimals; empty input
        // gives 0.00.
        assertEquals("1234.50", Utils.formatDoubleSecond("1,234.5"));
        assertEquals("0.00", Utils.formatDoubleSecond(""));
    }

    @Test
    public void touchScaleEffectShrinksOnPressAndRestoresOnRelease() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        UIUtil.addViewTouchScaleEffect(view);
        touch(view, MotionEvent.ACTION_DOWN);
        // While pressed, the view is scaled to 0.95 and faded to 0.7; on release both return to 1.
        assertEquals(0.95f, view.getScaleX(), 0.001f);
        assertEquals(0.7f, view.getAlpha(), 0.001f);
        touch(view, MotionEvent.ACTION_UP);
        assertEquals(1f, view.getScaleY(), 0.001f);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Advancing the looper by 500 ms lets the scale and alpha animations finish before the
        // test reads their end values.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
