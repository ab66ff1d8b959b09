/*
 * Wraps a network reply: a status code, an info message, a server timestamp and a typed payload.
 * Success means the code is exactly "0", and the other two status checks always return false.
 */
package com.bririvan.cc.common.bean;

import android.text.TextUtils;

/**
 * 网络请求返回的数据封装
 */
public class Response<T> {

    /**
     * message : 错误失败返回的结果
     */
    public String info;

    /**
     * status : 状态
     */
    public String code;
    /**
     * timestamp : 返回时时间戳
     */
    public long timestamp;

    /**
     * The constructor does not set this and there is no setter, so it stays null until the public
     * field is assigned directly.
     */
    public T data;

    public T getData() {
        return data;
    }

    public Response(String info, String code, long timestamp) {
        this.info = info;
        this.code = code;
        this.timestamp = timestamp;
    }

    public boolean isSuccess() {

        // TextUtils.equals accepts a null code, which counts as failure here.
        return TextUtils.equals(this.code, "0");
    }

    public boolean isInvalidToken() {
        return false;
    }
    public boolean isNetWorkError() {return false;}

    public String getErrorMessage() {
        return info;
    }


    public void setErrorMessage(String message) {
        this.info = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "Response{" +
                "message='" + info + '\'' +
                ", status='" + code + '\'' +
                ", timestamp=" + timestamp +
                ", data=" + data +
                '}';
    }
}
