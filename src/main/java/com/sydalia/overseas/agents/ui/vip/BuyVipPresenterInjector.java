/*
 * Performs the member-injection step that BuyVipPresenterFactory applies after constructing a
 * presenter. injectMembers casts its argument to BuyVipPresenter and forwards it to
 * injectPresenter. injectPresenter rejects null before it assigns either field.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.PayApi;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the presenter's payService and homeApi from their providers on each injection.
 */
public final class BuyVipPresenterInjector implements MembersInjector {
    private final Provider<PayApi> payServiceProvider;
    private final Provider<HomeApi> homeApiProvider;

    public BuyVipPresenterInjector(Provider<PayApi> payServiceProvider,
                                   Provider<HomeApi> homeApiProvider) {
        // These asserts check for null only when JVM assertions are enabled.
        assert payServiceProvider != null;
        this.payServiceProvider = payServiceProvider;
        assert homeApiProvider != null;
        this.homeApiProvider = homeApiProvider;
    }

    public static MembersInjector<BuyVipPresenter> create(Provider<PayApi> payServiceProvider, Provider<HomeApi> homeApiProvider) {
        return new BuyVipPresenterInjector(payServiceProvider, homeApiProvider);
    }

    public void injectPresenter(BuyVipPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both providers are read at injection time. Each presenter gets whatever its providers
        // yield at that moment.
        instance.payService = payServiceProvider.get();
        instance.homeApi = homeApiProvider.get();
    }

    @Override
    public void injectMembers(Object instance) {
        injectPresenter((BuyVipPresenter) instance);
    }
}
