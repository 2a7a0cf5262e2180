/*
 * Response type extending BaseHttpResponse that exposes one LoginUrl payload through getData; this
 * class defines no setter.
 */
package com.dalsaria.sydalia.provider.dal.net.response.login;

import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class LoginUrlResponse extends BaseHttpResponse {
    private LoginUrl data;

    public LoginUrl getData() {
        return data;
    }
}
