/*
 * Serializable bean describing one goods entry: an integer id and recommend value, plus strings
 * for the title, description, image, prices, monthly payment and order number. Prices stay
 * strings, so no arithmetic or formatting happens here. isRecommend is the one derived value and
 * is built from recommend.
 */
package com.dalsaria.sydalia.provider.dal.net.response.viptrans;

import java.io.Serializable;

public class GoodsItem implements Serializable {
    private int id;
    /**
     * Read raw by getRecommend and as a boolean by isRecommend; it defaults to 0 until set.
     */
    private int recommend;
    private String title;
    private String descText;
    private String titleImg;
    private String price;
    private String origin_price;
    private String payMonthly;
    private String orderno;

    public String getDescText() {
        return descText;
    }

    public int getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getPayMonthly() {
        return payMonthly;
    }

    public String getPrice() {
        return price;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    /**
     * Converts the int to its decimal string and compares it with "1", so the result is true only
     * when recommend equals 1. A value of 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean isRecommend() {
        return "1".equals(String.valueOf(recommend));
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public void setPayMonthly(String payMonthly) {
        this.payMonthly = payMonthly;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }
}
