package com.sydalia.overseas.agents.ui.personcenter;

import com.allalor.a.a.c.a_2;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds each presenter from the a_2 provider, then fills its injected fields.
 */
public final class PersonCenterPresenter_Factory implements Factory<PersonCenterPresenter> {
  private final MembersInjector<PersonCenterPresenter> membersInjector;
  private final Provider<a_2> contextProvider;

  public PersonCenterPresenter_Factory(
      MembersInjector<PersonCenterPresenter> membersInjector, Provider<a_2> contextProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersonCenterPresenter get() {
    // Runs field injection after construction, so userLocalStore and userApi are null inside the
    // constructor.
    return MembersInjectors.injectMembers(
        membersInjector, new PersonCenterPresenter(contextProvider.get()));
  }

  public static Factory<PersonCenterPresenter> create(
      MembersInjector<PersonCenterPresenter> membersInjector, Provider<a_2> contextProvider) {
    return new PersonCenterPresenter_Factory(membersInjector, contextProvider);
  }
}
