package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the HTTP client on a PayApiImpl.
 */
public final class PayApiMembersInjector implements MembersInjector<PayApiImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;

    public PayApiMembersInjector(Provider<ApiRequestFactory> httpClientProvider) {
        // Active only when assertions are enabled.
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
    }

    public static MembersInjector<PayApiImpl> create(
            Provider<ApiRequestFactory> httpClientProvider) {
        return new PayApiMembersInjector(httpClientProvider);
    }

    @Override
    public void injectMembers(PayApiImpl instance) {
        // A null target fails fast with an NPE.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpClientProvider.get();
    }
}
