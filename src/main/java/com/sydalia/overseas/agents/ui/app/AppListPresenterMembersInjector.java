/*
 * A dagger members injector that sets AppListPresenter's appApi field from a provider.
 */
package com.sydalia.overseas.agents.ui.app;

import com.dalsaria.sydalia.provider.api.AppApi;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets the appApi field of an AppListPresenter from the AppApi provider.
 */
public final class AppListPresenterMembersInjector implements MembersInjector<AppListPresenter> {
    private final Provider<AppApi> appApiProvider;

    public AppListPresenterMembersInjector(Provider<AppApi> appApiProvider) {
        // Checked only when Java assertions are enabled.
        assert appApiProvider != null;
        this.appApiProvider = appApiProvider;
    }

    public static MembersInjector<AppListPresenter> create(Provider<AppApi> appApiProvider) {
        return new AppListPresenterMembersInjector(appApiProvider);
    }

    @Override
    public void injectMembers(AppListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on each injection. It must run before loadApps, which uses appApi.
        instance.appApi = appApiProvider.get();
    }
}
