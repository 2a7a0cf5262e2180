/*
 * Dagger members injector for NetSpeedTestActivity: it sets the activity's package-private
 * presenter field to a new value from the provider.
 */
package com.sydalia.overseas.agents.ui.netspeedtest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetSpeedTestInjector implements MembersInjector<NetSpeedTestActivity> {
    private final Provider<NetSpeedTestPresenter> presenterProvider;

    @SuppressWarnings("ConstantConditions")
    public NetSpeedTestInjector(Provider<NetSpeedTestPresenter> presenterProvider) {
        // assert checks only when JVM assertions are enabled; otherwise a null provider is stored
        // and fails later at get.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<NetSpeedTestActivity> create(Provider<NetSpeedTestPresenter> presenterProvider) {
        return new NetSpeedTestInjector(presenterProvider);
    }

    @Override
    public void injectMembers(NetSpeedTestActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(NetSpeedTestActivity instance) {
        // A null activity gets an explicit NullPointerException with a message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = this.presenterProvider.get();
        }
    }
}
