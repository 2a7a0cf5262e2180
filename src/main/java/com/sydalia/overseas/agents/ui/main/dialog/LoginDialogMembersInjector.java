/*
 * Fills the presenter field of a LoginDialog from the given provider.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginDialogMembersInjector implements MembersInjector<LoginDialog> {
  private final Provider<LoginPresenter> presenterProvider;

  public LoginDialogMembersInjector(Provider<LoginPresenter> presenterProvider) {
    // The assert only checks when JVM assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginDialog> create(
      Provider<LoginPresenter> presenterProvider) {
    return new LoginDialogMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginDialog instance) {
    // A null dialog is rejected with an exception before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
