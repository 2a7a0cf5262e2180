/*
 * Exposes PrefsModule as a Dagger Factory with no caching: each get() builds a new
 * SharedPrefsHelper and rejects a null result with NullPointerException. The assert on the module
 * is active only with JVM assertions enabled.
 */
package com.dalsaria.sydalia.provider.bll.inject.prefs;

import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrefsModuleFactory implements Factory<SharedPrefsHelper>{
  private final PrefsModule module;

  public PrefsModuleFactory(PrefsModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SharedPrefsHelper> create(PrefsModule module) {
    return new PrefsModuleFactory(module);
  }

  @Override
  public SharedPrefsHelper get() {
    return Preconditions.checkNotNull(module.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
