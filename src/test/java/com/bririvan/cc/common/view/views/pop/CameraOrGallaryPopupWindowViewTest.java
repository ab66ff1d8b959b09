/*
 * Opens the camera-or-gallery popup three times from the page's decor view and taps a different
 * item each time. Each pass checks that the page window dims to half alpha while the popup shows
 * and returns to full alpha once it closes. Only the camera and picture items reach the callback,
 * with positions 0 and 1; the dismiss item closes the popup without reporting. The trigger view is
 * disabled as soon as it is registered and is enabled again by the end.
 */
package com.bririvan.cc.common.view.views.pop;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bririvan.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The camera / gallery menu dims the page, reports the item and closes. */
@RunWith(RobolectricTestRunner.class)
public class CameraOrGallaryPopupWindowViewTest {

    @Test
    public void itemClickReportsPositionAndDismissRestoresPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button trigger = new Button(activity);
        List<Integer> picked = new ArrayList<>();
        CameraOrGallaryPopupWindowView menu = new CameraOrGallaryPopupWindowView(activity, 300, 200);
        menu.setCallBack(picked::add);
        menu.setClickView(trigger);
        assertFalse(trigger.isEnabled());

        int[] items = {R.id.tv_from_camera, R.id.tv_from_picture, R.id.tv_dissmiss};
        for (int item : items) {
            menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // The popup Robolectric recorded last; nothing else in this test opens one, so it is
            // this menu.
            PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(window.isShowing());
            assertEquals(300, window.getWidth());
            assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
            window.getContentView().findViewById(item).performClick();
            assertFalse(window.isShowing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        }
        assertEquals(List.of(0, 1), picked);
        assertTrue(trigger.isEnabled());
    }
}
