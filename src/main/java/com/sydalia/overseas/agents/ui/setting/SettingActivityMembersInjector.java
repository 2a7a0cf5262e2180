/*
 * Dagger members injector that sets SettingActivity.presenter from a provider; create builds one,
 * and each injectMembers call asks the provider for a presenter.
 */
package com.sydalia.overseas.agents.ui.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivityMembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<SettingPresenter> presenterProvider;

  public SettingActivityMembersInjector(Provider<SettingPresenter> presenterProvider) {
    // An assert only runs when assertions are enabled, so a null provider otherwise fails later,
    // at injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingActivity> create(Provider<SettingPresenter> presenterProvider) {
    return new SettingActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether the presenter is shared across injections depends on the provider's scope.
    instance.presenter = presenterProvider.get();
  }
}
