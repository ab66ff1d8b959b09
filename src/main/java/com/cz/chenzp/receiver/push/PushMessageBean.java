/*
 * A serializable holder for a push notification's extra JSON, which PushReceiver parses with Gson
 * into a jump page and a message type.
 */
package com.cz.chenzp.receiver.push;

import java.io.Serializable;

/**
 * 类描述:推送信息
 */
public class PushMessageBean implements Serializable {
    private String jumperpage;
    private int msgType;

    public String getJumperpage() {
        return jumperpage;
    }

    public void setJumperpage(String jumperpage) {
        this.jumperpage = jumperpage;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
