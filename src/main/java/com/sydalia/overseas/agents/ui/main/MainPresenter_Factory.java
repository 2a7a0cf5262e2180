/*
 * Dagger factory that builds a new MainPresenter on every get. It constructs one with the Viewer
 * from viewProvider, then runs the members injector to set its repository field before returning
 * it.
 */
package com.sydalia.overseas.agents.ui.main;

import com.allalor.mvp.base.viewer.Viewer;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
    private final MembersInjector<MainPresenter> membersInjector;
    private final Provider<Viewer> viewProvider;

    public MainPresenter_Factory(MembersInjector<MainPresenter> membersInjector,
                                 Provider<Viewer> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public MainPresenter get() {
        return createInstance();
    }

    /**
     * Construction comes first and injection second, so the constructor must not touch repository,
     * which is still null there.
     */
    public MainPresenter createInstance() {
        return MembersInjectors.injectMembers(
                membersInjector, new MainPresenter(viewProvider.get()));
    }

    public static Factory<MainPresenter> create(
            MembersInjector<MainPresenter> membersInjector,
            Provider<Viewer> viewProvider) {
        return new MainPresenter_Factory(membersInjector, viewProvider);
    }
}
