/*
 * Sets HomeApiImpl's httpClient and prefs fields from two Dagger providers. Each injectMembers
 * call asks both providers again, so whether instances are shared depends on how the providers are
 * scoped.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeApiMembersInjector implements MembersInjector<HomeApiImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;

    private final Provider<SharedPrefsHelper> prefsProvider;

    public HomeApiMembersInjector(
            Provider<ApiRequestFactory> httpClientProvider,
            Provider<SharedPrefsHelper> prefsProvider) {
        // Java asserts run only when assertions are enabled; otherwise a null provider is accepted
        // here and fails only at get() in injectMembers.
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<HomeApiImpl> create(
            Provider<ApiRequestFactory> httpClientProvider,
            Provider<SharedPrefsHelper> prefsProvider) {
        return new HomeApiMembersInjector(httpClientProvider, prefsProvider);
    }

    @Override
    public void injectMembers(HomeApiImpl instance) {
        // Fails fast with a clear message instead of dereferencing null on the field writes below.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpClientProvider.get();
        instance.prefs = prefsProvider.get();
    }
}
