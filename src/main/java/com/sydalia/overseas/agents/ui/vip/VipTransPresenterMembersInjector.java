/*
 * Fills the three package-private API fields of a VipTransPresenter from Dagger providers. Each
 * injectMembers call asks every provider for a value, so whether presenters share API instances
 * depends on how the providers are scoped. It must run after the presenter is constructed and
 * before any of its request methods are called.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.api.UserApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipTransPresenterMembersInjector implements MembersInjector<VipTransPresenter> {
    private final Provider<PayApi> serviceProvider;

    private final Provider<UserApi> accountRepositoryProvider;

    private final Provider<HomeApi> localStoreProvider;

    public VipTransPresenterMembersInjector(Provider<PayApi> serviceProvider,
                                            Provider<UserApi> accountRepositoryProvider,
                                            Provider<HomeApi> localStoreProvider) {
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert accountRepositoryProvider != null;
        this.accountRepositoryProvider = accountRepositoryProvider;
        assert localStoreProvider != null;
        this.localStoreProvider = localStoreProvider;
    }

    public static MembersInjector<VipTransPresenter> create(
            Provider<PayApi> serviceProvider,
            Provider<UserApi> accountRepositoryProvider,
            Provider<HomeApi> localStoreProvider) {
        return new VipTransPresenterMembersInjector(serviceProvider, accountRepositoryProvider, localStoreProvider);
    }

    @Override
    public void injectMembers(VipTransPresenter instance) {
        // A null instance is rejected with an explicit NullPointerException and a message, instead
        // of failing at the first field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are set by type: the PayApi goes to service, the UserApi to accountRepository
        // and the HomeApi to localStore.
        instance.service = serviceProvider.get();
        instance.accountRepository = accountRepositoryProvider.get();
        instance.localStore = localStoreProvider.get();
    }
}
