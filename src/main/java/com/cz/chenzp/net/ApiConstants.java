/*
 * Holds the request action codes that presenters pass with each call, plus the relative endpoint
 * paths they post to.
 */
package com.cz.chenzp.net;

public interface ApiConstants {
    public interface ApiAction {
        int ACTION_VERSION_UPDATE = 1;
        int ACTION_SERVER_TIME = 2;
    }

    String PRODUCT_GETCATEGORYWITHGENDER = "product/getCategoryWithGender";

    //系统接口
    String SYSTEM_GLOBAL_VERSION = "AppApi/initconfig"; //读取全局配置
    String SYSTEM_SERVER_TIME = "AppApi/servertime"; //读取服务器时间

}
