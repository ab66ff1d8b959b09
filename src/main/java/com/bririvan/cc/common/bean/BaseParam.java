/*
 * Serializable base type for request parameter objects, carrying no fields itself.
 */
package com.bririvan.cc.common.bean;

import java.io.Serializable;

/**
 * 各个请求的实体基类
 */
public class BaseParam implements Serializable {


    private static final long serialVersionUID = -1136261978669264507L;

}
