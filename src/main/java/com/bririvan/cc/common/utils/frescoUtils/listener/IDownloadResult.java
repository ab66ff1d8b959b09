/*
 * Each result arrives on whatever thread the data source delivers on, and onResult is called on
 * that same thread. The fetched bytes stay in a pooled buffer that is copied out and then
 * released, whether the copy succeeds or not.
 */
package com.bririvan.cc.common.utils.frescoUtils.listener;

import android.content.Context;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives an image fetched by ImageLoader: the bytes are written to a new file in the app's cache
 * directory, and onResult gets that file's path, or "" when the fetch or the write fails.
 */
public abstract class IDownloadResult extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    /**
     * Only used for its cache directory.
     */
    private Context mContext;

    public IDownloadResult(Context context) {
        this.mContext = context;
    }

    public abstract void onResult(String path);

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // No result counts as a failure.
        CloseableReference<PooledByteBuffer> reference = dataSource.getResult();
        if (reference == null) {
            onResult("");
            return;
        }
        String path;
        try {
            // A new, uniquely named file for each download; the .jpg suffix is used whatever the
            // image format.
            File file = File.createTempFile("download", ".jpg", mContext.getCacheDir());
            // Both streams are closed before the path is taken, so the file is complete when
            // handed on.
            try (InputStream in = new PooledByteBufferInputStream(reference.get());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        } finally {
            // Closing the reference gives the buffer back to Fresco's pool; doing it in finally
            // covers the IOException path too.
            CloseableReference.closeSafely(reference);
        }
        // Called after the buffer is released, so onResult gets only the file, never the pooled
        // bytes.
        onResult(path);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        onResult("");
    }
}
