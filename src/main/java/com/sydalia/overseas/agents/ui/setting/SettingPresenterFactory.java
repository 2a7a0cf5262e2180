package com.sydalia.overseas.agents.ui.setting;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a SettingPresenter from the view supplied by helperProvider, then injects its repository.
 */
public final class SettingPresenterFactory implements Factory<SettingPresenter> {
  private final MembersInjector<SettingPresenter> membersInjector;

  private final Provider<com.allalor.mvp.base.viewer.Viewer> helperProvider;

  public SettingPresenterFactory(
      MembersInjector<SettingPresenter> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> helperProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public SettingPresenter get() {
    // Construction comes first and member injection second, so repository is still null inside the
    // constructor.
    return MembersInjectors.injectMembers(
        membersInjector, new SettingPresenter(helperProvider.get()));
  }

  public static Factory<SettingPresenter> create(
      MembersInjector<SettingPresenter> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> helperProvider) {
    return new SettingPresenterFactory(membersInjector, helperProvider);
  }
}
