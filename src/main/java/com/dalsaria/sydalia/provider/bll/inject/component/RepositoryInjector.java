package com.dalsaria.sydalia.provider.bll.inject.component;

import com.dalsaria.sydalia.provider.impl.ControllerTarget;
import com.dalsaria.sydalia.provider.impl.HandlerTarget;
import com.dalsaria.sydalia.provider.impl.HomeApiImpl;
import com.dalsaria.sydalia.provider.impl.ManagerTarget;
import com.dalsaria.sydalia.provider.impl.MarkerImpl;
import com.dalsaria.sydalia.provider.impl.ModeProviderImpl;
import com.dalsaria.sydalia.provider.impl.PayApiImpl;
import com.dalsaria.sydalia.provider.impl.UserApiImpl;
import com.dalsaria.sydalia.provider.impl.VpnApiImpl;
import com.dalsaria.sydalia.provider.session.UserCache;
import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;

/**
 * Each inject method fills the fields of one target type. userDao() and config() expose the shared
 * bindings directly.
 */
public interface RepositoryInjector {

  void injectTarget(PayApiImpl impl);

  void injectAdapter(ModeProviderImpl impl);

  void injectService(MarkerImpl impl);

  void injectPresenter(UserApiImpl impl);

  void injectRepository(HomeApiImpl impl);

  void injectViewModel(VpnApiImpl impl);

  void injectController(ControllerTarget target);

  void injectHandler(HandlerTarget target);

  void injectManager(ManagerTarget target);

  /**
   * Returns the binding built from DalModule.
   */
  UserDao userDao();

  /**
   * Returns the binding built from LibModule.
   */
  UserCache config();
}
