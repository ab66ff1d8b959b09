/*
 * Event carrying the outcome of a network request: an int action saying which request it was, and
 * its Response. Both setters return this, so an event can be built in one chained expression.
 */
package com.bririvan.cc.common.events;

import com.bririvan.cc.common.bean.Response;

/**
 * 网络请求完成后的信息传递和数据传递
 */
public class NetEvent extends Event {

    /*请求的action*/
    private int      requestAction;
    /*请求返回的数据封装*/
    private Response mResponse;

    public int getRequestAction() {
        return requestAction;
    }

    public NetEvent setRequestAction(int requestAction) {
        this.requestAction = requestAction;
        return this;
    }

    public Response getResponse() {
        return mResponse;
    }

    public NetEvent setResponse(Response mResponse) {
        this.mResponse = mResponse;
        return this;
    }
}
