/*
 * Response wrapper whose getData unwraps the stored GoodsList and returns just its list of Good
 * items, leaving goods_bgimg unread.
 */
package com.dalsaria.sydalia.provider.dal.net.response.buyvip;

import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

import java.util.List;

public class GoodsListResponse extends BaseHttpResponse {
    private GoodsList data;

    /**
     * Calls data.getList() directly, so data must be set before this is called.
     */
    public List<Good> getData() {
        return data.getList();
    }

    public void setData(GoodsList data) {
        this.data = data;
    }
}
