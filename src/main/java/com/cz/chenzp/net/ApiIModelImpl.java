/*
 * Customizes the shared network model for this app. Each task passed to addHeaders gets client
 * version, platform and device ID headers. For a logged-in user, addFixedPrams merges the token
 * into the JSON string carried under the request key. getSecret supplies the current user's secret
 * to the base model.
 */
package com.cz.chenzp.net;

import com.bririvan.cc.common.net.NetTask;
import com.bririvan.cc.common.net.prensenters.IModelImpl;
import com.bririvan.cc.common.utils.AndroidDevice;
import com.cz.chenzp.BuildConfig;
import com.cz.chenzp.manager.UserInfoManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiIModelImpl extends IModelImpl {
    @Override
    protected void addHeaders(NetTask task) {
        try {
            // The same version code as the versioncode that AppCommonPresenter sends in its
            // request body.
            task.addHeader("clientVersionCode", String.valueOf(BuildConfig.VERSION_CODE))
                    .addHeader("clientType", "android")
                    .addHeader("clientVersion", BuildConfig.VERSION_NAME).addHeader("imeiNo", AndroidDevice.getUniqueID());
        } catch (Exception e) {
            // If any header call throws, the task's headers are cleared so no partial header set
            // remains.
            task.clearHeader();
            e.printStackTrace();
        }
    }

    @Override
    protected void addFixedPrams(Map<String, String> apiMap) {
        // Requests made while logged out leave the map untouched; only a logged-in user's token is
        // added.
        if (UserInfoManager.getInstance().isLogin()) {
            try {
                // An existing request value is parsed as a JSON object, and the token is put
                // beside its fields, replacing any token key already there. If the value fails to
                // parse, the exception skips the put and the map stays unchanged.
                if (apiMap.containsKey("request")) {
                    JSONObject requestJSON = new JSONObject(apiMap.get("request"));
                    requestJSON.put("token", UserInfoManager.getInstance().getToken());
                    apiMap.put("request", requestJSON.toString());
                } else {
                    JSONObject requestJSON = new JSONObject();
                    requestJSON.put("token", UserInfoManager.getInstance().getToken());
                    apiMap.put("request", requestJSON.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getSecret() {
        return UserInfoManager.getInstance().getSecret();
    }


}
