/*
 * Response type extending BaseHttpResponse that exposes a ConfirmPayRoot payload through getData,
 * with no setter.
 */
package com.dalsaria.sydalia.provider.dal.net.response.viptrans;

import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class ConfirmPayResponse extends BaseHttpResponse {
    private ConfirmPayRoot data;

    public ConfirmPayRoot getData() {
        return data;
    }
}
