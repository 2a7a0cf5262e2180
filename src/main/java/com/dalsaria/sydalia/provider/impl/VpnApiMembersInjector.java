/*
 * Dagger members injector for VpnApiImpl, built directly or through create. Whenever injectMembers
 * runs, it copies one value from each of its two providers into the target's httpClient and prefs
 * fields.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the HTTP client and prefs fields on a VpnApiImpl.
 */
public final class VpnApiMembersInjector implements MembersInjector<VpnApiImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;
    private final Provider<SharedPrefsHelper> prefsProvider;

    public VpnApiMembersInjector(Provider<ApiRequestFactory> httpClientProvider, Provider<SharedPrefsHelper> prefsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<VpnApiImpl> create(Provider<ApiRequestFactory> httpClientProvider,
            Provider<SharedPrefsHelper> prefsProvider) {
        return new VpnApiMembersInjector(httpClientProvider, prefsProvider);
    }

    @Override
    public void injectMembers(VpnApiImpl instance) {
        // Rejects null with a NullPointerException up front and leaves both providers untouched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // These are direct field writes, so the target's fields must stay non-private and in this
        // package.
        instance.httpClient = httpClientProvider.get();
        instance.prefs = prefsProvider.get();
    }
}
