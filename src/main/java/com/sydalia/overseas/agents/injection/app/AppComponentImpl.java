/*
 * Builds the application-level object graph once and hands out its services. Builder supplies a
 * ProviderModule, or a fresh one if none was set. initialize turns each ProviderModule factory
 * into a caching provider, and every getter just reads its provider. DoubleCheck memoizes, so the
 * first call to a getter runs the module's provider method and later calls on the same
 * AppComponentImpl return that same instance. The constructor is private, so builder().build() is
 * the only way to get an instance.
 */
package com.sydalia.overseas.agents.injection.app;

import com.dalsaria.sydalia.provider.api.AppApi;
import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.Marker;
import com.dalsaria.sydalia.provider.api.ModeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.api.VpnApi;
import com.sydalia.overseas.agents.injection.provider.ProviderModule;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideAppApiFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideHomeApiFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideMarkerFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideModeApiFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvidePayApiFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideSessionApiFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideUserApiFactory;
import com.sydalia.overseas.agents.injection.provider.ProviderModule_ProvideVpnApiFactory;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    private Provider<HomeApi> homeApiProvider;

    private Provider<VpnApi> vpnApiProvider;

    private Provider<PayApi> payApiProvider;

    private Provider<UserApi> userApiProvider;

    private Provider<SessionApi> sessionApiProvider;

    private Provider<ModeApi> modeApiProvider;

    private Provider<AppApi> appApiProvider;

    private Provider<Marker> markerProvider;

    private AppComponentImpl(Builder builder) {
        // Only checked when the JVM runs with assertions enabled; build() always passes its own
        // non-null builder.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Each factory is wrapped by DoubleCheck.provider, and every factory reads the same
        // providerModule, so builder.providerModule must be non-null before this runs; build()
        // makes sure of that.
        this.markerProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideMarkerFactory.create(builder.providerModule));
        // These assignments can go in any order, since each factory takes only the module and no
        // other provider.
        this.homeApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideHomeApiFactory.create(builder.providerModule));
        this.vpnApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideVpnApiFactory.create(builder.providerModule));
        this.payApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvidePayApiFactory.create(builder.providerModule));
        this.userApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideUserApiFactory.create(builder.providerModule));
        this.sessionApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideSessionApiFactory.create(builder.providerModule));
        this.modeApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideModeApiFactory.create(builder.providerModule));
        this.appApiProvider = dagger.internal.DoubleCheck.provider(ProviderModule_ProvideAppApiFactory.create(builder.providerModule));
    }

    @Override
    public HomeApi homeApi() {
        // DoubleCheck runs the factory on the first get and caches the result. UiComponentImpl's
        // HomeApiProvider calls this on every get, so it always receives the same HomeApi.
        return homeApiProvider.get();
    }

    @Override
    public VpnApi vpnApi() {
        return vpnApiProvider.get();
    }

    @Override
    public PayApi payApi() {
        return payApiProvider.get();
    }

    @Override
    public UserApi userApi() {
        return userApiProvider.get();
    }

    @Override
    public SessionApi sessionApi() {
        return sessionApiProvider.get();
    }

    @Override
    public ModeApi modeApi() {
        return modeApiProvider.get();
    }

    @Override
    public AppApi appApi() {
        return appApiProvider.get();
    }

    public static final class Builder {
        /**
         * Stays null until providerModule(...) sets it; build() replaces a null with a default
         * instance.
         */
        private ProviderModule providerModule;

        private Builder() {
        }

        public AppComponent build() {
            // Supplying a module is optional; this default makes sure initialize never reads a
            // null module.
            if (providerModule == null) {
                this.providerModule = new ProviderModule();
            }
            return new AppComponentImpl(this);
        }

        public Builder providerModule(ProviderModule providerModule) {
            // checkNotNull throws NullPointerException here, so a null argument fails at the call
            // instead of being quietly replaced by build()'s default.
            this.providerModule = Preconditions.checkNotNull(providerModule);
            return this;
        }

        @Deprecated
        public Builder applicationModule(ApplicationModule applicationModule) {
            // The argument is only null-checked and then dropped, so this call changes nothing on
            // the builder apart from rejecting null.
            Preconditions.checkNotNull(applicationModule);
            return this;
        }
    }
}
