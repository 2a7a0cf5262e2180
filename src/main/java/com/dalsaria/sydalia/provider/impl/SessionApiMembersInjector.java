/*
 * Dagger members injector for SessionApiImpl. On each injectMembers call it takes one
 * ApiRequestFactory and one SharedPrefsHelper from the two providers given at construction and
 * stores them in the instance's package-private fields.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the HTTP client and prefs fields on a SessionApiImpl.
 */
public final class SessionApiMembersInjector implements MembersInjector<SessionApiImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;
    private final Provider<SharedPrefsHelper> prefsProvider;

    public SessionApiMembersInjector(Provider<ApiRequestFactory> httpClientProvider, Provider<SharedPrefsHelper> prefsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<SessionApiImpl> create(Provider<ApiRequestFactory> httpClientProvider,
            Provider<SharedPrefsHelper> prefsProvider) {
        return new SessionApiMembersInjector(httpClientProvider, prefsProvider);
    }

    @Override
    public void injectMembers(SessionApiImpl instance) {
        // A null instance throws a NullPointerException before either provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The client is fetched before the prefs, and each provider's get runs once per injection,
        // so the provider scopes decide whether values are shared.
        instance.httpClient = httpClientProvider.get();
        instance.prefs = prefsProvider.get();
    }
}
