/*
 * Response type extending BaseHttpResponse that carries one HomeInfo payload, readable through
 * getData, with no setter in this class.
 */
package com.dalsaria.sydalia.provider.dal.net.response.home;

import com.dalsaria.sydalia.provider.dal.net.entity.home.HomeInfo;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class HomeInfoResponse extends BaseHttpResponse {
    private HomeInfo data;

    public HomeInfo getData() {
        return data;
    }
}
