/*
 * A dagger members injector that sets LinePresenter's homeApi field from a provider.
 */
package com.sydalia.overseas.agents.service;

import com.dalsaria.sydalia.provider.api.HomeApi;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets the homeApi field of a LinePresenter from the HomeApi provider.
 */
public final class LinePresenterMembersInjector implements MembersInjector<LinePresenter> {
    private final Provider<HomeApi> homeApiProvider;

    public LinePresenterMembersInjector(Provider<HomeApi> homeApiProvider) {
        // Checked only when Java assertions are enabled.
        assert homeApiProvider != null;
        this.homeApiProvider = homeApiProvider;
    }

    public static MembersInjector<LinePresenter> create(Provider<HomeApi> homeApiProvider) {
        return new LinePresenterMembersInjector(homeApiProvider);
    }

    @Override
    public void injectMembers(LinePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on each injection. This must happen before loadLines, which uses homeApi
        // right away.
        instance.homeApi = homeApiProvider.get();
    }
}
