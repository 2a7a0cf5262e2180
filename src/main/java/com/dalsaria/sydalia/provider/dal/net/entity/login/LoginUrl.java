/*
 * Holds four strings as a serializable bean: a login URL, authid, callurl and docallback. Each has
 * a plain getter and setter, with no checks or derived values.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.login;

import java.io.Serializable;

public class LoginUrl implements Serializable {

    /**
     * Every field starts null and is returned exactly as last set. GoodsListRoot carries the same
     * four names alongside its goods list.
     */
    private String loginUrl;
    private String authid;
    private String callurl;
    private String docallback;

    public String getAuthid() {
        return authid;
    }

    public String getCallurl() {
        return callurl;
    }

    public String getDocallback() {
        return docallback;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setAuthid(String authid) {
        this.authid = authid;
    }

    public void setCallurl(String callurl) {
        this.callurl = callurl;
    }

    public void setDocallback(String docallback) {
        this.docallback = docallback;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
