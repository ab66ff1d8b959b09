/*
 * Eagerly created singleton held in SINGLE's static field; the getters return fixed values: radius
 * 1000, an empty token, uid and secret, and isLogin false.
 */
package com.cz.chenzp.manager;

public class UserInfoManager {

    private String mUserInfo;

    private UserInfoManager(){

    }

    public void setUserInfo(String userInfo){
        mUserInfo = userInfo;
    }

    public float getRadius(){
        return 1000;
    }

    public String getToken(){
        return "";
    }

    public String getUid(){
        return "";
    }

    public String getSecret() {
        return "";
    }

    public boolean isLogin(){
        return false;
    }

    public static class SINGLE {

        public static UserInfoManager mInstance = new UserInfoManager();

    }

    public static UserInfoManager getInstance(){
        return SINGLE.mInstance;
    }

}
