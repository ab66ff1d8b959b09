package com.bririvan.cc.common.utils.frescoUtils;

import android.content.Context;

import com.bririvan.cc.common.utils.frescoUtils.listener.IDownloadResult;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 通过Fresco下载图片
 */
public class ImageLoader {

    /**
     * Fetches the encoded image through Fresco's pipeline (so it also lands in the disk cache).
     * The result is delivered on the pipeline's background thread, not the main thread.
     */
    public static void downloadImage(Context context, String url, IDownloadResult result) {
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        Fresco.getImagePipeline().fetchEncodedImage(imageRequest, context)
                .subscribe(result, CallerThreadExecutor.getInstance());
    }
}
