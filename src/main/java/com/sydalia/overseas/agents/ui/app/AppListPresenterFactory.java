/*
 * A dagger factory for AppListPresenter. get() asks the view provider for the viewer, constructs
 * the presenter with it and has the members injector set appApi before returning it.
 */
package com.sydalia.overseas.agents.ui.app;

import com.allalor.mvp.base.viewer.Viewer;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds an AppListPresenter for the screen, then fills its fields with the members injector.
 */
public final class AppListPresenterFactory implements Factory<AppListPresenter> {
    private final MembersInjector<AppListPresenter> membersInjector;
    private final Provider<Viewer> viewProvider;

    public AppListPresenterFactory(MembersInjector<AppListPresenter> membersInjector, Provider<Viewer> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public AppListPresenter get() {
        // The presenter is built first, then injected. The same instance is returned with appApi
        // set.
        return MembersInjectors.injectMembers(membersInjector, new AppListPresenter(viewProvider.get()));
    }

    public static Factory<AppListPresenter> create(MembersInjector<AppListPresenter> membersInjector, Provider<Viewer> viewProvider) {
        // Static entry point that only wraps the constructor.
        return new AppListPresenterFactory(membersInjector, viewProvider);
    }
}
