/*
 * Fills the api field of a LoginPresenter from the given UserApi provider.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import com.dalsaria.sydalia.provider.api.UserApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginPresenterMembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<UserApi> apiProvider;

  public LoginPresenterMembersInjector(Provider<UserApi> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<UserApi> apiProvider) {
    return new LoginPresenterMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // A null presenter is rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // LoginPresenterFactory calls this right after construction, so api is available to
    // requestLoginUrl and the later calls.
    instance.api = apiProvider.get();
  }
}
