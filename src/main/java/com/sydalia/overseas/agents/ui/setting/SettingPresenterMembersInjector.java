/*
 * Dagger members injector that fills SettingPresenter.repository with a ModeApi from its provider;
 * it is of the type SettingPresenterFactory takes to finish each presenter.
 */
package com.sydalia.overseas.agents.ui.setting;

import com.dalsaria.sydalia.provider.api.ModeApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingPresenterMembersInjector implements MembersInjector<SettingPresenter> {
  private final Provider<ModeApi> repositoryProvider;

  public SettingPresenterMembersInjector(Provider<ModeApi> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SettingPresenter> create(Provider<ModeApi> repositoryProvider) {
    return new SettingPresenterMembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SettingPresenter instance) {
    // A null instance throws instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // getMode reads this field, so the presenter needs this injection before it is used.
    instance.repository = repositoryProvider.get();
  }
}
