/*
 * Builds a new LoginPresenter on each get call. It constructs the presenter with the Viewer from
 * sourceProvider, then fills its api field through the members injector.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import com.allalor.mvp.base.viewer.Viewer;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class LoginPresenterFactory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> membersInjector;

  private final Provider<Viewer> sourceProvider;

  public LoginPresenterFactory(
      MembersInjector<LoginPresenter> membersInjector, Provider<Viewer> sourceProvider) {
    // These asserts only run when JVM assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert sourceProvider != null;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public LoginPresenter get() {
    // The api field is set only after the constructor returns, so the constructor cannot use it.
    return MembersInjectors.injectMembers(membersInjector, new LoginPresenter(sourceProvider.get()));
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> membersInjector, Provider<Viewer> sourceProvider) {
    return new LoginPresenterFactory(membersInjector, sourceProvider);
  }
}
