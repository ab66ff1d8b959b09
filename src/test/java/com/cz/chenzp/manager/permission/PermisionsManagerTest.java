/*
 * Tests PermisionsManager through WebviewActivity. A share request from the page's JavaScript
 * bridge, or a direct requestPermision call, makes the activity ask for permissions, and answer
 * replays the user's reply through the activity's result dispatch. A grant leads on to the share
 * popup. A denial that may not be asked again shows a prompt popup whose buttons either open the
 * app's settings screen or report a cancel, while a denial that may still be asked again shows
 * nothing and reports false. The prompt's text size is checked separately at a fixed density.
 */
package com.cz.chenzp.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.chenzp.R;
import com.cz.chenzp.ui.webview.JavaScriptObject;
import com.cz.chenzp.ui.webview.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage permission the share asks for, and the settings prompt after a permanent
 * denial. The system answers through the activity's onRequestPermissionsResult.
 */
@RunWith(RobolectricTestRunner.class)
public class PermisionsManagerTest {
    /**
     * The JSON passed to actionMutual; the first test shows it leads to a storage permission
     * request and, once granted, the share popup.
     */
    private static final String SHARE = "{\"action\":\"102\",\"shareType\":1,\"shareImages\":[]}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedAnswerShowsTheSharePopup() {
        WebviewActivity a = start();
        js(a).actionMutual(SHARE);
        // Idling runs any main-thread work the call posted before the recorded request is
        // inspected.
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // No popup exists before the answer, so the one that appears afterwards comes from the
        // grant.
        assertNull(shadowOf(app).getLatestPopupWindow());
        answer(a, PackageManager.PERMISSION_GRANTED);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.share_qq));
    }

    @Test
    public void permanentDenialShowsPromptWhoseButtonOpensAppSettings() {
        WebviewActivity a = start();
        js(a).actionMutual(SHARE);
        idle();
        // No rationale flag is set for storage, so this denial counts as one that may not be asked
        // again, and the prompt appears.
        answer(a, PackageManager.PERMISSION_DENIED);
        View prompt = prompt();
        assertEquals("温馨提示", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((TextView) prompt.findViewById(R.id.dialog_msg)).getText().toString().contains("读写设备信息"));
        // The confirm button closes the prompt and starts the app details settings for a result,
        // with the package URI and APP_SETTING_CODE.
        prompt.findViewById(R.id.dialog_ok_layout).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        ShadowActivity.IntentForResult settings = settingsOpened(a);
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(PermisionsManager.APP_SETTING_CODE, settings.requestCode);
    }

    @Test
    public void decliningThePromptCallsOnCancleSetting() {
        WebviewActivity a = start();
        List<String> calls = new ArrayList<>();
        // Both the cancel layout and the close icon are tried, each on a fresh request and prompt,
        // and each must report onCancleSetting once.
        for (int button : new int[]{R.id.dialog_cancel_layout, R.id.iv_cancel}) {
            PermisionsManager.instance().requestPermision(a, recorder(calls), Manifest.permission.CAMERA);
            answer(a, PackageManager.PERMISSION_DENIED);
            prompt().findViewById(button).performClick();
            assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        }
        assertEquals(Arrays.asList("cancel", "cancel"), calls);
        // Neither cancel path opened the settings screen.
        assertNull(settingsOpened(a));
    }

    @Test
    public void denialThatMayBeAskedAgainGetsNoPromptAndPartialGrantReportsFalse() {
        WebviewActivity a = start();
        // Storage is already granted and camera is marked as one that may be asked again, so
        // denying camera brings no prompt, and with only one of the two granted the result is
        // false.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<String> calls = new ArrayList<>();
        PermisionsManager.instance().requestPermision(a, recorder(calls),
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(a, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(app).getLatestPopupWindow());
        // onResult(false) runs once and onCancleSetting not at all.
        assertEquals(Arrays.asList("result false"), calls);
    }

    @Test
    public void fragmentFormOpensAppSettingsFromThePrompt() {
        WebviewActivity a = start();
        Fragment fragment = new Fragment();
        // The fragment form still records its request on the host activity, which is why answer
        // and settingsOpened are given a.
        a.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        List<String> calls = new ArrayList<>();
        PermisionsManager.instance().requestPermision(fragment, recorder(calls), Manifest.permission.CAMERA);
        answer(a, PackageManager.PERMISSION_DENIED);
        prompt().findViewById(R.id.dialog_ok_layout).performClick();
        assertEquals("package:" + app.getPackageName(), settingsOpened(a).intent.getDataString());
        // Choosing settings calls neither onResult nor onCancleSetting.
        assertTrue(calls.isEmpty());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void promptMessageSizeIsScaledOnce() {
        // At xhdpi one sp is two pixels at the default font scale, so 14 becomes 28; a value of 56
        // would mean the size was scaled twice.
        assertEquals(28f, new PopupDialog(app).setTextSize(14).mMessage.getTextSize(), 0f); // 14 sp at xhdpi
    }

    // ---- helpers ----

    private WebviewActivity start() {
        Intent intent = new Intent(app, WebviewActivity.class).putExtra(WebviewActivity.KEY_URL, "http://h5.example/home");
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static JavaScriptObject js(Activity a) {
        // Reads the JavaScript interface the activity added to its WebView under the name
        // wenzhuan; calling it directly skips any page script.
        return (JavaScriptObject) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("wenzhuan");
    }

    /**
     * The user answers the last system permission request with result for every permission; the
     * answer comes back to the activity the way the system's request screen returns it.
     */
    private static void answer(Activity a, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Every requested permission gets the same result; for example, two denied permissions
        // give {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The requestPermissions who-string sends the result down the activity's internal
        // permission channel, which delivers it to onRequestPermissionsResult.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        idle();
    }

    private View prompt() {
        // Checks that the latest popup is showing before returning its content.
        PopupWindow prompt = shadowOf(app).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        return prompt.getContentView();
    }

    /** The app-settings screen the activity started for a result, or null. */
    private static ShadowActivity.IntentForResult settingsOpened(Activity a) {
        ShadowActivity.IntentForResult started;
        // Consumes the recorded starts in order and skips any that are not the app details
        // settings screen; starts passed over here are gone for later calls.
        while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.intent.getAction())) return started;
        }
        return null;
    }

    private static PermisionsManager.PermistionResult recorder(final List<String> calls) {
        // Records onResult as "result true" or "result false" and onCancleSetting as "cancel", in
        // call order.
        return new PermisionsManager.PermistionResult() {
            @Override
            public void onResult(boolean success) {
                calls.add("result " + success);
            }

            @Override
            public void onCancleSetting() {
                calls.add("cancel");
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
