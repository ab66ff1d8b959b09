package com.cz.chenzp;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The Robolectric host's application: the app's own MyApplication plus what a JVM host needs and a
 * device does not. Fresco's native libraries are Android builds, so SoLoader runs in test mode and
 * the pipeline keeps to Java code. With -Dbackend.port=N the app's HTTP calls go through a proxy
 * at 127.0.0.1:N (the backend stand-in), while AppConfigManager.HOST stays as the code names it.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        String port = System.getProperty("backend.port");
        if (port != null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
