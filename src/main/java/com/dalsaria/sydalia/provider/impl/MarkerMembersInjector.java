/*
 * Fills MarkerImpl's four fields from four Dagger providers. The constructor keeps each provider
 * after an assert, and create is a static factory for the same constructor. Each injectMembers
 * call pulls one fresh value from every provider.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.session.UserCache;
import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarkerMembersInjector implements MembersInjector<MarkerImpl> {

  private final Provider<SharedPrefsHelper> prefsProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<UserCache> userCacheProvider;

  private final Provider<ApiRequestFactory> httpClientProvider;

  /**
   * The parameter order is prefs, DAO, cache and HTTP client, and create takes them in the same
   * order, so callers passing providers by position must keep that order.
   */
  public MarkerMembersInjector(
      Provider<SharedPrefsHelper> prefsProvider,
      Provider<UserDao> userDaoProvider,
      Provider<UserCache> userCacheProvider,
      Provider<ApiRequestFactory> httpClientProvider) {
    // These asserts check anything only when the JVM runs with assertions enabled.
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert userDaoProvider != null;
    this.userDaoProvider = userDaoProvider;
    assert userCacheProvider != null;
    this.userCacheProvider = userCacheProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<MarkerImpl> create(
      Provider<SharedPrefsHelper> prefsProvider,
      Provider<UserDao> userDaoProvider,
      Provider<UserCache> userCacheProvider,
      Provider<ApiRequestFactory> httpClientProvider) {
    return new MarkerMembersInjector(
        prefsProvider, userDaoProvider, userCacheProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(MarkerImpl instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefs = prefsProvider.get();
    instance.userDao = userDaoProvider.get();
    instance.userCache = userCacheProvider.get();
    instance.httpClient = httpClientProvider.get();
  }
}
