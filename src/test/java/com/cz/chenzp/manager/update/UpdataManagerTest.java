/*
 * Tests UpdataManager against Robolectric shadows, with no real download taking place.
 * startDownload deletes any earlier copy of the APK and records exactly one request with the
 * system download manager. A simulated completion broadcast then starts the installer only when
 * the archive's signature matches the installed app's, and only once. Both tests share the
 * application and the file path, and each calls signArchive before complete so that the signature
 * lookup has data to read.
 */
package com.cz.chenzp.manager.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UpdataManager hands the APK download to the system download manager and starts the
 * installer on its completion broadcast when the file is signed like the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdataManagerTest {

    /**
     * The shadow download manager only records requests, so this host is never contacted; the URL
     * is just compared with the recorded request.
     */
    private static final String URL = "http://appapi.example/download/app.apk";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same path must come back as the request's destination and the installer's data, so this
     * name is where the test expects UpdataManager to save.
     */
    private final File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lineway.apk");

    @Test
    public void enqueuesDownloadAndInstallsOnceOnCompletion() throws Exception {
        // Leaves a one-byte file in place first, so the later check that it no longer exists
        // proves startDownload removed it.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});

        new UpdataManager(app).startDownload(URL);

        // An older file is removed so the system manager saves under the expected name.
        assertFalse(apk.exists());
        // The shadow keeps every enqueued request, so the count and request 0 show what
        // startDownload handed over.
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(Uri.parse(URL), request.getUri());
        assertEquals(Uri.fromFile(apk), request.getDestination());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, request.getNotificationVisibility());

        // Nothing writes the file during the test, so the test writes it itself, standing in for a
        // finished download before the completion broadcast.
        Files.write(apk.toPath(), new byte[]{2});
        // Same signature as the installed app (see signArchive), so this completion should start
        // the installer.
        signArchive(new Signature("0a0b0c"));
        complete();

        // getNextStartedActivity pops the recorded start, so the later null check sees only starts
        // made after this point.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The receiver is gone after the first completion.
        complete();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mismatchedSignatureStartsNoInstaller() throws Exception {
        new UpdataManager(app).startDownload(URL);
        Files.write(apk.toPath(), new byte[]{2});
        // Differs from the installed app's signature, so the completion below must start nothing.
        signArchive(new Signature("0d0e0f"));

        complete();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The installed app is signed with 0a0b0c, the downloaded file with signature. */
    private void signArchive(Signature signature) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The installed package's signatures are set here so the comparison has something on the
        // app side.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        // The archive info is keyed by absolute path, so the lookup only hits if UpdataManager
        // reads the same file as apk.
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private void complete() {
        // Sends the completion broadcast with download id 0 as its extra.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Broadcast delivery is posted to the main looper, so it is drained here before the caller
        // checks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
