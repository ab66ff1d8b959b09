/*
 * Retrofit callback that turns each reply or failure into a Response and delivers it to the owning
 * NetTask's task listener. On success the raw body is read as a string and passed through
 * DESUtil.decrypt when the encrypt-type header is set. It is then parsed by GsonUtils into the
 * given class, first as an object and, if that throws, as an array. A missing response, empty
 * body, HTTP error status or parse failure becomes a Response with code "-100", while onFailure
 * uses "-200". With a null task or listener the result is dropped.
 */
package com.bririvan.cc.common.net;

import android.text.TextUtils;

import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.DES.DESUtil;
import com.bririvan.cc.common.utils.GsonUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit的回调处理
 */

public class NetCallBack<T extends Response> implements Callback<ResponseBody> {

    private Class<T> mClass;
    private NetTask mNetTask;


    public NetCallBack(NetTask netTask, Class<T> cls) {
        mNetTask = netTask;
        mClass = cls;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        // Parsing happens first, so it runs even when nobody is listening.
        Response rsp = parseResponse(response);
       if (mNetTask!=null&&mNetTask.getTaskResultListener()!=null){
           mNetTask.getTaskResultListener().onTaskResult(rsp);
       }
    }

    private Response parseResponse(retrofit2.Response<ResponseBody> response){
        Response rsp;
        if (response == null){
            rsp = new Response("request failed !", "-100",System.currentTimeMillis());
        } else if (response.isSuccessful()) {
            ResponseBody body = response.body();
            try {
                if (body == null) {
                    rsp = new Response("no data return", "-100", System.currentTimeMillis());
                } else {
                    // The whole body is read into memory and decoded with the platform default
                    // charset.
                    String result = new String(body.bytes());
                    result = decodeParams(response, result);
                    AppLog.e(mNetTask.getUrl() + ">>>" + result);
                    // The array parse runs only when the object parse throws. If both fail, the
                    // logged exception is the second one, but the message carries the first
                    // (object) exception ex.
                    try {
                        //将返回数据转化为JsonObject
                        rsp = GsonUtils.fromJsonObject(result, mClass);
                    } catch (Exception ex) {
                        try {
                            //将返回数据转化为JsonArray
                            rsp = GsonUtils.fromJsonArray(result, mClass);
                        } catch (Exception e) {
                            AppLog.e("parseResponse error", e);
                            rsp = new Response("parseResponse error :" + ex, "-100", System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.e("parseResponse error", e);
                e.printStackTrace();
                rsp = new Response("parseResponse error :" + e, "-100", System.currentTimeMillis());
            }
        } else {
            // Non-2xx status: the HTTP status message becomes the text, and the body is not read.
            rsp = new Response(response.message(), "-100", System.currentTimeMillis());
        }
        return rsp;
    }


    /**
     * 解密返回数据
     *
     * @param response
     * @param result
     */
    private String decodeParams(retrofit2.Response<ResponseBody> response, String result) {
        Headers headers = response.headers();
        // Any non-empty encrypt-type value triggers decryption; the value itself is not otherwise
        // checked.
        if (headers != null && !TextUtils.isEmpty(headers.get("encrypt-type"))) {
            result = DESUtil.decrypt(result);
        }
        return result;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Response rsp;
        // ConnectException is a subclass of SocketException, so it must be tested before the
        // SocketException branch to get its own log tag. Other throwables fall through to the last
        // branch, which also prints the stack trace.
        if (t instanceof SocketTimeoutException) {//请求超时
            AppLog.e("common","SocketTimeoutException");
            rsp = new Response("请求超时!", "-200", System.currentTimeMillis());
        } else if (t instanceof ConnectException) {//网络连接异常
            AppLog.e("common","ConnectException");
            rsp = new Response("网络连接异常，请检查您的网络!", "-200", System.currentTimeMillis());
        } else if (t instanceof RuntimeException) {
            AppLog.e("common","RuntimeException");
            rsp = new Response("系统开了一会儿小差，请稍后再试!", "-200", System.currentTimeMillis());
        } else if (t instanceof SocketException) {
            AppLog.e("common","SocketException");
            rsp = new Response("网络连接异常，请检查您的网络!", "-200", System.currentTimeMillis());
        } else {
            t.printStackTrace();
            AppLog.e("common","otherException=="+t.getMessage());
            rsp = new Response("网络连接异常，请检查您的网络!", "-200", System.currentTimeMillis());
        }
        if (mNetTask!=null&&mNetTask.getTaskResultListener()!=null){
            mNetTask.getTaskResultListener().onTaskResult(rsp);
        }
    }
}
