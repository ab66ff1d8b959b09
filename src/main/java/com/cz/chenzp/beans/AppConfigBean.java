/*
 * Serializable holder of two int fields and three String fields, each exposed through a getter and
 * setter that store and return the value unchanged, with no validation; unset fields keep Java's
 * defaults of 0 and null.
 */
package com.cz.chenzp.beans;

import java.io.Serializable;

public class AppConfigBean implements Serializable{
    private int forceupdate;

    public String getUpdatedesc() {
        return updatedesc;
    }

    public void setUpdatedesc(String updatedesc) {
        this.updatedesc = updatedesc;
    }

    private String updatedesc;

    public int getForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(int forceupdate) {
        this.forceupdate = forceupdate;
    }

    public String getUrlweb() {
        return urlweb;
    }

    public void setUrlweb(String urlweb) {
        this.urlweb = urlweb;
    }

    private String urlweb;

    public int getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(int needupdate) {
        this.needupdate = needupdate;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    private int needupdate;
    private String appurl;

    @Override
    public String toString() {
        // Only urlweb, needupdate and appurl appear in the text; forceupdate and updatedesc are
        // left out, so a logged instance won't show them.
        return "AppConfigBean{" +
                "urlweb='" + urlweb + '\'' +
                ", needupdate=" + needupdate +
                ", appurl='" + appurl + '\'' +
                '}';
    }
}
