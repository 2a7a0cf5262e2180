/*
 * Holds a preferences helper, a user DAO, a user cache and an HTTP client as package-private
 * fields for MarkerMembersInjector to set; the Marker interface it implements declares no methods.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.api.Marker;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.session.UserCache;
import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

/**
 * Fields are filled through the injector's inject call in the constructor.
 */
public class MarkerImpl extends BaseProvider implements Marker {
    SharedPrefsHelper prefs;
    UserDao userDao;
    UserCache userCache;
    ApiRequestFactory httpClient;

    public MarkerImpl() {
        getComponent().inject(this);
    }
}
