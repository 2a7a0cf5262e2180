package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideAppApiFactory implements Factory<AppApi> {
    private final ProviderModule module;

    public ProviderModule_ProvideAppApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppApi get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.provideAppApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppApi> create(ProviderModule module) {
        return new ProviderModule_ProvideAppApiFactory(module);
    }
}
