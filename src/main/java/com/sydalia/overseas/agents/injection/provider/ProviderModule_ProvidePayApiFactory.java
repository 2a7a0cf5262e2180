package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.PayApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvidePayApiFactory implements Factory<PayApi> {
    private final ProviderModule module;

    public ProviderModule_ProvidePayApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PayApi get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.providePayApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PayApi> create(ProviderModule module) {
        return new ProviderModule_ProvidePayApiFactory(module);
    }
}
