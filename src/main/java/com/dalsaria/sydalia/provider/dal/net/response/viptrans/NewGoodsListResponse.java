/*
 * Response type extending BaseHttpResponse whose getData returns the whole GoodsListRoot, with
 * items and login fields together.
 */
package com.dalsaria.sydalia.provider.dal.net.response.viptrans;

import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class NewGoodsListResponse extends BaseHttpResponse {

    private GoodsListRoot data;

    public GoodsListRoot getData() {
        return data;
    }
}
