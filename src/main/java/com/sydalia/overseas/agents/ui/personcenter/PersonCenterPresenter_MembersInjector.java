/*
 * Dagger members injector that fills the presenter's session-store and user API fields, asking
 * each provider for a value on every call. Both fields are package-private, which lets this class
 * in the same package write them.
 */
package com.sydalia.overseas.agents.ui.personcenter;

import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.api.UserApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonCenterPresenter_MembersInjector
    implements MembersInjector<PersonCenterPresenter> {
  private final Provider<SessionApi> userLocalStoreProvider;
  private final Provider<UserApi> userApiProvider;

  public PersonCenterPresenter_MembersInjector(
      Provider<SessionApi> userLocalStoreProvider, Provider<UserApi> userApiProvider) {
    assert userLocalStoreProvider != null;
    this.userLocalStoreProvider = userLocalStoreProvider;
    assert userApiProvider != null;
    this.userApiProvider = userApiProvider;
  }

  public static MembersInjector<PersonCenterPresenter> create(
      Provider<SessionApi> userLocalStoreProvider, Provider<UserApi> userApiProvider) {
    return new PersonCenterPresenter_MembersInjector(userLocalStoreProvider, userApiProvider);
  }

  @Override
  public void injectMembers(PersonCenterPresenter instance) {
    // A null presenter fails fast with NullPointerException before anything is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userLocalStore = userLocalStoreProvider.get();
    instance.userApi = userApiProvider.get();
  }
}
