package com.bririvan.cc.common.net;

import com.bririvan.cc.common.bean.Response;

/**
 * 网络请求回调接口
 */

public interface INetworkResultListener {
    /**
     * 回到主线程
     *
     * @param action   一次请求多个接口时，接口区分
     * @param response
     */
    void onNetworkResult(Object tag, int action, Response response);
}
