/*
 * Exposes methods to page scripts in a WebView and forwards page requests to the hosting screen as
 * numbered actions. Two getters hand the page JSON strings: the login token and uid, or the
 * version code and the stored user id. finishActivity and actionMutual report to the
 * BririVanCallBack set through setBririVanCallBack; with no callback set, these calls are dropped.
 */
package com.cz.chenzp.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bririvan.cc.common.interfaces.BririVanCallBack;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.cz.chenzp.BuildConfig;
import com.cz.chenzp.constans.PreferenceKeys;
import com.cz.chenzp.constans.TagConstants;
import com.cz.chenzp.manager.UserInfoManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptObject {


    /**
     * Action codes passed to onBackData; getAction maps page strings onto some of them.
     */
    public static final int    ACTION_LOAD_PAGE            = 0;//继续加载页面
    public static final int    ACTION_SET_TAG              = 1;//设置导流标签
    public static final int    ACTION_CLEAR_TAG            = 2;//删除导流标签
    public static final int    ACTION_SHARE                = 3;//分享
    public static final int    ACTION_FINISH               = 4;//finish页面

    private             Activity mContext;

    private BririVanCallBack mBririVanCallBack;

    public JavaScriptObject(Context context) {
        this.mContext = (Activity) context;
    }

    public JavaScriptObject setBririVanCallBack(BririVanCallBack listener) {
        mBririVanCallBack = listener;
        return this;
    }

    /**
     * Bridge methods are invoked on a WebView background thread, so the callback must not assume
     * it runs on the UI thread.
     */
    @JavascriptInterface
    public void finishActivity() {
        if (mBririVanCallBack != null) {
            mBririVanCallBack.onBackData(ACTION_FINISH, null);
        }
    }

    /**
     * Builds the JSON only for a logged-in user; otherwise, or if building fails, it returns an
     * empty string rather than null.
     */
    @JavascriptInterface
    public String transmitToken() {
        if (UserInfoManager.getInstance().isLogin()) {
            JSONObject object = new JSONObject();
            try {
                object.put("token", UserInfoManager.getInstance().getToken());
                object.put("uid", UserInfoManager.getInstance().getUid());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return object.toString();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String transmitExtraData(){
        JSONObject object = new JSONObject();
        try {
            object.put("versionCode", BuildConfig.VERSION_CODE);
            object.put("userId", PreferencesCommonUtils.getString(mContext, PreferenceKeys.KEY_USERID));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();

    }

    /**
     * Malformed JSON is swallowed and then nothing is reported. On success the parsed bean is
     * passed through as the callback's data.
     */
    @JavascriptInterface
    public void actionMutual(String json) {
        JavaScriptBean bean = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                AppLog.e(TagConstants.TEST_TAG,"actionMutual=="+json);
                bean = gson.fromJson(json, JavaScriptBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean != null && mBririVanCallBack != null) {
            mBririVanCallBack.onBackData(getAction(bean.action), bean);
        }
    }


    /**
     * Maps "100" to SET_TAG, "101" to CLEAR_TAG and "102" to SHARE. Any other value, including
     * null, also yields SET_TAG; for example "103" gives 1.
     */
    private int getAction(String action) {
        if (TextUtils.equals(action, "100")) {
            return ACTION_SET_TAG;
        }
        if (TextUtils.equals(action, "101")) {
            return ACTION_CLEAR_TAG;
        }
        if (TextUtils.equals(action, "102")) {
            return ACTION_SHARE;
        }
        return ACTION_SET_TAG;
    }
}
