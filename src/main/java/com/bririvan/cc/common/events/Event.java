package com.bririvan.cc.common.events;

/**
 * EventBus 事件基类，action 区分事件
 */
public class Event {

    /*事件的action*/
    private String mAction;

    /**
     * Returns this so the event can be built and posted in one expression.
     */
    public Event setAction(String action) {
        this.mAction = action;
        return this;
    }
}
