/*
 * Sets UserApiImpl's HTTP client field from a Dagger provider; create and the constructor build
 * the same injector.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserApiMembersInjector implements MembersInjector<UserApiImpl> {
    private final Provider<ApiRequestFactory> httpClientProvider;

    public UserApiMembersInjector(
            Provider<ApiRequestFactory> httpClientProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later at
        // get().
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
    }

    public static MembersInjector<UserApiImpl> create(
            Provider<ApiRequestFactory> httpClientProvider) {
        return new UserApiMembersInjector(httpClientProvider);
    }

    @Override
    public void injectMembers(UserApiImpl instance) {
        // Null targets are rejected with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.httpClient = httpClientProvider.get();
    }
}
