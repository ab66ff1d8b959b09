/*
 * Describes one API call and owns the HttpRequest that carries it: URL, method, parameters,
 * headers, expected result class, action number and tag. Each constructor installs an internal
 * task listener, which NetCallBack calls with the parsed Response. That listener re-enables the
 * click view and forwards the response, with tag and action, to the external
 * INetworkResultListener read at delivery time. runTask disables the click view, fills parameters
 * from either the BaseParam or the default map, then sends through HttpRequest as GET or POST.
 * Setters return this for chaining, and the ones that shape the request only matter if called
 * before runTask.
 */
package com.bririvan.cc.common.net;

import android.content.Context;
import android.view.View;

import com.bririvan.cc.common.bean.BaseParam;
import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.HttpUtil;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 网络请求封装
 */

public class NetTask {

    public static final String REQUEST = "request";

    private HttpRequest mHttpRequest;
    private View mClickView;
    /**
     * Used only when no BaseParam is set, and merged into the request parameters in runTask.
     */
    private Map<String, String> mDefaultParams;
    private INetworkResultListener mINetworkResultListener;
    private ITaskResultListener mITaskResultListener;
    private String mUrl;
    private Class<?> mResultClass;
    private BaseParam mBaseParam;
    private NetMethod mNetMethod = NetMethod.NET_GET;//默认为GET请求
    private int mAction; //一次请求多个接口
    private Object mTag; // 网络请求标志，用于取消网络请求

    protected NetTask(String url, BaseParam baseParam, Class<?> resultClass) {
        mBaseParam = baseParam;
        mUrl = url;
        mResultClass = resultClass;
        // mClickView, mTag, mAction and the external listener are read when the result arrives,
        // not when the task is built, so setter calls made after construction still apply.
        mITaskResultListener = new ITaskResultListener() {
            @Override
            public void onTaskResult(Response response) {
                // 请求结束后恢复点击控件
                if (mClickView != null) {
                    mClickView.setEnabled(true);
                }
                if (getNetworkResultListener() != null) {
                    getNetworkResultListener().onNetworkResult(mTag, mAction, response);
                }
            }
        };
        mHttpRequest = new HttpRequest(this);
    }

    /**
     * Has no parameter source of its own; parameters come only from addStringParam, addParams or a
     * later setBaseParam.
     */
    protected NetTask(String url, Class<?> resultClass) {
        mBaseParam = null;
        mUrl = url;
        mResultClass = resultClass;
        mITaskResultListener = new ITaskResultListener() {
            @Override
            public void onTaskResult(Response response) {
                // 请求结束后恢复点击控件
                if (mClickView != null) {
                    mClickView.setEnabled(true);
                }
                if (getNetworkResultListener() != null) {
                    getNetworkResultListener().onNetworkResult(mTag, mAction, response);
                }
            }
        };

        mHttpRequest = new HttpRequest(this);
    }

    /**
     * The map is kept by reference and copied into the request parameters only in runTask.
     */
    protected NetTask(String url, Map<String, String> defaultParams, Class<?> resultClass) {
        mDefaultParams = defaultParams;
        mUrl = url;
        mResultClass = resultClass;
        mITaskResultListener = new ITaskResultListener() {
            @Override
            public void onTaskResult(Response response) {
                // 请求结束后恢复点击控件
                if (mClickView != null) {
                    mClickView.setEnabled(true);
                }
                if (getNetworkResultListener() != null) {
                    getNetworkResultListener().onNetworkResult(mTag, mAction, response);
                }
            }
        };

        mHttpRequest = new HttpRequest(this);
    }

    public Class<?> resultClass() {
        return mResultClass;
    }

    /**
     * Delegates to HttpRequest.getHeader: with no header map this gives "", and with headers set
     * but not this key it gives null.
     */
    public String getHeader(String key) {
        if (mHttpRequest != null) {
            return mHttpRequest.getHeader(key);
        }
        return null;
    }

    public NetTask setNetMethod(NetMethod method) {
        mNetMethod = method;
        return this;
    }

    public NetMethod getNetMethod() {
        return mNetMethod;
    }

    public NetTask setAction(int action) {
        this.mAction = action;
        return this;
    }

