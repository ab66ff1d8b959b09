/*
 * Requests the global app configuration. requestVersion puts the build's version code into a JSON
 * request value and posts it to the init-config endpoint under ACTION_VERSION_UPDATE. It shows a
 * progress indicator and parses the result as AppConfigBean. Its response hook adds nothing beyond
 * ApiPresenter.
 */
package com.cz.chenzp.net.presenters;

import android.content.Context;

import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.utils.AppLog;
import com.cz.chenzp.BuildConfig;
import com.cz.chenzp.beans.AppConfigBean;
import com.cz.chenzp.net.ApiConstants;
import com.cz.chenzp.net.ApiConstants.ApiAction;
import com.cz.chenzp.net.ApiPresenter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonPresenter extends ApiPresenter {
    public AppCommonPresenter(Context context) {
        super(context);
    }

    @Override
    protected void doItBySelf(int requestAction, Response response) {

    }

    public void requestVersion(){
        Map<String,String> params=getApiMap();
        JSONObject data=new JSONObject();
        try {
            // The same version code as the clientVersionCode header in ApiIModelImpl.
            data.put("versioncode",BuildConfig.VERSION_CODE);
        } catch (JSONException e) {

            // A put failure is only logged; the request still goes out, just without versioncode.
            AppLog.d(e.getMessage());
        }
        // This replaces any request value already in the map from getApiMap().
        params.put("request",data.toString());
        connectionWithProgress(ApiAction.ACTION_VERSION_UPDATE,
                post(params,ApiConstants.SYSTEM_GLOBAL_VERSION, AppConfigBean.class)
        );
    }


}
