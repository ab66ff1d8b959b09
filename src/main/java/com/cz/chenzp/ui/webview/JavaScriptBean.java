/*
 * Carries the fields that Gson fills from the JSON a web page passes to
 * JavaScriptObject.actionMutual.
 */
package com.cz.chenzp.ui.webview;

import java.io.Serializable;
import java.util.List;

public class JavaScriptBean implements Serializable {

    public String action;

    public List<String> shareImages  ;

    public int     shareType;

    public String  shareContent;
    /** 用户id */
    public String  userId;
}
