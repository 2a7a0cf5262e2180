/*
 * Wraps a DalModule as a Dagger Factory; each get calls provideUserDao again, yielding a new
 * UserDaoImpl unless a caching provider wraps it.
 */
package com.dalsaria.sydalia.provider.bll.dalmodule;

import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class DalModule_ProvideFactory implements Factory<UserDao> {
    private final DalModule module;

    public DalModule_ProvideFactory(DalModule module) {
        // Checked only with assertions on; otherwise a null module fails later in get.
        assert module != null;
        this.module = module;
    }

    public static Factory<UserDao> create(DalModule module) {
        return new DalModule_ProvideFactory(module);
    }

    @Override
    public UserDao get() {
        // Fails fast with this message if provideUserDao returns null.
        return Preconditions.checkNotNull(module.provideUserDao(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
