package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.SessionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideSessionApiFactory implements Factory<SessionApi> {
    private final ProviderModule module;

    public ProviderModule_ProvideSessionApiFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SessionApi get() {
        // Throws NullPointerException with this message if the module returns null; each call
        // yields a new SessionApiImpl.
        return Preconditions.checkNotNull(this.module.provideSessionApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SessionApi> create(ProviderModule module) {
        return new ProviderModule_ProvideSessionApiFactory(module);
    }
}
