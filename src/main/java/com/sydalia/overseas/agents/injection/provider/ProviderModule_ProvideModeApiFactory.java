package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.ModeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The flag is fixed to true, so the constructor stores even a null module. A null module fails
 * only when get() is called.
 */
public final class ProviderModule_ProvideModeApiFactory implements Factory<ModeApi> {
    private static final boolean $assertionsDisabled;
    private final ProviderModule module;

    static {
        $assertionsDisabled = true;
    }

    public ProviderModule_ProvideModeApiFactory(ProviderModule module) {
        if ($assertionsDisabled || module != null) {
            this.module = module;
            return;
        }
        throw new AssertionError();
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
