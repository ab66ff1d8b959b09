/*
 * Lazily created singleton that runs app startup in init(): it sets the HOST base address,
 * initializes Phoenix, sets up HttpControllerManager with a Retrofit factory and that host, turns
 * on AppLog debug output, starts NetworkManager's receiver and configures JPush. Only the
 * application context is kept, taken from the first context passed to getInstanc. HOST is an empty
 * string until init() runs.
 */
package com.cz.chenzp.manager;

import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bririvan.cc.common.manager.NetworkManager;
import com.bririvan.cc.common.net.HttpControllerManager;
import com.bririvan.cc.common.net.factorys.RetrofitControllerFactory;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.frescoUtils.Phoenix;
import com.cz.chenzp.R;

public class AppConfigManager {
    public static String HOST="";
    private static AppConfigManager sAppConfigManager;
    /**
     * Not synchronized; later calls ignore their context argument and return the first instance.
     */
    public static AppConfigManager getInstanc(Context context) {
        if (sAppConfigManager == null) {
            sAppConfigManager = new AppConfigManager(context.getApplicationContext());
        }
        return sAppConfigManager;
    }

    private AppConfigManager(Context context) {
        this.mContext = context;
    }


    private Context mContext;


    private void initFresco() {
        Phoenix.init(mContext);//不设置任何参数，有默认初始化参数
    }




    public void init() {
        HOST = "http://appapi.example/";
        initFresco();

        HttpControllerManager.instance().setFactory(new RetrofitControllerFactory()).init(mContext,HOST);
        AppLog.setDebug(true);
        //网络监听启动,监听网络切换
        NetworkManager.getInstance(mContext).startReceiver();

        initJPush();
    }



    private void initJPush() {
        JPushInterface.init(mContext);
        // Reads Config.DEBUG at the moment init() runs; changing the flag later does not reapply
        // it here.
        JPushInterface.setDebugMode(Config.DEBUG);
        CustomPushNotificationBuilder builder = new
                CustomPushNotificationBuilder(mContext,
                R.layout.layout_push_notify,
                R.id.iv_icon,R.id.tv_title,R.id.tv_message);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        JPushInterface.setPushNotificationBuilder(1, builder);
    }


}
