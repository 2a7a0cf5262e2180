/*
 * Pairs a background image string with a list of Good items in a serializable bean;
 * GoodsListResponse reads only the list, through getList.
 */
package com.dalsaria.sydalia.provider.dal.net.response.buyvip;

import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;

import java.io.Serializable;
import java.util.List;

public class GoodsList implements Serializable {

    private String goods_bgimg;
    /**
     * Kept by reference: setList stores the caller's list object, and the field stays null until
     * set.
     */
    private List<Good> list;

    public String getGoods_bgimg() {
        return goods_bgimg;
    }

    public void setGoods_bgimg(String goods_bgimg) {
        this.goods_bgimg = goods_bgimg;
    }

    public List<Good> getList() {
        return list;
    }

    public void setList(List<Good> list) {
        this.list = list;
    }
}
