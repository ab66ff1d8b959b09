/*
 * Retrofit endpoints that take the URL at call time and return the raw body for NetCallBack to
 * parse.
 */
package com.bririvan.cc.common.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit 网络请求方式
 */

public interface NetRequestService {
    /**
     * The request body is sent unchanged, and the fixed JSON headers are combined with the
     * per-call header map.
     */
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> postRequestJson(@Url String url, @Body RequestBody strRequest, @HeaderMap Map<String, String> headers);


    @GET
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getRequest(@Url String fileUrl, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * Multipart upload: parameters go into the query string, and each file body becomes a named
     * part.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadRequest(@Url String url, @QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> fileParts, @HeaderMap Map<String, String> headers);
}
