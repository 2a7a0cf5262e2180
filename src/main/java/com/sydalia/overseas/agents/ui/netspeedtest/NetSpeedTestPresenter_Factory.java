/*
 * Dagger factory that builds a new NetSpeedTestPresenter on each get call. It passes the provided
 * Viewer to the constructor, then runs the members injector on the new presenter before returning
 * it.
 */
package com.sydalia.overseas.agents.ui.netspeedtest;

import com.allalor.mvp.base.viewer.Viewer;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NetSpeedTestPresenter_Factory implements Factory<NetSpeedTestPresenter> {
    private final MembersInjector<NetSpeedTestPresenter> membersInjector;

    private final Provider<Viewer> viewProvider;

    @SuppressWarnings("ConstantConditions")
    public NetSpeedTestPresenter_Factory(
            MembersInjector<NetSpeedTestPresenter> membersInjector, Provider<Viewer> viewProvider) {
        // These asserts run only with JVM assertions enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    public static Factory<NetSpeedTestPresenter> create(
            MembersInjector<NetSpeedTestPresenter> membersInjector, Provider<Viewer> viewProvider) {
        return new NetSpeedTestPresenter_Factory(membersInjector, viewProvider);
    }

    @Override
    public NetSpeedTestPresenter get() {
        // The viewProvider value is cast to SpeedTestView by the presenter constructor, so it must
        // implement that interface.
        return MembersInjectors.injectMembers(
                membersInjector, new NetSpeedTestPresenter(viewProvider.get()));
    }
}
