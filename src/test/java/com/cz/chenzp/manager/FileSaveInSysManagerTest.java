/*
 * Runs FileSaveInSysManager against a local HTTP server started for each test, with gallery
 * inserts recorded by GalleryShadow. Each test pairs a first save that downloads over HTTP with a
 * second that must be answered from Fresco's disk cache; the server's request count staying at one
 * shows no second download took place. waitFor polls a condition while idling the main looper,
 * because downloads finish off the main thread and post their results back.
 */
package com.cz.chenzp.manager;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.bririvan.cc.common.utils.frescoUtils.utils.CacheUtils;
import com.cz.chenzp.GalleryShadow;
import com.cz.chenzp.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web images saved through Fresco's pipeline and disk cache to the gallery or the cache,
 * images served by the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryShadow.class)
public class FileSaveInSysManagerTest {

    private BackendServer server;
    private String base;
    private Application app;
    private FileSaveInSysManager manager;

    @Before
    public void setUp() {
        server = new BackendServer(101, 100, null);
        // start(0) returns the port the server listens on, which makes up the base URL.
        base = "http://127.0.0.1:" + server.start(0);
        app = RuntimeEnvironment.getApplication();
        // the constructor, not instance(): the singleton keeps the first test's application
        manager = new FileSaveInSysManager(app);
        // The insert list is static, so it is cleared before each test.
        GalleryShadow.inserted.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesServedImageToPicturesAndMediaStoreThenAnswersFromCache() throws Exception {
        Uri uri = Uri.parse(base + "/images/photo.png");
        manager.saveImagesToPhotos(Arrays.asList(uri.toString()));
        // saveImagesToPhotos finishes asynchronously, and the gallery insert is the sign that the
        // file was written.
        waitFor(() -> inserts().size() == 1);
        // the copy under Pictures is what went into the media store
        File saved = new File(inserts().get(0));
        assertEquals(picturesDir(), saved.getParentFile());
        // The copy gets a name of digits and a .jpg suffix, even though the served path ends in
        // .png.
        assertTrue(saved.getName().matches("\\d+\\.jpg") && saved.length() > 0);
        assertEquals(1, server.requests().size());

        // The second save must wait until the disk cache holds the image; otherwise it would start
        // another download.
        waitFor(() -> CacheUtils.isDownloaded(uri));
        Thread.sleep(2); // the copy is named by the clock
        manager.saveImageToPhotos(uri);
        // a cache hit copies at once, with no new request
        assertEquals(2, inserts().size());
        assertEquals(saved.length(), new File(inserts().get(1)).length());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void saveImageToCacheHandsOnDownloadThenCachedCopy() throws Exception {
        Uri uri = Uri.parse(base + "/images/share.png");
        AtomicReference<File> got = new AtomicReference<>();
        // The callback receives the saved File as data; action is not used here.
        manager.saveImageToCache(uri, (action, data) -> got.set((File) data));
        waitFor(() -> got.get() != null);
        assertTrue(got.get().length() > 0);
        // The download path of saveImageToCache also added one gallery insert.
        assertEquals(1, inserts().size());

        waitFor(() -> CacheUtils.isDownloaded(uri));
        got.set(null);
        // On a cache hit the callback runs before saveImageToCache returns, so got is set without
        // waiting, to a file in the APP_NAME folder of the external cache directory.
        manager.saveImageToCache(uri, (action, data) -> got.set((File) data));
        assertNotNull(got.get());
        assertEquals(new File(app.getExternalCacheDir(), FileUtils.APP_NAME), got.get().getParentFile());
        assertTrue(got.get().length() > 0);
        // The cache-hit path adds no gallery insert, so the count stays at 1.
        assertEquals(1, inserts().size());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void failedDownloadSavesNothing() throws Exception {
        // The request reaches the server but leads to no saved file.
        manager.saveImageToPhotos(Uri.parse(base + "/images/missing.jpg"));
        waitFor(() -> server.requests().size() == 1);
        // Half a second plus an idle gives any late callback time to run before the test checks
        // that nothing appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picturesDir().exists());
        assertTrue(inserts().isEmpty());
    }

    private static File picturesDir() {
        return new File(Environment.getExternalStorageDirectory(), FileUtils.APP_NAME);
    }

    private static List<String> inserts() {
        return GalleryShadow.inserted;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Fails the test after ten seconds instead of waiting forever.
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
