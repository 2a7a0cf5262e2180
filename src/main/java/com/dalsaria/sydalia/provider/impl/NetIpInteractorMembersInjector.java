/*
 * Dagger members injector that writes a NetIpInteractorImpl's httpClient field from the provider
 * it was built with; create only wraps the constructor.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the HTTP client on a NetIpInteractorImpl.
 */
public final class NetIpInteractorMembersInjector implements MembersInjector<NetIpInteractorImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;

    public NetIpInteractorMembersInjector(Provider<ApiRequestFactory> httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    public static MembersInjector<NetIpInteractorImpl> create(Provider<ApiRequestFactory> httpClientProvider) {
        return new NetIpInteractorMembersInjector(httpClientProvider);
    }

    @Override
    public void injectMembers(NetIpInteractorImpl instance) {
        // Null fails fast, before the provider is asked for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every injection, so whether instances share one client depends
        // on its scope.
        instance.httpClient = httpClientProvider.get();
    }
}
