/*
 * Dagger factory that combines a viewer provider with a members injector, so every get() returns a
 * newly built presenter whose fields are already filled.
 */
package com.sydalia.overseas.agents.ui.setting;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a SettingPresenter from the view supplied by viewProvider, then injects its repository.
 */
public final class SettingPresenterFactory implements Factory<SettingPresenter> {
  private final MembersInjector<SettingPresenter> membersInjector;

  private final Provider<com.allalor.mvp.base.viewer.Viewer> viewProvider;

  public SettingPresenterFactory(
      MembersInjector<SettingPresenter> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> viewProvider) {
    // The asserts check only when assertions are enabled; otherwise a null argument surfaces on
    // the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SettingPresenter get() {
    // The constructor runs first with the viewer and injection then sets repository, so the
    // returned presenter is ready for getMode; each call makes a separate instance.
    return MembersInjectors.injectMembers(
        membersInjector, new SettingPresenter(viewProvider.get()));
  }

  public static Factory<SettingPresenter> create(
      MembersInjector<SettingPresenter> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> viewProvider) {
    return new SettingPresenterFactory(membersInjector, viewProvider);
  }
}
