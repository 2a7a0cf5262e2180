package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.HomeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideHomeApiFactory implements Factory<HomeApi> {
    private final ProviderModule module;

    public ProviderModule_ProvideHomeApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public HomeApi get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.provideHomeApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HomeApi> create(ProviderModule module) {
        return new ProviderModule_ProvideHomeApiFactory(module);
    }
}
