/*
 * Response type extending BaseHttpResponse that carries one User payload, readable through
 * getData, with no setter here.
 */
package com.dalsaria.sydalia.provider.dal.net.response.login;

import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class UserResponse extends BaseHttpResponse {
    private User data;

    public User getData() {
        return data;
    }
}
