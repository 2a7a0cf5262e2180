/*
 * A dagger factory for LinePresenter. get() asks the view provider for the viewer, constructs the
 * presenter with it and has the members injector set homeApi before returning it.
 */
package com.sydalia.overseas.agents.service;

import com.allalor.mvp.base.viewer.Viewer;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a LinePresenter for the service, then fills its fields with the members injector.
 */
public final class LinePresenterFactory implements Factory<LinePresenter> {
    private final MembersInjector<LinePresenter> membersInjector;
    private final Provider<Viewer> viewProvider;

    public LinePresenterFactory(MembersInjector<LinePresenter> membersInjector, Provider<Viewer> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public LinePresenter get() {
        // The constructor runs first because homeApi can only be set on an existing instance. The
        // injected instance is the one returned.
        return MembersInjectors.injectMembers(membersInjector, new LinePresenter(viewProvider.get()));
    }

    public static Factory<LinePresenter> create(MembersInjector<LinePresenter> membersInjector, Provider<Viewer> viewProvider) {
        // Static entry point that only wraps the constructor.
        return new LinePresenterFactory(membersInjector, viewProvider);
    }
}
