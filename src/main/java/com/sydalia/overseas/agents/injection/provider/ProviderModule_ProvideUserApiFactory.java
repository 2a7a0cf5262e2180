package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideUserApiFactory implements Factory<UserApi> {
    private final ProviderModule module;

    public ProviderModule_ProvideUserApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserApi get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.provideUserApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserApi> create(ProviderModule module) {
        return new ProviderModule_ProvideUserApiFactory(module);
    }
}
