/*
 * Asks the server for its time under ACTION_SERVER_TIME, with the default params and no progress
 * indicator. The body is parsed as a plain Object, while ApiPresenter records the clock difference
 * from each response's timestamp.
 */
package com.cz.chenzp.net.presenters;

import android.content.Context;

import com.bririvan.cc.common.bean.Response;
import com.cz.chenzp.net.ApiConstants;
import com.cz.chenzp.net.ApiConstants.ApiAction;
import com.cz.chenzp.net.ApiPresenter;

public class ServiceTimePresenter extends ApiPresenter {
    public ServiceTimePresenter(Context context) {
        super(context);
    }

    @Override
    protected void doItBySelf(int requestAction, Response response) {

    }

    public void requestServerTime(){
        connection(ApiAction.ACTION_SERVER_TIME, post(getApiMap(), ApiConstants.SYSTEM_SERVER_TIME, Object.class));
    }
}
