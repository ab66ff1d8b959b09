/*
 * Shows the launch screen, asks the server for the app configuration and decides from it whether
 * to enter the app or offer an update. onCreate starts the request, and the reply comes back
 * through onResponseData. That method stores the config and the home page URL, then branches on
 * the force and need update flags. Entering the app always goes through sendEnterMsg, which posts
 * mCompleteRunnable on the main handler to open the home page in WebviewActivity and close the
 * splash.
 */
package com.cz.chenzp.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.events.Event;
import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.bririvan.cc.common.utils.StatusBarUtil;
import com.cz.chenzp.BuildConfig;
import com.cz.chenzp.R;
import com.cz.chenzp.base.BririVanBaseActivity;
import com.cz.chenzp.beans.AppConfigBean;
import com.cz.chenzp.constans.PreferenceKeys;
import com.cz.chenzp.manager.update.UpdateProgressDialog;
import com.cz.chenzp.net.ApiConstants.ApiAction;
import com.cz.chenzp.net.presenters.AppCommonPresenter;
import com.cz.chenzp.ui.webview.WebviewActivity;
import com.cz.chenzp.utils.TryAgainUtils;

public class SplashActivity extends BririVanBaseActivity {

    /**
     * Set only from a successful version reply; read later by sendEnterMsg and mCompleteRunnable.
     */
    private AppConfigBean mAppConfigBean;

    private Handler       mHandler = new Handler();
    /**更新进度条dialog*/
    private UpdateProgressDialog mUpdateProgressDialog;


    /**
     * Assumes mAppConfigBean is set, which sendEnterMsg checks before posting this runnable.
     */
    private Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            WebviewActivity.startOther(SplashActivity.this, mAppConfigBean.getUrlweb());
            SplashActivity.this.overridePendingTransition(R.anim.anim_luncher_alpha_enter, R.anim.anim_luncher_alpha_exit);
            finish();
        }
    };

    /**
     * 请求目前最新的版本
     */
    private void requestAppConfig() {
        new AppCommonPresenter(this).requestVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task, the splash closes at once and skips the
        // whole config request.
        if(!isTaskRoot()){
            finish();
            return;
        }
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_splash);
        hideTitleBar();
        setRootViewBg(R.color.transparent);
        requestAppConfig();
    }

    @Override
    protected void onResponseData(int what, Response data) {
        super.onResponseData(what, data);
        switch (what) {
            // Only the version reply is handled here; other actions are left to the base class.
            case ApiAction.ACTION_VERSION_UPDATE:
                if (data.isSuccess()) {
                    mAppConfigBean = (AppConfigBean) data.data;
                    if (mAppConfigBean != null) {
                        //保存首页地址
                        PreferencesCommonUtils.putString(this, PreferenceKeys.KEY_HOME_URL, mAppConfigBean.getUrlweb());
                        //强制更新
                        if (mAppConfigBean.getForceupdate() == 1) {
                            // Forced update: cancelling dismisses the dialog and finishes the
                            // splash instead of entering the app.
                            mUpdateProgressDialog = new UpdateProgressDialog(this);
                            mUpdateProgressDialog.setTitle("版本更新")
                                    .setUrl(mAppConfigBean.getAppurl())
                                    .setInfo(String.format("当前版本：%s", BuildConfig.VERSION_NAME))
                                    .setContent(mAppConfigBean.getUpdatedesc())
                                    .setForce(true)
                                    .setCancleBtnListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mUpdateProgressDialog.dismiss();
                                            finish();
                                        }
                                    });
                        } else if (mAppConfigBean.getNeedupdate() == 0) {
                            //判断是否需要更新
                            sendEnterMsg();
                        } else {
                            // Optional update: cancelling dismisses the dialog and continues into
                            // the app through sendEnterMsg.
                            mUpdateProgressDialog = new UpdateProgressDialog(this);
                            mUpdateProgressDialog.setTitle("版本更新")
                                    .setUrl(mAppConfigBean.getAppurl())
                                    .setInfo(String.format("当前版本：%s", BuildConfig.VERSION_NAME))
                                    .setContent(mAppConfigBean.getUpdatedesc())
                                    .setCancleBtnListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mUpdateProgressDialog.dismiss();
                                            sendEnterMsg();
                                        }
                                    })
                                    .setForce(false);
                        }
                    }
                } else {
                    //处理是否需要重试
                    TryAgainUtils.tryAgain(this, getBaseViewManager(), data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry repeats the whole request, so a later success runs the
                            // same branches again.
                            requestAppConfig();
                        }
                    });
                }
                break;
        }
    }

    //进入APP
    private void sendEnterMsg() {
        // Without a config, or with an empty home URL, nothing is posted and the splash stays on
        // screen.
        if (mAppConfigBean == null || TextUtils.isEmpty(mAppConfigBean.getUrlweb())) return;
        // Posted rather than run directly, so the navigation happens after the current callback
        // returns, including when called from a dialog click.
        mHandler.post(mCompleteRunnable);
    }

    @Override
    protected void onNotifyToDo(Event event) {
        super.onNotifyToDo(event);
    }
}
