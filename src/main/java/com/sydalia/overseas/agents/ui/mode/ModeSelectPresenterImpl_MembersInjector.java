/*
 * Dagger members injector that sets ModeSelectPresenterImpl's repository field from a VpnApi
 * provider, reading the provider once per injection.
 */
package com.sydalia.overseas.agents.ui.mode;

import com.dalsaria.sydalia.provider.api.VpnApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ModeSelectPresenterImpl_MembersInjector
    implements MembersInjector {

  private final Provider<VpnApi> repositoryProvider;

  public ModeSelectPresenterImpl_MembersInjector(Provider<VpnApi> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ModeSelectPresenterImpl> create(
      Provider<VpnApi> repositoryProvider) {
    return new ModeSelectPresenterImpl_MembersInjector(repositoryProvider);
  }

  public void injectPresenter(ModeSelectPresenterImpl instance) {
    // A null target throws before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This works because modeRepository is package-private and this class shares its package.
    instance.modeRepository = repositoryProvider.get();
  }

  @Override
	public void injectMembers(Object instance) {
		// The cast throws ClassCastException for any other type.
		injectPresenter((ModeSelectPresenterImpl) instance);
	}
}
