/*
 * Collects what one request needs and passes itself to the shared HttpControllerManager for
 * sending: headers, parameters, optional multipart file bodies and a connect timeout. Parameters
 * live in a TreeMap ordered by the string form of their keys, so they come out in sorted key
 * order. setParams copies a BaseParam's fields by reflection through addField into addStringParam
 * and addParam. There, the filter flag decides whether null values are dropped and whether values
 * are trimmed. doGet and doPost only choose the method and hand this object on.
 */
package com.bririvan.cc.common.net;

import com.bririvan.cc.common.bean.BaseParam;
import com.bririvan.cc.common.utils.AppLog;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

/**
 * Http请求封装类
 */
public class HttpRequest {

    private NetTask mNetTask;

    private static final int DEFAULT_CONNECTTIMEOUT = 1000 * 15;// 设置默认超时时间15s

    private int mConnectTimeout = DEFAULT_CONNECTTIMEOUT;

    /**
     * true:自动过滤空字段
     * false:自定过滤
     */
    private boolean mIsFilter = true;

    private Map<String, String> mHeaders;
    private Map<String, RequestBody> mFileParams;

    /**
     * Keys are compared as strings, so "amount", "id" and "page" iterate in that order whatever
     * order they were added in.
     */
    private TreeMap<String, String> mParams = new TreeMap<String, String>(new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs != null && rhs != null) {
                return String.valueOf(lhs).compareTo(String.valueOf(rhs)); // 参数排序。
            } else
                return 0;
        }
    });

    public HttpRequest(NetTask task) {
        mNetTask = task;
        setConnectTimeout(DEFAULT_CONNECTTIMEOUT);
    }

    public Map<String, RequestBody> fileParams() {
        return mFileParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setFileParams(Map<String, RequestBody> fileParams) {
        mFileParams = fileParams;
    }

    public NetTask netTask() {
        return mNetTask;
    }

    public HttpRequest setFieldFilter(boolean isFilter) {
        mIsFilter = isFilter;
        return this;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public HttpRequest setConnectTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        mConnectTimeout = timeout;
        return this;
    }

    public void clearHeader() {
        if (mHeaders != null) {
            mHeaders.clear();
        }
    }

    public HttpRequest addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(key, value);
        return this;
    }

    public HttpRequest addStringParam(String key, String value) {

        addParam(key, value);

        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Only the class's own fields and its direct superclass's fields are read, superclass first,
     * so deeper ancestors are skipped. An own field with the same name overwrites the superclass
     * value in the map. A reflection failure is logged, and the parameters gathered so far are
     * kept.
     */
    public HttpRequest setParams(BaseParam param) {
        try {
            Class paramClass = param.getClass();
            Field[] superFields = paramClass.getSuperclass().getDeclaredFields();
            Field[] ownFields = paramClass.getDeclaredFields();

            addField(superFields, param);
            addField(ownFields, param);

        } catch (Exception e) {
            AppLog.e("setParam BaseParam error...");
            e.printStackTrace();
        }

        return this;
    }

    private <T> void addField(Field[] fields, T param) throws IllegalArgumentException, IllegalAccessException {
        if (fields != null) {
            for (Field field : fields) {
                // Private fields need setAccessible before get. getDeclaredFields also returns
                // static fields, and their values are added too.
                field.setAccessible(true);
                Object value = field.get(param);

                if (field.getName() != null) {
                    // With filtering on, a null field adds nothing. With it off, the field is sent
                    // as an empty string.
                    if (value != null) {
                        addStringParam(field.getName().trim(), value.toString().trim());
                    } else {
                        if (mIsFilter == false) {
                            addStringParam(field.getName().trim(), "");
                        }
                    }
                }
            }
        }
    }

    /**
     * The key is trimmed in both branches. With filtering off, the value is stored as given, even
     * null. With it on, a pair with a null key or value is dropped and both sides are trimmed, so
     * " page " and " 2 " become page=2.
     */
    public HttpRequest addParam(String key, String value) {
        if (mIsFilter == false) {
            mParams.put(key.trim(), value);
        } else {
            if (key != null && value != null) {
                mParams.put(key.trim(), value.trim());
            }
        }
        return this;
    }

    public <T> void doGet(String strUrl) {
        requestNetwork(NetTask.NetMethod.NET_GET, strUrl);
    }

    public <T> void doPost(String strUrl) {
        requestNetwork(NetTask.NetMethod.NET_POST, strUrl);
    }

    /**
     * 网络
     *
     * @param method
     */
    private <T> void requestNetwork(NetTask.NetMethod method, String strUrl) {
        // strUrl is used only in this log line; the controller receives just the method and this
        // object.
        AppLog.e("timetemp" + String.valueOf(mHeaders) + "url == " + strUrl + ">>>> params==" + mParams.toString());
        HttpControllerManager.instance().request(method, this);
    }

    public String getHeader(String name) {
        // Returns "" when there are no headers at all, but null for a name that is absent once any
        // header is set.
        if (mHeaders == null || mHeaders.isEmpty()) {
            return "";
        }
        return mHeaders.get(name);
    }

}
