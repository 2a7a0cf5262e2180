/*
 * Fills the presenter field of a RecommendAppActivity from a Provider when injectMembers is
 * called. The static create method builds the same injector. Each injection calls get on the
 * provider once.
 */
package com.sydalia.overseas.agents.ui.app;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets the presenter field of a RecommendAppActivity from the given provider.
 */
public final class RecommendAppActivityInjector implements MembersInjector<RecommendAppActivity> {
    private final Provider<AppListPresenter> presenterProvider;

    public RecommendAppActivityInjector(Provider<AppListPresenter> presenterProvider) {
        // The assert only runs when JVM assertions are enabled. Otherwise a null provider is
        // stored, and the failure comes later, at injectMembers.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<RecommendAppActivity> create(Provider<AppListPresenter> presenterProvider) {
        return new RecommendAppActivityInjector(presenterProvider);
    }

    @Override
    public void injectMembers(RecommendAppActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get on every injection, so whether activities share one presenter depends on the
        // scope behind the provider.
        instance.presenter = presenterProvider.get();
    }
}
