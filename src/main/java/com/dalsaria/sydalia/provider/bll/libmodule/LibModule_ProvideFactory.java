/*
 * Wraps a LibModule as a Dagger Factory; each get calls provideUserCache again, so every call
 * returns a new UserCache unless a caching provider wraps this factory.
 */
package com.dalsaria.sydalia.provider.bll.libmodule;

import com.dalsaria.sydalia.provider.session.UserCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class LibModule_ProvideFactory implements Factory<UserCache> {
    private final LibModule module;

    public LibModule_ProvideFactory(LibModule module) {
        // Checked only with assertions on; otherwise a null module fails later in get.
        assert module != null;
        this.module = module;
    }

    public static Factory<UserCache> create(LibModule module) {
        return new LibModule_ProvideFactory(module);
    }

    @Override
    public UserCache get() {
        // Throws instead of handing null to the injector if provideUserCache returns null.
        return Preconditions.checkNotNull(module.provideUserCache(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
