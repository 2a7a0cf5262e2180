/*
 * Dagger members injector that fills ModeSelectActivity's presenter field from a provider. It
 * shares the activity's package because that field is package-private, and injectMembers casts its
 * Object argument and delegates to injectActivity.
 */
package com.sydalia.overseas.agents.ui.mode;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ModeSelectActivityInjector implements MembersInjector {

  private final Provider<ModeSelectPresenterImpl> presenterProvider;

  public ModeSelectActivityInjector(Provider<ModeSelectPresenterImpl> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ModeSelectActivity> create(
      Provider<ModeSelectPresenterImpl> presenterProvider) {
    return new ModeSelectActivityInjector(presenterProvider);
  }

  public void injectActivity(ModeSelectActivity instance) {
    // A null target fails with NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  @Override
	public void injectMembers(Object instance) {
		injectActivity((ModeSelectActivity) instance);
	}
}
