/*
 * Serializable bean grouping a background image, four login-related strings and a list of
 * GoodsItem entries. The four strings are loginUrl, authid, callurl and docallback, the same ones
 * LoginUrl holds on its own, so one object carries both the items and those values.
 */
package com.dalsaria.sydalia.provider.dal.net.response.viptrans;

import java.io.Serializable;
import java.util.List;

public class GoodsListRoot implements Serializable {
    private String goodsBgImg;
    private String loginUrl;
    private String authid;
    private String callurl;
    private String docallback;
    /**
     * setList stores the given list and getList returns that same reference. The field stays null
     * until it is set.
     */
    private List<GoodsItem> list;

    public String getAuthid() {
        return authid;
    }

    public String getCallurl() {
        return callurl;
    }

    public String getDocallback() {
        return docallback;
    }

    public String getGoodsBgImg() {
        return goodsBgImg;
    }

    public List<GoodsItem> getList() {
        return list;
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

    public void setGoodsBgImg(String goodsBgImg) {
        this.goodsBgImg = goodsBgImg;
    }

    public void setList(List<GoodsItem> list) {
        this.list = list;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
