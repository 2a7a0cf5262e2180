package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.rx.BaseProvider;

/**
 * The session user, read through the shared UserCache (saved id, then its database row); clearUser
 * logs it out.
 */
public class SessionApiImpl extends BaseProvider implements SessionApi {
    ApiRequestFactory httpClient;
    SharedPrefsHelper prefs;

    public SessionApiImpl() {
        getComponent().inject(this);
    }

    @Override
    public User getUser() {
        // Reads through the shared cache, the same one AccountManager clears on every change.
        return getComponent().userCache().getUser();
    }

    @Override
    public void clearUser() {
        // Logging out goes through AccountManager, so the saved id, the cache and the current user
        // change together.
        AccountManager.getInstance().switchUser(User.USER_NOT_LOGIN);
    }
}
