package com.bririvan.cc.common.interfaces;

/**
 * One callback serves every request; action tells which request the object belongs to.
 */
public interface BririVanCallBack {
    /** 请求成功
     * @param action 哪个请求
     * @param object 数据
     * */
    void onBackData(int action, Object object);

}
