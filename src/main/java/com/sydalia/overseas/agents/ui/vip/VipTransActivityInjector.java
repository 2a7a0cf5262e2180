/*
 * Sets the presenter field of a VipTransActivity from a provider, and takes a new value from the
 * provider on each injection. The untyped injectMembers casts its argument to VipTransActivity and
 * hands it to injectActivity.
 */
package com.sydalia.overseas.agents.ui.vip;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VipTransActivityInjector implements MembersInjector {
    private final Provider<VipTransPresenter> presenterProvider;

    public VipTransActivityInjector(Provider<VipTransPresenter> presenterProvider) {
        // This assert runs only when JVM assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VipTransActivity> create(Provider<VipTransPresenter> presenterProvider) {
        return new VipTransActivityInjector(presenterProvider);
    }

    public void injectActivity(VipTransActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Runs inside onCreate through buildComponent().inject, so presenter is set before
        // attachView.
        instance.presenter = presenterProvider.get();
    }

    @Override
    public void injectMembers(Object instance) {
        injectActivity((VipTransActivity) instance);
    }
}
