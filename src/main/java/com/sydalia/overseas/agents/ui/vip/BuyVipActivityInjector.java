/*
 * Sets the presenter field of a BuyVipActivity from a provider, and takes a new value from the
 * provider on each injection. The untyped injectMembers casts its argument to BuyVipActivity and
 * hands it to injectActivity.
 */
package com.sydalia.overseas.agents.ui.vip;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BuyVipActivityInjector implements MembersInjector {
    private final Provider<BuyVipPresenter> presenterProvider;

    public BuyVipActivityInjector(Provider<BuyVipPresenter> presenterProvider) {
        // This assert runs only when JVM assertions are enabled. Otherwise a null provider is
        // stored without complaint.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<BuyVipActivity> create(Provider<BuyVipPresenter> presenterProvider) {
        return new BuyVipActivityInjector(presenterProvider);
    }

    public void injectActivity(BuyVipActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    @Override
    public void injectMembers(Object instance) {
        // An argument of another type throws ClassCastException here. A null argument passes the
        // cast and is rejected by the null check in injectActivity.
        injectActivity((BuyVipActivity) instance);
    }
}
