/*
 * Holds one action-name constant and a mutable static DEBUG flag that starts true.
 */
package com.cz.chenzp.manager;

public class Config {
    public static final String ACTION_WXPAY_RESP = "ACTION_WXPAY_RESP";
    public static boolean DEBUG = true;
}
