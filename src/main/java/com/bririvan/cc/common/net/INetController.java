/*
 * Contract for a network backend: report host, initialize, send requests.
 */
package com.bririvan.cc.common.net;

import android.content.Context;

public interface INetController {

    String host();

    void init(Context context, String baseUrl);

    void request(NetTask.NetMethod method, HttpRequest request);

}
