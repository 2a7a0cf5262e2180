package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the HTTP client on a ControllerTarget.
 */
public final class ControllerFactory implements MembersInjector<ControllerTarget> {
    private final Provider<ApiRequestFactory> httpClientProvider;

    public ControllerFactory(Provider<ApiRequestFactory> httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    public static MembersInjector<ControllerTarget> create(Provider<ApiRequestFactory> httpClientProvider) {
        return new ControllerFactory(httpClientProvider);
    }

    @Override
    public void injectMembers(ControllerTarget instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpClientProvider.get();
    }
}
