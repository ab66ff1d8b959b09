/*
 * Tests drive app presenters through the HTTP layer against a local server that the JVM proxy
 * properties point to. Each test starts either a BackendServer or a bare HttpServer and sends a
 * request through a presenter. It then calls await, which idles the Robolectric main looper until
 * the presenters' onProcessData overrides have passed enough Responses to record. record also
 * notes whether any answer arrived off the main looper. tearDown stops whichever server ran and
 * clears the proxy properties, so no later test is routed to a dead port.
 */
package com.bririvan.cc.common.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.net.prensenters.BasePrensenter;
import com.bririvan.cc.common.net.prensenters.IModelImpl;
import com.bririvan.cc.common.view.dialog.LoadingProgressDialog;
import com.cz.chenzp.beans.AppConfigBean;
import com.cz.chenzp.net.ApiPresenter;
import com.cz.chenzp.net.UploadPresenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library HTTP layer as the app drives it: presenters (BasePrensenter subclasses) build NetTasks,
 * HttpControllerManager as MyApplication set it up (RetrofitController on http://appapi.example/)
 * sends them through the proxy setting to a local server, and NetCallBack's Response reaches
 * onProcessData on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Used as the request path and also as the leading part of the expected sign string in the
     * sign test.
     */
    private static final String CONFIG = "AppApi/initconfig";

    /**
     * Appended by record in arrival order; await(n) waits for n entries and returns the n-th, so
     * each test awaits 1, then 2, in the order it sent requests.
     */
    private final List<Response> answers = new ArrayList<>();
    /**
     * Sticky: record ORs into it, so a single answer delivered off the main looper keeps it true
     * for the rest of the test.
     */
    private boolean offMain;
    private Activity activity;
    /**
     * At most one of backend and server is started per test; tearDown stops whichever is non-null.
     */
    private BackendServer backend;
    private HttpServer server;

    @Before
    public void setUp() {
        // A real activity gives the presenters a Context and lets the loading dialog be shown and
        // found through ShadowDialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
        if (server != null) server.stop(0);
        // Without clearing these, the next test's HTTP client would still go through a proxy port
        // whose server has been stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void presenterPostReachesServerAndParsedResponseComesBack() throws Exception {
        backend();
        ApiPresenter presenter = new Answering(activity);
        Map<String, String> params = presenter.getApiMap();
        params.put("request", "{\"versioncode\":\"101\"}");
        // The dialog check right after this call relies on connectionWithProgress showing the
        // dialog before it returns, not when the answer comes back.
        presenter.connectionWithProgress(1, presenter.post(params, CONFIG, AppConfigBean.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingProgressDialog && loading.isShowing());

        Response answer = await(1);
        BackendServer.Recorded sent = backend.lastRequest();
        assertEquals("POST", sent.method);
        assertEquals("/AppApi/initconfig", sent.path);
        assertEquals("android", sent.header("clientType"));
        assertEquals("101", sent.header("clientVersionCode"));
        assertEquals("1.0", sent.header("clientVersion"));
        assertNotNull(sent.header("imeiNo"));
        // Thirty-two lowercase hex characters is the form md5 below produces, so the sign is an
        // MD5 hex digest.
        assertTrue(sent.header("sign").matches("[0-9a-f]{32}"));
        assertTrue(sent.header("Content-Type").startsWith("application/json"));
        assertEquals("{\"versioncode\":\"101\"}", new JSONObject(sent.bodyText()).getString("request"));

        // For this request the backend answers needupdate 0, and for the GET test's versioncode
        // 100 it answers 1; the assertions check both cases.
        assertEquals("0", answer.code);
        AppConfigBean config = (AppConfigBean) answer.getData();
        assertEquals("http://appapi.example/web/index.html", config.getUrlweb());
        assertEquals(0, config.getNeedupdate());
        assertFalse(offMain);
        // By the time the answer has been recorded, the loading dialog has been dismissed.
        assertFalse(loading.isShowing());
    }

    /** The sign covers the path, the sorted request fields or the encrypted request, and six headers. */
    @Test
    public void signHeaderCoversPathParamsAndHeadersPlainAndEncrypted() throws Exception {
        backend();
        // Signed fixes all six header values and the DES secret, so the expected sign can be
        // computed here exactly.
        Signed presenter = new Signed(activity);
        Map<String, String> params = presenter.getApiMap();
        params.put("request", "{\"versioncode\":\"101\",\"a\":\"x y\"}");
        presenter.connection(1, presenter.post(params, CONFIG, AppConfigBean.class));
        await(1);
        // The six header values from Signed in the order timestamp, deviceNo, platform,
        // clientVersion, channel, token, concatenated with no separators.
        String headers = "1700000000000dev-1android1.0testtok";
        // The fields are sorted by key, so a comes before versioncode, and joined as key=value
        // with &, with the value left unencoded (x y keeps its space): md5("AppApi/initconfig" +
        // "a=x y&versioncode=101" + headers).
        assertEquals(md5(CONFIG + "a=x y&versioncode=101" + headers), backend.lastRequest().header("sign"));

        params = presenter.getApiMap();
        params.put("request", "{\"versioncode\":\"101\"}");
        // The trailing true selects the encrypted form of post.
        presenter.connection(2, presenter.post(params, CONFIG, AppConfigBean.class, true));
        await(2);
        BackendServer.Recorded sent = backend.lastRequest();
        // The body is JSON whose encrypt field is itself a JSON string holding the Base64 DES
        // ciphertext under encrypt again.
        String cipher = new JSONObject(new JSONObject(sent.bodyText()).getString("encrypt")).getString("encrypt");
        assertEquals("{\"versioncode\":\"101\"}", des(Cipher.DECRYPT_MODE, Signed.SECRET, cipher));
        // In encrypted mode the sign covers encrypt=<ciphertext> in place of the plain request
        // fields.
        assertEquals(md5(CONFIG + "encrypt=" + cipher + headers), sent.header("sign"));
    }

    /** GET: the path placeholders are filled, the query object and the params go as query parameters. */
    @Test
    public void getSendsQueryParameters() throws Exception {
        backend();
        ApiPresenter presenter = new Answering(activity);
        Map<String, String> params = presenter.getApiMap();
        params.put("request", "{\"versioncode\":\"100\"}");
        // PATH holds JSON whose keys fill the {api} placeholder in the path given to get.
        params.put(BasePrensenter.PATH, "{\"api\":\"initconfig\"}");
        // Each QUERY field becomes a query parameter, so the number 10 arrives as the text 10.
        params.put(BasePrensenter.QUERY, "{\"page\":\"2\",\"size\":10}");
        presenter.connection(1, presenter.get(params, "AppApi/{api}", AppConfigBean.class));

        Response answer = await(1);
        BackendServer.Recorded sent = backend.lastRequest();
        assertEquals("GET", sent.method);
        assertEquals("/AppApi/initconfig", sent.path);
        assertEquals("2", queryParam(sent.query, "page"));
        assertEquals("10", queryParam(sent.query, "size"));
        // The request param itself also travels in the query string, URL-encoded, and decodes back
        // to the JSON text.
        assertEquals("{\"versioncode\":\"100\"}", queryParam(sent.query, "request"));
        assertEquals("android", sent.header("clientType"));
        assertEquals(1, ((AppConfigBean) answer.getData()).getNeedupdate());
        assertFalse(offMain);
    }

    /** An empty path sends the request to the host itself. */
    @Test
    public void emptyPathSendsToTheHost() throws Exception {
        backend();
        ApiPresenter presenter = new Answering(activity);
        // An empty path with only the default params from getApiMap.
        presenter.connection(1, presenter.post(presenter.getApiMap(), "", AppConfigBean.class));
        await(1);
        assertEquals("/", backend.lastRequest().path);
    }

    /** Upload: a multipart POST with progress per written segment; the server's array answer parses as a list. */
    @Test
    public void uploadSendsFileWithProgressAndParsesArrayAnswer() throws Exception {
        backend();
        File file = File.createTempFile("photo", ".txt");
        byte[] content = new byte[10000];
        // Cycles the letters a to z over 10000 bytes so the bytes stored on the server can be
        // compared exactly.
        for (int i = 0; i < content.length; i++) content[i] = (byte) ('a' + i % 26);
        Files.write(file.toPath(), content);
        // A concurrent list, because this test does not fix which thread calls the progress
        // callback.
        List<long[]> progress = new CopyOnWriteArrayList<>();
        new Uploader(activity).upload(1, "upload", "photo", file,
                (written, length, done) -> progress.add(new long[]{written, length, done ? 1 : 0}), Part.class);

        Response answer = await(1);
        BackendServer.Recorded sent = backend.lastRequest();
        assertEquals("POST", sent.method);
        assertEquals("/upload", sent.path);
        assertTrue(sent.header("Content-Type").startsWith("multipart/form-data"));
        assertNotNull(sent.header("sign"));
        // The backend stores the upload under its original file name in uploadDir.
        assertArrayEquals(content, Files.readAllBytes(backend.uploadDir().resolve(file.getName())));
        // More than one entry shows progress is reported as segments are written, not only once at
        // the end; the last entry must be written 10000 of length 10000 with done set to 1.
        assertTrue(progress.size() > 1);
        assertArrayEquals(new long[]{10000, 10000, 1}, progress.get(progress.size() - 1));

        assertEquals("0", answer.code);
        // Because the server answers with an array, the data given Part.class is a List of Part
        // rather than a single Part.
        List<?> parts = (List<?>) answer.getData();
        assertEquals(1, parts.size());
        Part part = (Part) parts.get(0);
        assertEquals("photo", part.name);
        assertEquals(file.getName(), part.filename);
        assertEquals(10000, part.size);
        assertFalse(offMain);
    }

    /** An answer with the encrypt-type header is DES-decrypted before parsing. */
    @Test
    public void encryptedAnswerIsDecrypted() throws Exception {
        serve(ex -> {
            ex.getResponseHeaders().set("encrypt-type", "des");
            // The answer body is Base64 DES ciphertext under the key shown, and the encrypt-type
            // header is what makes the layer decrypt it before parsing.
            send(ex, 200, des(Cipher.ENCRYPT_MODE, "bririvan",
                    "{\"code\":\"0\",\"info\":\"ok\",\"timestamp\":1,\"data\":{\"urlweb\":\"http://x/\",\"needupdate\":1}}"));
        });
        ApiPresenter presenter = new Answering(activity);
        presenter.connection(1, presenter.post(presenter.getApiMap(), CONFIG, AppConfigBean.class));

        Response answer = await(1);
        assertEquals("0", answer.code);
        assertEquals("http://x/", ((AppConfigBean) answer.getData()).getUrlweb());
    }

    /** A refused connection gives code -200; an HTTP error gives -100. */
    @Test
    public void httpErrorAndRefusedConnectionComeBackAsFailures() throws Exception {
        // Port 0 binds a free port, and the socket is closed when the try block ends, so the proxy
        // then points at a port with no listener and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxy(closed.getLocalPort());
        }
        ApiPresenter presenter = new Answering(activity);
        presenter.connection(1, presenter.post(presenter.getApiMap(), CONFIG, AppConfigBean.class));
        assertEquals("-200", await(1).code);

        // serve repoints the proxy to the new server; its 500 status must come back as -100, not
        // as a parse of oops.
        serve(ex -> send(ex, 500, "oops"));
        presenter.connection(2, presenter.post(presenter.getApiMap(), CONFIG, AppConfigBean.class));
        assertEquals("-100", await(2).code);
        assertFalse(offMain);
    }

    /** A request cancelled by the presenter's onDestory never brings the server's answer; a slow answer times out as -200. */
    @Test
    public void cancelledRequestGivesNoAnswerAndSlowAnswerTimesOut() throws Exception {
        // Counted down when the handler receives the request, so onDestory is only called once the
        // request is really in flight.
        CountDownLatch arrived = new CountDownLatch(1);
        serve(ex -> {
            arrived.countDown();
            try {
                // /late would answer after 2 s and any other path after 12 s; the interrupted case
                // returns without answering.
                Thread.sleep(ex.getRequestURI().getPath().equals("/late") ? 2000 : 12000);
            } catch (InterruptedException e) {
                return;
            }
            send(ex, 200, "{\"code\":\"0\",\"info\":\"ok\",\"timestamp\":1}");
        });
        ApiPresenter cancelled = new Answering(activity);
        cancelled.connection(1, cancelled.post(cancelled.getApiMap(), "late", AppConfigBean.class));
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        cancelled.onDestory();
        // The wait of 3.5 s is longer than the 2 s delay for /late, so without cancellation an
        // answer would have been delivered and recorded within it.
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(answers.isEmpty());

        // answers is still empty, so await(1) below waits for this presenter's first answer.
        ApiPresenter presenter = new Answering(activity);
        presenter.connection(1, presenter.post(presenter.getApiMap(), "slow", AppConfigBean.class));
        Response answer = await(1);
        // The answer can be -200 rather than code 0 only if the layer's timeout is shorter than
        // the handler's 12 s sleep; await's 20 s limit leaves room for either outcome.
        assertEquals("-200", answer.code);
        assertEquals("请求超时!", answer.info);
    }

    /** Idles the main looper until the given number of answers has arrived; returns the last. */
    private Response await(int count) throws InterruptedException {
        // A 20 s overall limit; each pass runs the callbacks posted to the main looper, then
        // sleeps 20 ms so the network threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here if the limit passed before count answers had arrived.
        assertEquals(count, answers.size());
        return answers.get(count - 1);
    }

    private void record(Response response) {
        // Compares loopers, so an answer delivered on any worker thread sets offMain.
        offMain |= Looper.myLooper() != Looper.getMainLooper();
        answers.add(response);
    }

    private void backend() {
        backend = new BackendServer(101, 100, null);
        // start(0) lets the backend pick a free port and returns it for the proxy setting.
        proxy(backend.start(0));
    }

    private void serve(HttpHandler handler) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so one handler sleeping for seconds
        // does not hold up another request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", handler);
        server.start();
        // Port 0 above picks a free port, which is read back from the bound address.
        proxy(server.getAddress().getPort());
    }

    private static void proxy(int port) {
        // The HTTP client's default proxy selection then sends requests for the app's API host to
        // this local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length given is the byte count of the UTF-8 body, not its character count, and
        // closing the body stream completes the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParam(String rawQuery, String name) throws Exception {
        // Splits the raw (still encoded) query on &, returns the first pair whose key matches,
        // decoded as UTF-8, and returns null when none does.
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return null;
    }

    /** DES/ECB/PKCS5Padding over Base64 text, as DESUtil and DESOtherUtils use it. */
    private static String des(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec reads the first 8 bytes of the key and needs at least 8, which both keys
            // in this class have.
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            // Encrypting returns Base64 text; decrypting expects Base64 input, so the two modes
            // are inverses.
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte of the 16-byte digest give the 32 characters the
            // first test matches.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** One element of the upload endpoint's array answer. */
    static class Part {
        /**
         * name is the form field (photo), filename the uploaded file's name, and size its byte
         * count, as the upload test checks.
         */
        String name;
        String filename;
        long size;
    }

    /** An app presenter that keeps what reaches onProcessData. */
    class Answering extends ApiPresenter {
        Answering(Context context) {
            super(context);
        }

        @Override
        public void onProcessData(Object tag, int requestAction, Response response) {
            // Calling super first lets ApiPresenter's own handling run before the answer is
            // recorded.
            super.onProcessData(tag, requestAction, response);
            record(response);
        }
    }

    class Uploader extends UploadPresenter {
        Uploader(Context context) {
            super(context);
        }

        @Override
        public void onProcessData(Object tag, int requestAction, Response response) {
            // Records only, without calling the parent's onProcessData.
            record(response);
        }
    }

    /** A presenter whose model sets every header the sign reads and has a DES secret. */
    class Signed extends BasePrensenter {
        /**
         * Eight characters, the minimum DESKeySpec accepts, and the key the test uses to decrypt
         * the encrypted body.
         */
        static final String SECRET = "12345678";

        Signed(Context context) {
            super(context, new IModelImpl() {
                @Override
                protected void addFixedPrams(Map<String, String> prams) {
                }

                @Override
                protected void addHeaders(NetTask netTask) {
                    // These values, in this order, make up the header part of the sign string the
                    // test builds.
                    netTask.addHeader("timestamp", "1700000000000").addHeader("deviceNo", "dev-1")
                            .addHeader("platform", "android").addHeader("clientVersion", "1.0")
                            .addHeader("channel", "test").addHeader("token", "tok");
                }

                @Override
                protected String getSecret() {
                    return SECRET;
                }
            });
        }

        @Override
        public void onProcessData(Object tag, int resultCode, Response response) {
            record(response);
        }

        @Override
        public Object getNetworkTag() {
            // Tags the requests this presenter sends.
            return "signed";
        }
    }
}