    public NetTask setClickView(View view) {
        mClickView = view;
        return this;
    }

    public NetTask setFileParams(Map<String, RequestBody> fileParams) {
        mHttpRequest.setFileParams(fileParams);
        return this;
    }

    public NetTask addHeader(String key, String value) {
        if (mHttpRequest != null) {
            mHttpRequest.addHeader(key, value);
        }
        return this;
    }

    public NetTask clearHeader() {
        if (mHttpRequest != null) {
            mHttpRequest.clearHeader();
        }
        return this;
    }

    public int getAction() {
        return mAction;
    }

    public NetTask setBaseParam(BaseParam baseParam) {
        mBaseParam = baseParam;
        return this;
    }

    public BaseParam getBaseParam() {
        return mBaseParam;
    }

    public NetTask setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Goes through HttpRequest.addParam, so the request's filter flag applies.
     */
    public NetTask addStringParam(String key, String value) {
        mHttpRequest.addParam(key, value);
        return this;
    }

    public NetTask addParams(Map<String, String> params) {
        // Bypasses the filter and trimming: entries go straight into the TreeMap, existing keys
        // are overwritten and a null map throws.
        mHttpRequest.getParams().putAll(params);
        return this;
    }

    public NetTask setNetworkResultListener(INetworkResultListener listener) {
        mINetworkResultListener = listener;
        return this;
    }

    public INetworkResultListener getNetworkResultListener() {
        return mINetworkResultListener;
    }

    public ITaskResultListener getTaskResultListener() {
        return mITaskResultListener;
    }

    public NetTask setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public void runTask(Context context) {
        if (mClickView != null) {
            mClickView.setEnabled(false);
        }
        // A BaseParam takes precedence: when present, the default map is ignored even if
        // non-empty. Parameters build up in the TreeMap, so calling runTask twice re-adds the same
        // keys, overwriting rather than duplicating them.
        if (getBaseParam() != null) {
            mHttpRequest.setParams(getBaseParam());
        } else {
            if (mDefaultParams != null && !mDefaultParams.isEmpty()) {
                addParams(mDefaultParams);
            }
        }

        // For GET, HttpUtil builds the URL from the sorted parameters. For POST, the bare URL is
        // passed and the parameters stay in the map.
        if (mNetMethod == NetMethod.NET_GET) {
            mHttpRequest.doGet(HttpUtil.getUrlWithValueEncodeParas(getUrl(), mHttpRequest.getParams()));
        } else if (mNetMethod == NetMethod.NET_POST) {
            mHttpRequest.doPost(getUrl());
        } else {
            AppLog.e("runtask netmothod error " + mNetMethod);
        }
    }

    /**
     * 取消
     */
    public void cancelTask() {
        // Only the tag is passed to the controller, so cancellation is scoped by tag rather than
        // by this task. Without a tag nothing happens.
        if (this.getTag() != null) {
            HttpControllerManager.instance().cancelPendingRequests(this.getTag());
        }
    }

    public static NetTask createNetTask(String url, Class<?> resultClass) {
        return new NetTask(url, resultClass);
    }

    /**
     * 创建对象
     *
     * @param url
     * @param baseParam
     * @param resultClass
     * @return
     */
    public static NetTask createNetTask(String url, BaseParam baseParam, Class<?> resultClass) {
        return new NetTask(url, baseParam, resultClass);
    }

    /**
     * 创建对象
     *
     * @param url
     * @param defaultParams
     * @param resultClass
     * @return
     */
    public static NetTask createNetTask(String url, Map<String, String> defaultParams, Class<?> resultClass) {
        return new NetTask(url, defaultParams, resultClass);
    }

    /**
     * name and index can be changed through setters, and because each enum constant is a single
     * shared object, a change is seen by every user of that constant.
     */
    public static enum NetMethod {
        NET_GET("GET", 0), NET_POST("POST", 1), NET_DELETE("DELETE", 2), NET_PUT("PUT", 3);
        private String name;
        private int index;

        private NetMethod(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * 网络请求回调接口
     */

    public interface ITaskResultListener {
        /**
         * Receives the Response that NetCallBack built from either a reply or a failure.
         */
        void onTaskResult(Response response);
    }
}
