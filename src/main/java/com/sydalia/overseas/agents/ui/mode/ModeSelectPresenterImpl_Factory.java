/*
 * Each provide or get call yields a new ModeSelectPresenterImpl with no caching here, and the view
 * provider must supply the ModeSelectActivity that the presenter constructor casts to.
 */
package com.sydalia.overseas.agents.ui.mode;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Builds the presenter from the view, then injects its repository field.
 */
public final class ModeSelectPresenterImpl_Factory implements Factory {

  private final MembersInjector<ModeSelectPresenterImpl> membersInjector;

  private final Provider<com.allalor.mvp.base.viewer.Viewer> viewProvider;

  public ModeSelectPresenterImpl_Factory(
      MembersInjector<ModeSelectPresenterImpl> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> viewProvider) {
    // These asserts run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public ModeSelectPresenterImpl provide() {
    // Construction must come first, because the repository field can only be set on an existing
    // instance; injectMembers returns that same instance.
    return MembersInjectors.injectMembers(
        membersInjector, new ModeSelectPresenterImpl(viewProvider.get()));
  }

  public static Factory<ModeSelectPresenterImpl> create(
      MembersInjector<ModeSelectPresenterImpl> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> viewProvider) {
    return new ModeSelectPresenterImpl_Factory(membersInjector, viewProvider);
  }

  @Override
	public Object get() {
		return provide();
	}
}
