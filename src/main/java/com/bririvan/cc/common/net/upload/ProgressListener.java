package com.bririvan.cc.common.net.upload;

/**
 * 上传进度回调，在网络线程上调用
 */
public interface ProgressListener {

    /**
     * @param bytesWritten  已写出的字节数
     * @param contentLength 文件总字节数
     * @param done          是否已全部写出
     */
    void update(long bytesWritten, long contentLength, boolean done);
}
