/*
 * Dagger members injector that fills MainActivity's presenter field from a Provider each time
 * injectMembers is called.
 */
package com.sydalia.overseas.agents.ui.main;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
    private final Provider<MainPresenter> presenterProvider;

    public MainActivityMembersInjector(Provider<MainPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MainActivity> create(
            Provider<MainPresenter> presenterProvider) {
        return new MainActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        injectActivity(instance);
    }

    /**
     * Each call asks the provider again, so whether the activity gets a shared or a new presenter
     * depends on the provider bound here.
     */
    public void injectActivity(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = presenterProvider.get();
        }
    }
}
