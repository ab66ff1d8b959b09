/*
 * Downloads one URL into a local file with OkHttp and reports start, progress, success and failure
 * to an IDownloadListener. An interceptor swaps the response body for ProgressResponseBody, whose
 * forwarding source counts bytes as onResponse copies the stream into the file. Progress and the
 * final success call therefore come from that copy loop. Each call builds its own OkHttpClient and
 * runs asynchronously. Apart from onDownloadStart and failures found while building the request or
 * client, listener methods run on OkHttp's worker threads.
 */
package com.cz.chenzp.manager.update;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private String mFilePath;
    private String mApkUrl;
    private IDownloadListener mListener;

    /**
     * Without a listener, the two-argument startDownload reports nothing.
     */
    public DownloadManager() {
    }

    public DownloadManager(IDownloadListener listener) {
        mListener = listener;
    }

    public void startDownload(final String url, final String filePath) {
        startDownload(url, filePath, mListener);
    }

    /**
     * Each download writes to and reports its own url and filePath, even when another one is
     * started on the same instance.
     */
    public void startDownload(final String url, final String filePath, final
    IDownloadListener listener) {

        // onDownloadStart runs synchronously on the caller's thread before any request is built,
        // even if the URL later proves invalid.
        try {
            mApkUrl = url;
            mFilePath = filePath;
            Log.d(TAG, "start download");
            if(listener!=null) {
                listener.onDownloadStart();
            }
            ProgressListener progressListener = new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // done is true on the read that returns -1, so success is reported once the
                    // whole body has been read. Every other read reports a running total.
                    if (done) {
                        Log.d(TAG, "download compete");
                        if (listener != null) {
                            listener.onDownloadSuccess(url, filePath);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDownloadProgress(contentLength, bytesRead);
                        }
                    }
                }
            };

            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Replaces only the body and keeps the status and headers, so
                            // onResponse still sees the real response code.
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                    .build();
                        }
                    })
                    .build();

            Request request = null;
            // A malformed URL makes Request.Builder throw. That is reported as a failure at once,
            // on the calling thread, after onDownloadStart.
            try {
                request = new Request.Builder()
                        .url(url)
                        .build();
            } catch (Exception e) {
                Log.e(TAG, "x", e);
                if (listener != null) {
                    listener.onDownloadFailure();
                }
                return;
            }


            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "download fail", e);
                    if (listener != null) {
                        listener.onDownloadFailure();
                    }
                }

                // Copies the body in 2048-byte chunks. A new FileOutputStream without append
                // truncates whatever the file held. An error status or a failed copy is a failure.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int len;
                    byte[] buf = new byte[2048];
                    // try-with-resources closes the body stream on every path, including the throw
                    // for an error status.
                    try (InputStream is = response.body().byteStream()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        File file = new File(filePath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                        }
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "download fail", e);
            if (listener != null) {
                listener.onDownloadFailure();
            }
        }
    }


    /**
     * Passes content type and length through from the wrapped body and counts bytes as they are
     * read.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and cached, so every caller reads the same stream and shares one byte
            // counter.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream (-1) adds nothing. Example: reads of 2048, 2048 and -1 on a
                    // 4096-byte body report 2048, then 4096, then 4096 with done set to true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // contentLength is passed on as it is; OkHttp returns -1 when the length is
                    // unknown.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * onDownloadProgress takes the total before the bytes read, the reverse of the order in
     * ProgressListener.update.
     */
    public interface IDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long total, long byteLength);

        void onDownloadSuccess(String url, String path);

        void onDownloadFailure();
    }

}
