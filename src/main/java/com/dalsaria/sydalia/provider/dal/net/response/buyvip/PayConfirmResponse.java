/*
 * Response type extending BaseHttpResponse that exposes one PayConfirm payload through getData;
 * this class defines no setter.
 */
package com.dalsaria.sydalia.provider.dal.net.response.buyvip;

import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.PayConfirm;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class PayConfirmResponse extends BaseHttpResponse {
    private PayConfirm data;

    public PayConfirm getData() {
        return data;
    }
}
