package com.bririvan.cc.common.utils.frescoUtils.utils;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Looks images up in Fresco's main disk cache, under the key the pipeline stores them by.
 */
public class CacheUtils {

    public static boolean isDownloaded(Uri uri) {
        return Fresco.getImagePipelineFactory().getMainFileCache().hasKey(getCacheKey(uri));
    }

    /**
     * The cached file itself, or null when the uri is not in the cache.
     */
    public static File getCacheFile(Uri uri) {
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(getCacheKey(uri));
        return resource == null ? null : ((FileBinaryResource) resource).getFile();
    }

    private static CacheKey getCacheKey(Uri uri) {
        return DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
    }
}
