/*
 * Dagger members injector for the activity. injectMembers takes one presenter from the provider
 * and stores it in the activity's presenter field, rejecting a null activity with a
 * NullPointerException. The activity calls buildComponent().inject in onCreate to have this field
 * set.
 */
package com.sydalia.overseas.agents.ui.personcenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonCenterActivityInjector implements MembersInjector<PersonCenterActivity> {
  private final Provider<PersonCenterPresenter> presenterProvider;

  public PersonCenterActivityInjector(Provider<PersonCenterPresenter> presenterProvider) {
    // Checked only when the JVM runs with assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PersonCenterActivity> create(
      Provider<PersonCenterPresenter> presenterProvider) {
    return new PersonCenterActivityInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PersonCenterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
