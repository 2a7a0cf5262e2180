/*
 * Builds a BuyVipPresenter around the current Viewer and then runs the members injector on it. The
 * presenter's service fields are therefore set before it is returned. get() is the provider entry
 * point and builds a new presenter on every call.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.allalor.mvp.base.viewer.Viewer;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class BuyVipPresenterFactory implements Factory {
    private final MembersInjector<BuyVipPresenter> membersInjector;
    private final Provider<Viewer> viewProvider;

    public BuyVipPresenterFactory(MembersInjector<BuyVipPresenter> membersInjector, Provider<Viewer> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    public static Factory<BuyVipPresenter> create(MembersInjector<BuyVipPresenter> membersInjector, Provider<Viewer> viewProvider) {
        return new BuyVipPresenterFactory(membersInjector, viewProvider);
    }

    public BuyVipPresenter createPresenter() {
        // Because the presenter constructor casts its view, viewProvider must yield a
        // BuyVipActivity. The injector runs on the new instance before it leaves this method.
        return MembersInjectors.injectMembers(membersInjector, new BuyVipPresenter(viewProvider.get()));
    }


    @Override
    public Object get() {
        return createPresenter();
    }
}
