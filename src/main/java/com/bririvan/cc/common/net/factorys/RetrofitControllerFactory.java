/*
 * Fills the factory contract for RetrofitController by returning whatever
 * RetrofitController.getInstance() yields on each create call.
 */
package com.bririvan.cc.common.net.factorys;

import com.bririvan.cc.common.net.RetrofitController;

public class RetrofitControllerFactory implements HttpControllerFactory<RetrofitController> {
    @Override
    public RetrofitController create() {
        return RetrofitController.getInstance();
    }
}
