package com.sydalia.overseas.agents.ui.mode;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Builds the presenter from the data source, then injects its repository field.
 */
public final class ModeSelectPresenterImpl_Factory implements Factory {

  private final MembersInjector<ModeSelectPresenterImpl> membersInjector;

  private final Provider<com.allalor.mvp.base.viewer.Viewer> dataSourceProvider;

  public ModeSelectPresenterImpl_Factory(
      MembersInjector<ModeSelectPresenterImpl> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> dataSourceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  /**
   * Fields are injected after construction, so the presenter must not use them in its constructor.
   */
  public ModeSelectPresenterImpl provide() {
    return MembersInjectors.injectMembers(
        membersInjector, new ModeSelectPresenterImpl(dataSourceProvider.get()));
  }

  public static Factory<ModeSelectPresenterImpl> create(
      MembersInjector<ModeSelectPresenterImpl> membersInjector,
      Provider<com.allalor.mvp.base.viewer.Viewer> dataSourceProvider) {
    return new ModeSelectPresenterImpl_Factory(membersInjector, dataSourceProvider);
  }

  @Override
	public Object get() {
		return provide();
	}
}
