/*
 * Drives WebviewActivity under Robolectric through what a page reaches: the JS object registered
 * as "wenzhuan", the WebViewClient and WebChromeClient read from the WebView's shadow, and the
 * back key. Each test builds a fresh activity with start(), which loads HOME from the intent. It
 * then calls bridge or client methods directly and checks the shadows for started intents, toasts,
 * dialogs, popups, the clipboard and logged alias results. idle() runs the work the bridge posts
 * to the main looper. The share flow completes asynchronously, so share() polls through waitFor
 * until an intent or a new toast appears.
 */
package com.cz.chenzp.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.cz.chenzp.GalleryShadow;
import com.cz.chenzp.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen (jobs 5-7): the page and its JS object, links, the 404 page, the back key,
 * the push alias and the share flow from actionMutual.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * Start URL passed through KEY_URL. Links under this prefix stay in the WebView, and links to
     * other hosts go out to another activity.
     */
    private static final String HOME = "http://h5.example/home";
    /**
     * Package whose ShareImgUI and ShareToTimeLineUI components receive the friend and timeline
     * shares.
     */
    private static final String MM = "com.tencent.mm";
    /**
     * Package whose JumpActivity receives the plain-text share.
     */
    private static final String QQ = "com.tencent.mobileqq";
    /** A 1x1 PNG, as the page sends it. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadsIntentUrlAndAnswersThePage() throws Exception {
        // Saved before start() so that the value is already stored while the activity is being set
        // up.
        PreferencesCommonUtils.putString(app, "key_userid", "u7");
        WebviewActivity a = start();
        assertEquals(HOME, shadowOf(web(a)).getLastLoadedUrl());
        // No token has been stored, so the bridge answers with empty text.
        assertEquals("", js(a).transmitToken());
        JSONObject extra = new JSONObject(js(a).transmitExtraData());
        assertEquals(101, extra.getInt("versionCode"));
        assertEquals("u7", extra.getString("userId"));
        // the saved user gets the push alias again on start
        idle();
        // aliasResults counts log lines. One matching line means the stored id was set as alias
        // once during start-up.
        assertEquals(1, aliasResults("u7"));
    }

    @Test
    public void finishActivityGoesBackThenCloses() {
        WebviewActivity a = start();
        shadowOf(web(a)).pushEntryToHistory(HOME);
        shadowOf(web(a)).pushEntryToHistory(HOME + "/a");
        js(a).finishActivity();
        // idle() lets any work the bridge posted to the main looper run before the URL is checked.
        idle();
        assertEquals(HOME, web(a).getUrl());
        assertFalse(a.isFinishing());
        js(a).finishActivity();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyWalksThePageHistory() {
        WebviewActivity a = start();
        for (String page : new String[]{HOME, HOME + "/a", HOME + "/b"}) {
            shadowOf(web(a)).pushEntryToHistory(page);
        }
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME + "/a", web(a).getUrl());
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME, web(a).getUrl());
        // at the first page the key is the activity's own
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME, web(a).getUrl());
    }

    @Test
    public void action100SetsAliasAnd101ClearsItWithCookies() {
        WebviewActivity a = start();
        // The cookie is set first so that hasCookies() afterwards shows that action 101 cleared
        // it.
        CookieManager.getInstance().setCookie(HOME, "sid=1");
        js(a).actionMutual("{\"action\":\"100\",\"userId\":\"u42\"}");
        idle();
        assertEquals("u42", PreferencesCommonUtils.getString(app, "key_userid"));
        assertEquals(1, aliasResults("u42"));
        js(a).actionMutual("{\"action\":\"101\"}");
        idle();
        assertEquals("", PreferencesCommonUtils.getString(app, "key_userid"));
        assertFalse(CookieManager.getInstance().hasCookies());
        // the removed alias is reported too
        assertEquals(2, aliasResults("u42"));
    }

    @Test
    public void otherActionCodesAndEmptyJson() {
        WebviewActivity a = start();
        js(a).actionMutual("");
        js(a).actionMutual("not json");
        js(a).actionMutual("{\"action\":\"100\"}");
        idle();
        assertEquals("", PreferencesCommonUtils.getString(app, "key_userid"));
        // an unknown code sets the alias like 100
        js(a).actionMutual("{\"action\":\"999\",\"userId\":\"u9\"}");
        idle();
        assertEquals("u9", PreferencesCommonUtils.getString(app, "key_userid"));
    }

    @Test
    public void telLinkOpensCallDialogWhoseButtonDials() {
        WebviewActivity a = start();
        assertTrue(client(a).shouldOverrideUrlLoading(web(a), "tel:4001234567"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("4001234567", ((TextView) dialog.findViewById(R.id.base_dialog_content)).getText().toString());
        // Clicking the dialog's left button is expected to start ACTION_DIAL with the same tel:
        // URI.
        dialog.findViewById(R.id.base_dialog_left).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        assertEquals(HOME, shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void appLinksOpenViewIntentOtherLinksLoadInPage() {
        WebviewActivity a = start();
        // getNextStartedActivity removes each intent from the queue, so each iteration sees only
        // the intent its own link started.
        for (String link : new String[]{"weixin://dl/chat", "mqqwpa://im/chat?chat_type=wpa&uin=1"}) {
            assertTrue(client(a).shouldOverrideUrlLoading(web(a), link));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
        assertTrue(client(a).shouldOverrideUrlLoading(web(a), HOME + "/next"));
        assertEquals(HOME + "/next", shadowOf(web(a)).getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());
        // another site opens in the browser, out of reach of the page's bridge and files
        assertTrue(client(a).shouldOverrideUrlLoading(web(a), "http://other.example/page"));
        assertEquals("http://other.example/page", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(HOME + "/next", shadowOf(web(a)).getLastLoadedUrl());
        // File access is off in the WebView's settings.
        assertFalse(web(a).getSettings().getAllowFileAccess());
        // without the chat app the link only toasts
        shadowOf(app).checkActivities(true);
        assertTrue(client(a).shouldOverrideUrlLoading(web(a), "weixin://dl/chat"));
        assertEquals("您还没有安装该应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notFoundTitleShowsRetryPageThatReloads() {
        WebviewActivity a = start();
        chrome(a).onReceivedTitle(web(a), "Home");
        assertFalse(a.isShowEmpty());
        client(a).shouldOverrideUrlLoading(web(a), HOME + "/gone");
        chrome(a).onReceivedTitle(web(a), "404 Not Found");
        assertTrue(a.isShowEmpty());
        assertEquals(a.getString(R.string.network_unavailable), ((TextView) a.findViewById(R.id.msg)).getText().toString());
        TextView retry = a.findViewById(R.id.btn);
        assertEquals(a.getString(R.string.try_again), retry.getText().toString());
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(HOME, shadowOf(web(a)).getLastLoadedUrl());
        assertTrue(web(a).isShown());
    }

    @Test
    public void httpNotFoundOfAPageShowsRetryPageOthersDoNot() {
        WebviewActivity a = start();
        client(a).onReceivedHttpError(web(a), request(HOME + "/logo.png"), response(404));
        client(a).onReceivedHttpError(web(a), request(HOME + "/list"), response(500));
        assertFalse(a.isShowEmpty());
        client(a).onReceivedHttpError(web(a), request(HOME + "/list"), response(404));
        assertTrue(a.isShowEmpty());
        assertTrue(a.findViewById(R.id.btn).isShown());
    }

    @Test
    @Config(shadows = GalleryShadow.class)
    public void shareWithImagesSavesThemAndSendsToWechatAndMoments() throws Exception {
        // inserted is static on GalleryShadow, so it is cleared to keep entries from earlier tests
        // out of index 0.
        GalleryShadow.inserted.clear();
        WebviewActivity a = start();
        String json = "{\"action\":\"102\",\"shareType\":1,\"shareContent\":\"hello\",\"shareImages\":[\"" + PNG + "\"]}";
        // Decoded once here so each file the activity writes can be compared byte for byte.
        byte[] image = Base64.decode(PNG, Base64.DEFAULT);
        Intent send = share(a, json, R.id.share_wechat_freind);
        assertEquals(new ComponentName(MM, "com.tencent.mm.ui.tools.ShareImgUI"), send.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(image, Files.readAllBytes(new File(uris.get(0).getPath()).toPath()));
        // a copy of each saved image goes to the gallery as well
        assertArrayEquals(image, Files.readAllBytes(new File(GalleryShadow.inserted.get(0)).toPath()));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        send = share(a, json, R.id.share_wechat_circle);
        assertEquals(new ComponentName(MM, "com.tencent.mm.ui.tools.ShareToTimeLineUI"), send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra("Kdescription"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(image, Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    @Test
    public void shareWithoutImagesSendsTextOrToastsForMoments() {
        WebviewActivity a = start();
        String json = "{\"action\":\"102\",\"shareType\":1,\"shareContent\":\"hi\",\"shareImages\":[]}";
        Intent send = share(a, json, R.id.share_qq);
        assertEquals(new ComponentName(QQ, "com.tencent.mobileqq.activity.JumpActivity"), send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(app).checkActivities(true); // QQ is not installed
        assertNull(share(a, json, R.id.share_qq));
        assertEquals("您还没有安装该应用", ShadowToast.getTextOfLatestToast());

        // share() returns null here because the wait ends on the new toast and no intent was
        // queued.
        assertNull(share(a, json, R.id.share_wechat_circle));
        assertEquals("未获取到图片资源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undecodableImagesToastAndSendNothing() {
        List<Throwable> undelivered = new ArrayList<>();
        // The handler receives RxJava errors that reach no subscriber. The list staying empty
        // shows the failure was handled inside the stream. Reset in finally so later tests get the
        // default handler.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            WebviewActivity a = start();
            assertNull(share(a, "{\"action\":\"102\",\"shareType\":1,\"shareImages\":[\"%%not base64%%\",\"x\"]}", R.id.share_wechat_freind));
            assertEquals("图片保存失败...", ShadowToast.getTextOfLatestToast());
            assertEquals(new ArrayList<Throwable>(), undelivered);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    // ---- helpers ----

    private WebviewActivity start() {
        // setup() takes the activity through create, start and resume, so the WebView already has
        // its clients and bridge when a test reaches it.
        Intent intent = new Intent(app, WebviewActivity.class).putExtra(WebviewActivity.KEY_URL, HOME);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static JavaScriptObject js(Activity a) {
        // The cast fails if anything other than a JavaScriptObject is registered under that name.
        return (JavaScriptObject) shadowOf(web(a)).getJavascriptInterface("wenzhuan");
    }

    private static WebViewClient client(Activity a) {
        return shadowOf(web(a)).getWebViewClient();
    }

    private static WebChromeClient chrome(Activity a) {
        return shadowOf(web(a)).getWebChromeClient();
    }

    /**
     * Counts the "bririvan" log lines that report an alias result for alias. ShadowLog keeps every
     * log of the running test, so each earlier operation on the same alias adds one.
     */
    private static int aliasResults(String alias) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bririvan")) {
            if (item.msg.equals("onAliasOperatorResult==" + alias)) n++;
        }
        return n;
    }

    /**
     * The page asks to share with the storage permission granted, the user taps the platform;
     * returns the intent the app then starts, or null when none comes within a few seconds.
     */
    private Intent share(WebviewActivity a, String json, int platform) {
        // Granted up front so that the permission check in the share flow passes without a system
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(a).actionMutual(json);
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Count taken before the click, so waitFor can tell a toast caused by this click from
        // older ones.
        int toasts = ShadowToast.shownToastCount();
        popup.getContentView().findViewById(platform).performClick();
        // Stops as soon as an intent is queued or a new toast is shown, or after five seconds.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // Null when the wait ended with a toast only, or timed out.
        return shadowOf(a).getNextStartedActivity();
    }

    private static WebResourceRequest request(String url) {
        // Only getUrl answers, returning the parsed url. Every other method returns null, and a
        // method with a primitive return type would fail on unboxing.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    private static WebResourceResponse response(int status) {
        // The reason phrase is built from the status because this constructor rejects an empty
        // phrase. The status must be 100 to 599.
        return new WebResourceResponse("text/html", "utf-8", status, "status " + status, null, null);
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Each pass drains the main looper, then sleeps 20 ms so the background work has time to
        // post its result.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because BooleanSupplier callers and this helper declare no
                // checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
