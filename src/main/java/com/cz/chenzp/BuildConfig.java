package com.cz.chenzp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wz.wenzhuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0";
  public static final boolean IS_LOG = true;
  public static final String API_HOST = "http://api.example/";
  public static final String WECHAT_KEY = "WECHAT_KEY";
}
