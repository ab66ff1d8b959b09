/*
 * Sends HTTP requests through Retrofit and OkHttp, hands results to the main thread, and records
 * unfinished calls by their task's tag so that a tag's calls can be cancelled together. init has
 * to run first, since request builds every per-request service from the client and Retrofit
 * instance it creates. Each request picks GET, multipart upload or JSON POST, files the call under
 * the tag, then enqueues it; the callback drops the call from that record before passing the
 * result on. cancelPendingRequests takes the tag's list out of the record and cancels each call in
 * it, and failures of cancelled calls are not passed on.
 */
package com.bririvan.cc.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririvan.cc.common.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Retrofit 实现的网络请求控制器
 */
public class RetrofitController extends INetControllerImpl {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mBaseUrl;
    private OkHttpClient mClient;
    private Retrofit mRetrofit;
    /*按tag保存未完成的请求，用于取消*/
    private Map<Object, List<Call<ResponseBody>>> mPendingCalls = new HashMap<>();

    /**
     * Private so that the single instance comes from getInstance.
     */
    private RetrofitController() {
    }

    /**
     * The instance is created when the Singler holder class is first loaded, that is on the first
     * call here.
     */
    public static RetrofitController getInstance() {
        return Singler.controller;
    }

    @Override
    public String host() {
        return mBaseUrl;
    }

    @Override
    public void init(Context context, String baseUrl) {
        mBaseUrl = baseUrl;
        mClient = new OkHttpClient();
        // Handler on the main looper; the executor below posts every Retrofit callback through it.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Answers go back to the main thread, as INetworkResultListener expects, on every platform.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    /**
     * GET sends the params as query parameters; POST sends them as a JSON body, or, when the
     * request carries files, as query parameters beside the multipart file parts.
     */
    @Override
    public void request(NetTask.NetMethod method, HttpRequest request) {
        final NetTask task = request.netTask();
        Map<String, String> headers = request.getHeaders() != null ? request.getHeaders() : new HashMap<String, String>();
        // A new service for each request, because the connect timeout is the request's own.
        NetRequestService service = service(request.getConnectTimeout());
        final Call<ResponseBody> call;
        if (method == NetTask.NetMethod.NET_GET) {
            call = service.getRequest(task.getUrl(), request.getParams(), headers);
        } else if (request.fileParams() != null && !request.fileParams().isEmpty()) {
            call = service.uploadRequest(task.getUrl(), request.getParams(), request.fileParams(), headers);
        } else {
            RequestBody body = RequestBody.create(JSON, GsonUtils.buildGson().toJson(request.getParams()));
            call = service.postRequestJson(task.getUrl(), body, headers);
        }
        final Object tag = task.getTag();
        // The call is added to the tag's list, created on first use of that tag, before it is
        // enqueued, so a cancel for this tag reaches it while it is still running.
        List<Call<ResponseBody>> calls = mPendingCalls.get(tag);
        if (calls == null) {
            calls = new ArrayList<>();
            mPendingCalls.put(tag, calls);
        }
        calls.add(call);
        call.enqueue(new NetCallBack(task, task.resultClass()) {
            @Override
            public void onResponse(Call c, retrofit2.Response response) {
                // The record is updated before the result is handled, so the listener already sees
                // this call as finished.
                finished(tag, call);
                super.onResponse(c, response);
            }

            @Override
            public void onFailure(Call c, Throwable t) {
                finished(tag, call);
                // A cancelled request brings no answer.
                if (!c.isCanceled()) {
                    super.onFailure(c, t);
                }
            }
        });
    }

    @Override
    protected void cancelPendingRequests(Object tag) {
        // Removing the list first means the onFailure of each cancelled call finds nothing left to
        // remove in finished.
        List<Call<ResponseBody>> calls = mPendingCalls.remove(tag);
        if (calls != null) {
            for (Call<ResponseBody> call : calls) {
                call.cancel();
            }
        }
    }

    /**
     * The service on a client whose connect timeout is the request's.
     */
    private NetRequestService service(int connectTimeout) {
        // newBuilder keeps the shared client's connection pool and dispatcher and changes only the
        // timeout, given in milliseconds: 15000 means 15 seconds.
        OkHttpClient client = mClient.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        return mRetrofit.newBuilder().client(client).build().create(NetRequestService.class);
    }

    /**
     * Empty lists are removed so the map holds no tag without calls: with two calls under one tag,
     * the first to finish leaves a list of one, and the second removes the tag.
     */
    private void finished(Object tag, Call<ResponseBody> call) {
        List<Call<ResponseBody>> calls = mPendingCalls.get(tag);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                mPendingCalls.remove(tag);
            }
        }
    }

    private static class Singler {
        private static final RetrofitController controller = new RetrofitController();
    }
}
