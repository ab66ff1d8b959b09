/*
 * Holds one process-wide network controller and forwards initialization, host lookup, requests and
 * cancellation to it. A caller first gives setFactory a factory, whose create() result becomes the
 * controller, and then calls init with a context and base URL. Until a controller exists, init,
 * host, request and cancelPendingRequests with a non-null tag throw a RuntimeException.
 * HttpRequest and NetImpl reach the shared instance through instance(), so the controller set here
 * serves every request sent through them.
 */
package com.bririvan.cc.common.net;

import android.content.Context;

import com.bririvan.cc.common.net.factorys.HttpControllerFactory;

/**
 * HttpControllerManager is used to request data as requested protocal.
 */
public class HttpControllerManager {

    private INetControllerImpl mINetController;
    private HttpControllerFactory mFactory;

    /**
     * The factory is stored before it is checked, so a null argument leaves mFactory null and then
     * throws. A non-null factory builds a new controller that replaces any earlier one.
     */
    public HttpControllerManager setFactory(HttpControllerFactory factory) {
        mFactory = factory;
        if (mFactory == null) {
            throw new RuntimeException("HttpControllerFactory is null,you should create a factory to request http");
        }
        mINetController = factory.create();
        return this;
    }

    public void init(Context context, String baseUrl) {
        if (mINetController == null) {
            throw new RuntimeException("INetController is null,please initialization before invoke init()");
        }
        mINetController.init(context, baseUrl);
    }

    public String host() {
        if (mINetController == null) {
            throw new RuntimeException("INetController is null");
        }
        return mINetController.host();
    }

    public HttpControllerFactory getFactory() {
        return mFactory;
    }

    public void request(NetTask.NetMethod method, HttpRequest httpRequest) {
        if (mINetController == null) {
            throw new RuntimeException("INetController is null,please initialization before invoke request()");
        }
        mINetController.request(method, httpRequest);
    }

    public void cancelPendingRequests(Object tag) {
        // A null tag returns before the controller check, so it never throws, even before setup.
        if (tag == null) {
            return;
        }
        if (mINetController == null) {
            throw new RuntimeException("INetController is null,please initialization before invoke cancelPendingRequests()");
        }
        mINetController.cancelPendingRequests(tag);
    }

    public static HttpControllerManager instance() {
        return Singler.manager;
    }

    /**
     * The manager is created when this holder class is initialized, which the JVM does only once.
     */
    public static class Singler {
        public static final HttpControllerManager manager = new HttpControllerManager();

    }
}
