/*
 * Contract for building a NetTask from host, parameter map, path, response class, HTTP method,
 * encryption flag and click view; upload also takes a map of multipart request bodies.
 */
package com.bririvan.cc.common.net.prensenters;

import android.view.View;

import com.bririvan.cc.common.net.NetTask;

import java.util.Map;

import okhttp3.RequestBody;

public interface IModel {

    NetTask request(String mHost, Map<String, String> mPrams, String mPath, Class<?> tClass, NetTask.NetMethod mMethod, boolean
            mEncrypt, View clickView);

    NetTask upload(String mHost, Map<String, String> mPrams, Map<String, RequestBody> mFileParam, String mPath, Class
            <?> tClass, NetTask.NetMethod mMethod, boolean mEncrypt, View clickView);
}
