/*
 * Builds VipTransPresenter instances through Dagger's Factory interface. get() constructs a
 * presenter with the Viewer from contextProvider, then passes it through the members injector so
 * its API fields are filled before it is returned. Each get() call creates a new presenter.
 */
package com.sydalia.overseas.agents.ui.vip;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class VipTransPresenterFactory implements Factory<VipTransPresenter> {
    private final MembersInjector<VipTransPresenter> membersInjector;

    private final Provider<com.allalor.mvp.base.viewer.Viewer> contextProvider;

    public VipTransPresenterFactory(MembersInjector<VipTransPresenter> membersInjector, Provider<com.allalor.mvp.base.viewer.Viewer> contextProvider) {
        // These asserts check only when Java assertions are enabled at run time; otherwise a null
        // argument is stored as it is.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory<VipTransPresenter> create(MembersInjector<VipTransPresenter> membersInjector, Provider<com.allalor.mvp.base.viewer.Viewer> contextProvider) {
        return new VipTransPresenterFactory(membersInjector, contextProvider);
    }

    @Override
    public VipTransPresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new VipTransPresenter(contextProvider.get()));
    }
}
