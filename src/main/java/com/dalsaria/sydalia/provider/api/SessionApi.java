/*
 * Contract for reading the current user and for clearing it.
 */
package com.dalsaria.sydalia.provider.api;

import com.dalsaria.sydalia.provider.dal.net.entity.account.User;

public interface SessionApi {
    User getUser();

    void clearUser();
}
