package com.bririvan.cc.common.net.factorys;

import com.bririvan.cc.common.net.RetrifitController;

public class RetrofitControllerFactory implements HttpControllerFactory<RetrifitController> {
    @Override
    public RetrifitController create() {
        return RetrifitController.getInstance();
    }
}
