/*
 * Sends file uploads as POSTs to the shared host. The public upload overloads fall back to
 * getApiMap() when no params are given and wrap a single non-null file in a list. addFileParams
 * then turns each existing file into a progress-reporting request body keyed by the form field
 * name. The private overload builds the task with postUpload and runs it via connection.
 * onProcessData is overridden with an empty body, so ApiPresenter's response handling does not run
 * for this presenter.
 */
package com.cz.chenzp.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.net.HttpControllerManager;
import com.bririvan.cc.common.net.NetTask;
import com.bririvan.cc.common.net.upload.ProgressListener;
import com.bririvan.cc.common.net.upload.UploadFileRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class UploadPresenter extends ApiPresenter {
    public UploadPresenter(Context context) {
        super(context);
    }

    @Override
    public void onProcessData(Object tag, int requestAction, Response response) {

    }

    @Override
    public Object getNetworkTag() {
        return this.hashCode();
    }


    /**
     * Passes a null asyncView and takes params from getApiMap().
     */
    public <T> void upload(int requestAction, String url, String fileParam, File file, ProgressListener listener, Class<T> res) {
        upload(requestAction, url, fileParam, getApiMap(), file, listener, res, null);
    }

    public <T> void upload(int requestAction, String url, String fileParam, File file, ProgressListener listener, Class<T> res, View asyncView) {
        upload(requestAction, url, fileParam, getApiMap(), file, listener, res, asyncView);
    }

    /**
     * A null file yields an empty list, so the request then carries params only.
     */
    public <T> void upload(int requestAction, String url, String fileParam, Map<String, String> params, File file, ProgressListener listener, Class<T> res) {
        List<File> files = new ArrayList<File>();
        if (file != null) {
            files.add(file);
        }
        upload(requestAction, url, fileParam, params, files, listener, res, null);
    }

    public <T> void upload(int requestAction, String url, String fileParam, Map<String, String> params, File file, ProgressListener listener, Class<T> res, View asyncView) {
        List<File> files = new ArrayList<File>();
        if (file != null) {
            files.add(file);
        }
        upload(requestAction, url, fileParam, params, files, listener, res, asyncView);
    }

    public <T> void upload(int requestAction, String url, String fileParam, Map<String, String> params, List<File> files, ProgressListener
            listener, Class<T> res, View asyncView) {
        upload(requestAction, url, params, addFileParams(fileParam, files, listener), res, asyncView);
    }

    private <T> void upload(int requestAction, String url, Map<String, String> params, Map<String, RequestBody> files, Class<T> res, View asyncView) {
        connection(requestAction, postUpload(HttpControllerManager.instance().host(), params, files, url, res, NetTask.NetMethod.NET_POST, false, asyncView));
    }

    @NonNull
    private static Map<String, RequestBody> addFileParams(String fileParam, List<File> files, ProgressListener listener) {
        Map<String, RequestBody> fileParams = new HashMap<>();
        // A null or empty list gives an empty map, and files that do not exist on disk are skipped
        // without notice.
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                if (file.exists()) {
                    UploadFileRequestBody fileRequestBody = createRequestBody(file, listener);
                    // The key closes the field name's quote and appends the file name; for
                    // example, field avatar and file a.jpg give avatar"; filename="a.jpg. Two
                    // files with the same name share a key, so the later one replaces the earlier
                    // in the map.
                    fileParams.put(fileParam + "\"; filename=\"" + file.getName(), fileRequestBody);
                }
            }
        }
        return fileParams;

    }

    private static UploadFileRequestBody createRequestBody(File file, ProgressListener listener) {
        // Each file gets its own body, but all of them share the same listener, so progress from
        // several files reports through that one listener.
        return new UploadFileRequestBody(file, listener);
    }
}
