package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.ModeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideModeApiFactory implements Factory<ModeApi> {
    private final ProviderModule module;

    public ProviderModule_ProvideModeApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ModeApi get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.provideModeApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ModeApi> create(ProviderModule module) {
        return new ProviderModule_ProvideModeApiFactory(module);
    }
}
