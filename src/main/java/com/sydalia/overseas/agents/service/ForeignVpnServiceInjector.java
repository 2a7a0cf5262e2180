/*
 * A dagger members injector that fills ForeignVpnService's presenter field from a provider.
 */
package com.sydalia.overseas.agents.service;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets the presenter field of a ForeignVpnService from the given provider.
 */
public final class ForeignVpnServiceInjector implements MembersInjector<ForeignVpnService> {
    private final Provider<LinePresenter> presenterProvider;

    public ForeignVpnServiceInjector(Provider<LinePresenter> presenterProvider) {
        // The check only runs when Java assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ForeignVpnService> create(Provider<LinePresenter> presenterProvider) {
        return new ForeignVpnServiceInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ForeignVpnService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() once per injection. Whether that gives a fresh presenter depends on the
        // provider.
        instance.presenter = presenterProvider.get();
    }
}
