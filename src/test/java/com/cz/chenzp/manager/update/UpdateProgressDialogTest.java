package com.cz.chenzp.manager.update;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririvan.cc.common.events.Event;
import com.cz.chenzp.R;
import com.cz.chenzp.ui.activitys.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update dialog's start button downloads the served APK with progress in the dialog
 * and the notification, then checks the signature and hands the file to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateProgressDialogTest {

    /**
     * The id under which the dialog posts its progress notification; download and the assertions
     * look it up by this id.
     */
    private static final int NOTIFY_ID = 101030;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Actions of every Event posted on the default EventBus after setUp registers, in order.
     */
    private final List<String> events = new ArrayList<>();
    private byte[] apk;
    private BackendServer server;
    private ActivityController<SplashActivity> controller;
    private Dialog dialog;
    /** What the dialog's progress text and the notification (text@bar) showed, in turn. */
    private final List<String> dialogSteps = new ArrayList<>();
    private final List<String> notifySteps = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // 200 KiB from a fixed seed gives the same bytes every run and is large enough to produce
        // several progress steps; the first test needs more than three.
        apk = new byte[200 * 1024];
        new Random(4).nextBytes(apk);
        Path file = Files.createTempFile("served", ".apk");
        Files.write(file, apk);
        file.toFile().deleteOnExit();
        server = new BackendServer(102, 100, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The config request is answered off the main thread, so the loop alternates draining the
        // looper with short sleeps, for up to 20 s, until the update dialog with its start button
        // exists.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        } while ((dialog == null || dialog.findViewById(R.id.start) == null) && System.currentTimeMillis() < end);
        // Registered only after the splash is set up, so events holds only what the download
        // itself posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        // The server is stopped before the proxy properties are cleared; the failure test stops it
        // earlier as well.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Subscribe
    public void onEvent(Event event) {
        // Reads the event's mAction field by reflection and keeps it as the recorded action.
        events.add(ReflectionHelpers.<String>getField(event, "mAction"));
    }

    @Test
    public void matchingApkIsDownloadedWithProgressAndInstalled() throws Exception {
        sign(new Signature("0a0b0c"));

        download();

        // The dialog counts up from 0% to 100%; the notification shows the start text, then the
        // same percentages on its text and bar, then the completion text, and is removed.
        assertEquals("0%", dialogSteps.get(0));
        assertEquals("100%", dialogSteps.get(dialogSteps.size() - 1));
        assertTrue(dialogSteps.toString(), dialogSteps.size() > 3);
        for (int i = 1; i < dialogSteps.size(); i++) {
            assertTrue(percent(dialogSteps.get(i)) > percent(dialogSteps.get(i - 1)));
        }
        assertEquals("WebShell is downloading the update@0", notifySteps.get(0));
        assertEquals("Download complete@100", notifySteps.get(notifySteps.size() - 1));
        for (String middle : notifySteps.subList(1, notifySteps.size() - 1)) {
            // The back-reference requires the text's number to equal the bar value, e.g. "37%@37"
            // passes and "37%@36" fails.
            assertTrue(middle, middle.matches("(\\d+)%@\\1"));
        }
        // The notification is removed once the download completes.
        assertNull(notifications().getNotification(NOTIFY_ID));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content Uri from this file provider with a read grant, not a file
        // Uri.
        assertEquals("com.wz.wenzhuan.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The provider resolves the Uri to the downloaded file.
        try (Cursor cursor = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("WebShell.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
    }

    @Test
    public void mismatchedSignatureIsRefused() throws Exception {
        sign(new Signature("0d0e0f"));

        download();

        // A refused signature still leaves the full download on disk.
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installNotAllowedPromptsAndOpensUnknownSourcesSettings() throws Exception {
        sign(new Signature("0a0b0c"));
        // Turns off permission to install from unknown sources, so the finished download leads to
        // the prompt instead of the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);

        download();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限",
                ((TextView) prompt.findViewById(R.id.show_txt)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        prompt.findViewById(R.id.app_yes).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.wz.wenzhuan", settings.intent.getDataString());
        // The settings screen is opened for a result with request code 10086 and a package: Uri
        // for the app.
        assertEquals(10086, settings.requestCode);
    }

    @Test
    public void serverGoneFailsWithToastAndClosesDialog() throws Exception {
        // The proxy port now refuses connections, so the download fails as soon as it starts.
        server.stop();

        download();

        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
        // A failed download posts exactly one event, the dialog-dismiss action.
        assertEquals(Arrays.asList("action_upgrade_dialog_dismiss"), events);
        assertNull(notifications().getNotification(NOTIFY_ID));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void errorStatusFailsAndInstallsNothing() throws Exception {
        sign(new Signature("0a0b0c"));
        ReflectionHelpers.<UpdateProgressDialog>getField(controller.get(), "mUpdateProgressDialog")
                .setUrl("http://appapi.example/download/missing.apk");

        download();

        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unwritableApkFileFailsTheDownload() throws Exception {
        // Creating a directory with a child at the APK's path means the file cannot be opened for
        // writing.
        assertTrue(new File(apkFile(), "kept").mkdirs());

        download();

        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("action_upgrade_dialog_dismiss"), events);
    }

    /**
     * The installed app is signed with 0a0b0c and the downloaded archive with archiveSignature;
     * installing from unknown sources is allowed.
     */
    private void sign(Signature archiveSignature) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{archiveSignature};
        pm.setPackageArchiveInfo(apkFile().getAbsolutePath(), archive);
        pm.setCanRequestPackageInstalls(true);
    }

    /**
     * Taps the start button and runs the main looper one message at a time until the dialog
     * closes, noting what the dialog and the notification show after each message.
     */
    private void download() throws Exception {
        // Downloading runs off the main thread and posts its updates, so the loop runs one
        // main-looper message at a time to see every intermediate state, sleeping while nothing is
        // queued.
        dialog.findViewById(R.id.start).performClick();
        TextView progress = dialog.findViewById(R.id.progress);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // Stops when the dialog closes or after 20 s; the assertion below then fails if it is
        // still showing.
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            looper.runOneTask();
            note(dialogSteps, progress.getText().toString());
            Notification notification = notifications().getNotification(NOTIFY_ID);
            if (notification != null) {
                // The notification carries RemoteViews, so they are inflated into a throwaway
                // parent to read the status text and the bar.
                View view = notification.contentView.apply(app, new FrameLayout(app));
                note(notifySteps, ((TextView) view.findViewById(R.id.status)).getText()
                        + "@" + ((ProgressBar) view.findViewById(R.id.progressbar)).getProgress());
            }
        }
        assertFalse(dialog.isShowing());
        // Drains whatever is still queued after the dialog closes, so the install start or toast
        // is in place before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void note(List<String> steps, String shown) {
        // Skips empty text and repeats of the last entry, e.g. shown "5%", "5%", "6%" records
        // ["5%", "6%"].
        if (!shown.isEmpty() && (steps.isEmpty() || !steps.get(steps.size() - 1).equals(shown))) {
            steps.add(shown);
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private File apkFile() {
        // Where the dialog saves the APK: apk/WebShell.apk under the app's external cache
        // directory.
        return new File(app.getExternalCacheDir(), "apk/WebShell.apk");
    }

    private static int percent(String text) {
        // Turns a progress label into its number, e.g. "42%" gives 42.
        return Integer.parseInt(text.replace("%", ""));
    }
}
