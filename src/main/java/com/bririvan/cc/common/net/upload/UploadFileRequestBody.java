/*
 * Streams a file as an application/octet-stream body, telling an optional listener after each
 * segment how many bytes have gone out in all.
 */
package com.bririvan.cc.common.net.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的RequestBody，写出文件时回调进度
 */
public class UploadFileRequestBody extends RequestBody {

    private static final long SEGMENT_SIZE = 2048;

    private File mFile;
    private ProgressListener mListener;

    /**
     * @param file     要上传的文件
     * @param listener 进度回调，可为null
     */
    public UploadFileRequestBody(File file, ProgressListener listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total comes from the file's length, so done is true only once every byte counted
        // here has been written.
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(mFile)) {
            long read;
            // Each read takes at most SEGMENT_SIZE bytes into the sink's buffer, and the flush
            // pushes them out before the listener is told; if reads return 2048, 2048 and 904
            // bytes, the listener sees 2048, 4096 and 5000 of 5000, with done true only on the
            // last.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                sink.flush();
                if (mListener != null) {
                    mListener.update(written, total, written == total);
                }
            }
        }
    }
}
