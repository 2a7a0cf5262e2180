/*
 * Adapts NetworkModule into a Dagger Factory: get() calls provideNetClient() every time and throws
 * NullPointerException if it returns null. Caching is left to the DoubleCheck wrapper that
 * RepositoryComponent puts around it.
 */
package com.dalsaria.sydalia.provider.bll.inject.net;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModuleFactory implements Factory<ApiRequestFactory> {
  private final NetworkModule module;

  public NetworkModuleFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<ApiRequestFactory> create(NetworkModule module) {
    return new NetworkModuleFactory(module);
  }

  @Override
  public ApiRequestFactory get() {
    return Preconditions.checkNotNull(module.provideNetClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
