package com.bririvan.cc.common.constants;

/**
 * EventBus 常量
 */
public class EventBusConstants {

    /**
     * 更新请求参数
     */
    public static final String ACTION_UPDATE_CONDITION = "action_update_condition";
}
