/*
 * Drives each of the library's static dialog factories inside a Robolectric activity and checks
 * what each dialog shows and how its buttons behave. The shared listeners yes and no each append a
 * tag plus the clicked dialog's hash to calls, so the order of entries in calls follows the order
 * of clicks and ties each click to the dialog that got it. The first test clicks the five dialogs
 * in array order, so entry i of calls belongs to dialogs[i]. The second checks how empty or null
 * button text and the update switch follow the arguments, and the third checks that the tech
 * dialog reuses one showing instance.
 */
package com.bririvan.cc.common.view.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.utils.WindowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The library's dialogs, shown as callers show them, and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class BririVanDialogTest {

    /**
     * Records every listener call in order; JUnit builds a new test instance for each test method,
     * so entries never carry over between tests.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * The dialog's hashCode tags each entry, so an assertion can tell which dialog's button fired;
     * for example, a dialog whose hash is 123 records "yes:123".
     */
    private final DialogInterface.OnClickListener yes = (d, which) -> calls.add("yes:" + d.hashCode());
    private final DialogInterface.OnClickListener no = (d, which) -> calls.add("no:" + d.hashCode());

    @Test
    public void fiveDialogsShowTheirTextAndRunAButtonThenClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The position of each dialog in this array must match its message suffix, m0 to m4,
        // because the loop expects the text "m" + i.
        Dialog[] dialogs = {
                BririVanDialog.showUpdateVersionDialog(activity, "m0", "Yes", "No", yes, no, null),
                BririVanDialog.showFingerAlertDialog(activity, R.mipmap.icon_logo, "T", "m1", "Yes", "No", yes, no),
                BririVanDialog.showAlertDialog(activity, "m2", "Yes", "No", yes, no),
                BririVanDialog.showSystemAlertDialog(activity, "m3", "Yes", "No", yes, no),
                BririVanDialog.showVoiceDialog(activity, "T", "m4", "Yes", "No", yes, no)};
        // Even indexes click yes and odd ones click no, so calls ends as yes, no, yes, no, yes;
        // calls.get(i) lines up because each pass adds one entry.
        for (int i = 0; i < dialogs.length; i++) {
            Dialog d = dialogs[i];
            assertTrue(d.isShowing());
            assertEquals("m" + i, text(d, R.id.show_txt));
            assertEquals("No", text(d, R.id.app_no));
            // Each dialog's window is 70% of the screen width, truncated to int; on a screen 1080
            // pixels wide that is (int) 756.0 = 756.
            assertEquals((int) (WindowUtils.getScreenWidth(activity) * 0.7), d.getWindow().getAttributes().width);
            d.onBackPressed(); // not cancelable
            // The dialog is still up after back, so the button click below is what closes it.
            assertTrue(d.isShowing());
            d.findViewById(i % 2 == 0 ? R.id.app_yes : R.id.app_no).performClick();
            assertEquals((i % 2 == 0 ? "yes:" : "no:") + d.hashCode(), calls.get(i));
            // One button click both runs its listener and dismisses the dialog.
            assertFalse(d.isShowing());
        }
        // With a null switch listener as its last argument, the update dialog hides its remind
        // switch.
        assertEquals(View.GONE, dialogs[0].findViewById(R.id.update_swich).getVisibility());
        // The finger dialog shows its title, while the plain alert dialog, which is given no
        // title, hides it.
        assertEquals(View.VISIBLE, dialogs[1].findViewById(R.id.show_title).getVisibility());
        assertEquals(View.GONE, dialogs[2].findViewById(R.id.show_title).getVisibility());
        // The system alert variant differs from the plain alert in its window type, which it sets
        // to TYPE_SYSTEM_ALERT.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialogs[3].getWindow().getAttributes().type);
        assertEquals("T", text(dialogs[4], R.id.show_title));
    }

    @Test
    public void buttonsAndSwitchFollowTheArguments() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty yes text and null no text hide both buttons, even though a listener is passed for
        // each.
        Dialog finger = BririVanDialog.showFingerAlertDialog(activity, R.mipmap.icon_logo, "", "m", "", null, yes, no);
        assertEquals(View.GONE, finger.findViewById(R.id.app_yes).getVisibility());
        assertEquals(View.GONE, finger.findViewById(R.id.app_no).getVisibility());
        // the remind switch starts at the stored choice; only the user's change is reported
        activity.getSharedPreferences("common_preferences", 0).edit().putBoolean("key_remind_version_update", true).commit();
        CheckBox box = BririVanDialog.showUpdateVersionDialog(activity, "m", "Update", null, yes, no,
                (button, checked) -> calls.add(checked)).findViewById(R.id.update_swich);
        assertTrue(box.isShown() && box.isChecked());
        // The click flips the box to false; calls then holds only false, which shows that setting
        // the stored state at creation did not fire the listener.
        box.performClick();
        assertEquals(List.of(false), calls);
    }

    @Test
    public void techDialogKeepsOneShowingDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance hands back a shared object, so the dialog it holds persists across
        // showDialog calls.
        BririVanTechDialog tech = BririVanTechDialog.getInstance();
        Dialog first = tech.showDialog(activity, R.mipmap.icon_logo, "Title", "msg", "OK", null, yes, no);
        assertEquals(View.GONE, first.findViewById(R.id.app_no).getVisibility());
        // While the first dialog is showing, a second showDialog call returns that same dialog
        // rather than building a new one.
        assertSame(first, tech.showDialog(activity, 0, "Other", "other", "A", "B", null, null));
        // setMsg rewrites the message view of the dialog the instance currently holds.
        tech.setMsg("changed");
        assertEquals("changed", text(first, R.id.show_txt));
        first.findViewById(R.id.app_yes).performClick();
        assertEquals(List.of("yes:" + first.hashCode()), calls);
        assertFalse(first.isShowing());

        // Once the first dialog has been closed by its button, showDialog builds a new one.
        Dialog second = tech.showDialog(activity, R.mipmap.icon_logo, null, "again", "OK", "No", yes, no);
        assertNotSame(first, second);
        // hideDialog dismisses whichever dialog the instance holds at that moment.
        tech.hideDialog();
        assertFalse(second.isShowing());
    }

    /**
     * Expects a TextView with that id in the dialog; a missing view or another view type makes
     * this throw.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
