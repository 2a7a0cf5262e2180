package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.Marker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * With assertions off the constructor stores even a null module, which fails only when get() is
 * called.
 */
public final class ProviderModule_ProvideMarkerFactory implements Factory<Marker> {
    private final ProviderModule module;

    public ProviderModule_ProvideMarkerFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Marker get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(this.module.provideMarker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Marker> create(ProviderModule module) {
        return new ProviderModule_ProvideMarkerFactory(module);
    }
}
