package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.VpnApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideVpnApiFactory implements Factory<VpnApi> {
    private final ProviderModule module;

    public ProviderModule_ProvideVpnApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public VpnApi get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.provideVpnApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VpnApi> create(ProviderModule module) {
        return new ProviderModule_ProvideVpnApiFactory(module);
    }
}
