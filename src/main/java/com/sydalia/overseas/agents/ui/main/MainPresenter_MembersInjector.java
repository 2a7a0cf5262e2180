/*
 * Dagger members injector that sets MainPresenter's repository field from a HomeApi provider;
 * MainPresenter_Factory runs it right after constructing each presenter.
 */
package com.sydalia.overseas.agents.ui.main;

import com.dalsaria.sydalia.provider.api.HomeApi;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
    private final Provider<HomeApi> repositoryProvider;

    public MainPresenter_MembersInjector(Provider<HomeApi> repositoryProvider) {
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<MainPresenter> create(
            Provider<HomeApi> repositoryProvider) {
        return new MainPresenter_MembersInjector(repositoryProvider);
    }

    @Override
    public void injectMembers(MainPresenter instance) {
        injectPresenter(instance);
    }

    /**
     * A null presenter throws NullPointerException; otherwise the provider is queried on each
     * call, and the presenter keeps whatever HomeApi it returned then.
     */
    public void injectPresenter(MainPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.repository = repositoryProvider.get();
        }
    }
}
