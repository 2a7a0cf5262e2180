package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The flag is fixed to true, so the constructor stores even a null module. A null module fails
 * only when get() is called.
 */
public final class ProviderModule_ProvideAppApiFactory implements Factory<AppApi> {
    private static final boolean $assertionsDisabled;
    private final ProviderModule module;

    static {
        $assertionsDisabled = true;
    }

    public ProviderModule_ProvideAppApiFactory(ProviderModule module) {
        if ($assertionsDisabled || module != null) {
            this.module = module;
            return;
        }
        throw new AssertionError();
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
