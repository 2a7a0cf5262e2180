/*
 * Response type extending BaseHttpResponse that carries one CheckToken payload, readable through
 * getData, with no setter in this class.
 */
package com.dalsaria.sydalia.provider.dal.net.response.home;

import com.dalsaria.sydalia.provider.dal.net.entity.home.CheckToken;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class CheckTokenResponse extends BaseHttpResponse {

    private CheckToken data;


    public CheckToken getData() {
        return data;
    }
}
