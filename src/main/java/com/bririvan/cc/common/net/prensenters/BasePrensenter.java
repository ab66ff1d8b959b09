/*
 * Base presenter that turns request parameters into NetTask objects through an IModelImpl and
 * sends them through a lazily created NetImpl. The request builders (post, get, put, delete,
 * postUpload) only build a task; the caller then passes it to connection or
 * connectionWithProgress, which hands it to NetImpl and afterwards calls the requestStart hook.
 * Results come back through a single listener that hides the loading progress and forwards tag,
 * action and response to the subclass's onProcessData. The short overloads fill in the host from
 * HttpControllerManager, the HTTP verb, encrypt=false and no click view.
 */
package com.bririvan.cc.common.net.prensenters;

import android.content.Context;
import android.view.View;

import com.bririvan.cc.common.base.BririVanBaseViewManager;
import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.net.HttpControllerManager;
import com.bririvan.cc.common.net.INetworkResultListener;
import com.bririvan.cc.common.net.NetImpl;
import com.bririvan.cc.common.net.NetTask;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

public abstract class BasePrensenter {
    /**
     * Keys of the parameter map read by IModelImpl: REQUEST holds the JSON body, PATH a JSON
     * object of URL placeholder values, QUERY a JSON object of query pairs, and ENCRYPT is written
     * by the model when encryption is requested.
     */
    public static final String REQUEST = "request";
    public static final String PATH = "path";
    public static final String QUERY = "query";
    public static final String ENCRYPT = "encrypt";
    public Context mContext;
    private NetImpl mNetImpl;
    /**
     * May be null, in which case every request builder returns null instead of a task.
     */
    private IModelImpl mModel;
    protected INetworkResultListener mINetworkResultListener;
    public BririVanBaseViewManager mBririVanBaseViewManager;

    public BasePrensenter(Context context, IModelImpl model) {
        mContext = context;
        // The listener closes any loading progress before passing the result on, so the subclass
        // never has to dismiss it itself when handling a response.
        mINetworkResultListener = new INetworkResultListener() {

            @Override
            public void onNetworkResult(Object tag, int action, Response response) {
                dismissLodingProgress();
                onProcessData(tag, action, response);
            }

        };
        this.mModel = model;
    }

    /**
     * process net result data
     *
     * @param tag
     * @param requestAction
     * @param response
     */
    public abstract void onProcessData(Object tag, int requestAction, Response response);

    public abstract Object getNetworkTag();

    /**
     * Returns a new, empty, key-sorted map on each call; subclasses may override it to supply
     * their own entries.
     */
    public Map<String, String> getApiMap() {
        return new TreeMap<>();
    }

    /**
     * Does nothing until a request has created mNetImpl, because only getNetImpl creates it; the
     * same holds for showLodingProgress.
     */
    public void dismissLodingProgress() {
        if (mNetImpl != null)
            mNetImpl.dismissLodingProgress();
    }

    public void setBririVanBaseViewManager(BririVanBaseViewManager manager) {
        this.mBririVanBaseViewManager = manager;
    }

    public void showLodingProgress() {
        if (mNetImpl != null)
            mNetImpl.showLodingProgress();
    }

    /**
     * Creates the NetImpl on first use with the shared listener and the tag from getNetworkTag, so
     * the tag is read once and reused for every later request.
     */
    private NetImpl getNetImpl() {
        if (mNetImpl == null)
            mNetImpl = new NetImpl(mContext, mINetworkResultListener, getNetworkTag());
        return mNetImpl;
    }

    /**
     * Closes progress first and then tears down NetImpl; if no request was ever sent there is no
     * NetImpl to destroy.
     */
    public void onDestory() {
        dismissLodingProgress();
        if (mNetImpl != null)
            mNetImpl.onDestroy();
    }

    /**
     * Sends a task built by one of the request methods under the given id; requestStart runs only
     * after NetImpl has been given the task.
     */
    public void connection(int id, NetTask netTask) {
        getNetImpl().connection(id, netTask);
        this.requestStart(id);
    }

    /**
     * Same as connection, but uses NetImpl's progress variant of the call.
     */
    public void connectionWithProgress(int id, NetTask netTask) {
        getNetImpl().connectionWithProgress(id, netTask);
        this.requestStart(id);
    }


    /**
     * Empty hook for subclasses, called with the id after each connection or
     * connectionWithProgress call.
     */
    protected void requestStart(int id) {

    }

