/*
 * Holds the shared string key constant KEY_JSONDATA for common use.
 */
package com.bririvan.cc.common.constants;

/**
 * 通用常量说明
 */
public class CommonConstants {

    public static final String KEY_JSONDATA = "key_jsondata";
}
