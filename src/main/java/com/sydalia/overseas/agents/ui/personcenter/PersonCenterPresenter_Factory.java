/*
 * Dagger factory for the presenter. Every get() constructs a new instance from the Viewer the
 * provider returns at that moment, so the constructor runs before the session and user API fields
 * are assigned.
 */
package com.sydalia.overseas.agents.ui.personcenter;

import com.allalor.mvp.base.viewer.Viewer;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds each presenter from the Viewer provider, then fills its injected fields.
 */
public final class PersonCenterPresenter_Factory implements Factory<PersonCenterPresenter> {
  private final MembersInjector<PersonCenterPresenter> membersInjector;
  private final Provider<Viewer> contextProvider;

  public PersonCenterPresenter_Factory(
      MembersInjector<PersonCenterPresenter> membersInjector, Provider<Viewer> contextProvider) {
    // Asserts run only with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersonCenterPresenter get() {
    // MembersInjectors.injectMembers applies the injector and returns the same instance.
    return MembersInjectors.injectMembers(
        membersInjector, new PersonCenterPresenter(contextProvider.get()));
  }

  public static Factory<PersonCenterPresenter> create(
      MembersInjector<PersonCenterPresenter> membersInjector, Provider<Viewer> contextProvider) {
    return new PersonCenterPresenter_Factory(membersInjector, contextProvider);
  }
}