    /**
     * send upload request
     *
     * @param host
     * @param prams
     * @param fileParam
     * @param path
     * @param tClass
     * @param method
     * @param encrypt
     * @return
     */
    public NetTask postUpload(String host, Map<String, String> prams, Map<String, RequestBody> fileParam, String path, Class
            <?> tClass, NetTask.NetMethod method, boolean encrypt, View clickView) {
        // Only a null file map is rejected; an empty map is passed on to the model unchanged.
        if (fileParam == null) {
            throw new RuntimeException("upload empty file,one file at least!!");
        }
        // Stays null when no model was supplied, so callers must check the result before calling
        // connection.
        NetTask netTask = null;
        if (mModel != null) {
            netTask = mModel.upload(host, prams, fileParam, path, tClass, method, encrypt, clickView);
        }
        return netTask;
    }

    /**
     * send post request
     *
     * @param prams
     * @param path
     * @param tClass
     * @param encrypt the prams whether encrypt
     * @return
     */
    public NetTask post(Map<String, String> prams, String path, Class<?> tClass, boolean encrypt) {
        // Uses the default host from HttpControllerManager, POST and no click view; only the
        // encrypt flag comes from the caller.
        return post(HttpControllerManager.instance().host(), prams, path, tClass, NetTask.NetMethod.NET_POST, encrypt, null);
    }

    /**
     * send post request
     *
     * @param prams
     * @param path
     * @param tClass
     * @param clickView
     * @return
     */
    public NetTask post(Map<String, String> prams, String path, Class<?> tClass, View clickView) {
        return post(HttpControllerManager.instance().host(), prams, path, tClass, NetTask.NetMethod.NET_POST, false, clickView);
    }

    /**
     * send post request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask post(Map<String, String> prams, String path, Class<?> tClass) {
        return post(HttpControllerManager.instance().host(), prams, path, tClass, NetTask.NetMethod.NET_POST, false, null);
    }

    /**
     * send post request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask post(String host, Map<String, String> prams, String path, Class<?> tClass, NetTask.NetMethod method, boolean encrypt, View clickView) {
        NetTask netTask = null;
        if (mModel != null) {
            // All verb methods end in mModel.request, so the NetMethod argument alone decides the
            // verb; calling this post with NET_GET builds a GET task.
            netTask = mModel.request(host, prams, path, tClass, method, encrypt, clickView);
        }
        return netTask;
    }

    /**
     * send get request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask get(Map<String, String> prams, String path, Class<?> tClass) {
        return get(HttpControllerManager.instance().host(), prams, path, tClass, NetTask.NetMethod.NET_GET, false, null);
    }

    public NetTask get(String host, Map<String, String> prams, String path, Class<?> tClass, boolean encrypt, View clickView) {
        return get(host, prams, path, tClass, NetTask.NetMethod.NET_GET, encrypt, clickView);
    }

    /**
     * send get request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask get(String host, Map<String, String> prams, String path, Class<?> tClass, NetTask.NetMethod method, boolean encrypt, View clickView) {
        NetTask netTask = null;
        if (mModel != null) {
            netTask = mModel.request(host, prams, path, tClass, method, encrypt, clickView);
        }
        return netTask;
    }

    /**
     * send delete request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask delete(Map<String, String> prams, String path, Class<?> tClass) {
        return delete(HttpControllerManager.instance().host(), prams, path, tClass, NetTask.NetMethod.NET_DELETE, false, null);
    }

    public NetTask delete(String host, Map<String, String> prams, String path, Class<?> tClass, boolean encrypt, View clickView) {
        return delete(host, prams, path, tClass, NetTask.NetMethod.NET_DELETE, encrypt, clickView);
    }

    /**
     * send delete request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask delete(String host, Map<String, String> prams, String path, Class<?> tClass, NetTask.NetMethod
            method, boolean encrypt, View clickView) {
        NetTask netTask = null;
        if (mModel != null) {
            netTask = mModel.request(host, prams, path, tClass, method, encrypt, clickView);
        }
        return netTask;
    }

    /**
     * send put request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask put(Map<String, String> prams, String path, Class<?> tClass) {
        return put(HttpControllerManager.instance().host(), prams, path, tClass, NetTask.NetMethod.NET_PUT, false, null);
    }

    public NetTask put(String host, Map<String, String> prams, String path, Class<?> tClass, boolean encrypt, View clickView) {
        return put(host, prams, path, tClass, NetTask.NetMethod.NET_PUT, encrypt, clickView);
    }

    /**
     * send put request
     *
     * @param prams
     * @param path
     * @param tClass
     * @return
     */
    public NetTask put(String host, Map<String, String> prams, String path, Class<?> tClass, NetTask.NetMethod method, boolean encrypt, View clickView) {
        NetTask netTask = null;
        if (mModel != null) {
            netTask = mModel.request(host, prams, path, tClass, method, encrypt, clickView);
        }
        return netTask;
    }

}
