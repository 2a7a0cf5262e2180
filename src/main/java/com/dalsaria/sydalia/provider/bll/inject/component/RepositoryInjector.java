/*
 * Declares the contract RepositoryComponent implements: nine inject overloads, one per repository
 * implementation type and chosen by the argument's static type, plus two accessors for shared
 * bindings.
 */
package com.dalsaria.sydalia.provider.bll.inject.component;

import com.dalsaria.sydalia.provider.impl.AppApiImpl;
import com.dalsaria.sydalia.provider.impl.HomeApiImpl;
import com.dalsaria.sydalia.provider.impl.MarkerImpl;
import com.dalsaria.sydalia.provider.impl.ModeProviderImpl;
import com.dalsaria.sydalia.provider.impl.NetIpInteractorImpl;
import com.dalsaria.sydalia.provider.impl.PayApiImpl;
import com.dalsaria.sydalia.provider.impl.SessionApiImpl;
import com.dalsaria.sydalia.provider.impl.UserApiImpl;
import com.dalsaria.sydalia.provider.impl.VpnApiImpl;
import com.dalsaria.sydalia.provider.session.UserCache;
import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;

/**
 * Each inject method fills the fields of one target type. userDao() and userCache() expose the shared
 * bindings directly.
 */
public interface RepositoryInjector {

  void inject(PayApiImpl impl);

  void inject(ModeProviderImpl impl);

  void inject(MarkerImpl impl);

  void inject(UserApiImpl impl);

  void inject(HomeApiImpl impl);

  void inject(VpnApiImpl impl);

  void inject(NetIpInteractorImpl impl);

  void inject(SessionApiImpl impl);

  void inject(AppApiImpl impl);

  /**
   * In RepositoryComponent both accessors return memoized instances, so repeated calls on one
   * component give the same object.
   */
  UserDao userDao();

  UserCache userCache();
}
