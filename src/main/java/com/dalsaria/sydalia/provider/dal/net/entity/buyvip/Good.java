/*
 * Holds one purchasable item as plain string fields with getters and setters, and is Serializable
 * so it can be passed whole; isRecommend is the one accessor that computes anything, turning the
 * recommend string into a flag.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.buyvip;

import java.io.Serializable;

public class Good implements Serializable {

    private String origin_price;
    private String id;
    private String title;
    private String price;
    private String recommend;


    public String getOrigin_price() {
        return origin_price;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * True only for the exact string "1"; null, "0", " 1" or "true" all give false, and calling
     * equals on the literal keeps a null field from throwing.
     */
    public boolean isRecommend(){
        return "1".equals(recommend);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }


    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
