/*
 * Fills AppApiImpl's HTTP client and preferences fields in the same way as HomeApiMembersInjector:
 * asserts in the constructor, a static create factory, and one get() per provider on each
 * injectMembers call.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the HTTP client and prefs fields on an AppApiImpl.
 */
public final class NetPrefsMembersInjector implements MembersInjector<AppApiImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;

    private final Provider<SharedPrefsHelper> prefsProvider;

    public NetPrefsMembersInjector(
            Provider<ApiRequestFactory> httpClientProvider,
            Provider<SharedPrefsHelper> prefsProvider) {
        // With assertions off, a null provider is accepted here and fails only at get() inside
        // injectMembers.
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<AppApiImpl> create(
            Provider<ApiRequestFactory> httpClientProvider,
            Provider<SharedPrefsHelper> prefsProvider) {
        return new NetPrefsMembersInjector(httpClientProvider, prefsProvider);
    }

    @Override
    public void injectMembers(AppApiImpl instance) {
        // A null target is refused with NullPointerException before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpClientProvider.get();
        instance.prefs = prefsProvider.get();
    }
}
