/*
 * Holds the app's custom permission name as a string constant.
 */
package com.cz.chenzp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.wz.wenzhuan.permission.JPUSH_MESSAGE";
  }
}
