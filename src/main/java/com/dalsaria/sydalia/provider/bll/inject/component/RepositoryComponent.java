/*
 * Builds one object graph that fills the members of the repository-layer implementation classes.
 * Builder collects the modules and the required ProviderComponent, build() supplies default
 * modules, and the private constructor wires every provider and MembersInjector once in
 * initBindings. UserDao, UserCache and ApiRequestFactory are memoized, so all targets injected
 * through one component share those instances, while SharedPrefsHelper is fetched from the parent
 * ProviderComponent on each request. Callers then pass each target object to its inject overload,
 * or read userDao() and userCache() directly.
 */
package com.dalsaria.sydalia.provider.bll.inject.component;

import com.dalsaria.sydalia.provider.impl.AppApiImpl;
import com.dalsaria.sydalia.provider.impl.HomeApiImpl;
import com.dalsaria.sydalia.provider.impl.HomeApiMembersInjector;
import com.dalsaria.sydalia.provider.impl.MarkerImpl;
import com.dalsaria.sydalia.provider.impl.MarkerMembersInjector;
import com.dalsaria.sydalia.provider.impl.ModeProviderImpl;
import com.dalsaria.sydalia.provider.impl.ModeProviderMembersInjector;
import com.dalsaria.sydalia.provider.impl.NetIpInteractorImpl;
import com.dalsaria.sydalia.provider.impl.NetIpInteractorMembersInjector;
import com.dalsaria.sydalia.provider.impl.NetPrefsMembersInjector;
import com.dalsaria.sydalia.provider.impl.PayApiImpl;
import com.dalsaria.sydalia.provider.impl.PayApiMembersInjector;
import com.dalsaria.sydalia.provider.impl.SessionApiImpl;
import com.dalsaria.sydalia.provider.impl.SessionApiMembersInjector;
import com.dalsaria.sydalia.provider.impl.UserApiImpl;
import com.dalsaria.sydalia.provider.impl.UserApiMembersInjector;
import com.dalsaria.sydalia.provider.impl.VpnApiImpl;
import com.dalsaria.sydalia.provider.impl.VpnApiMembersInjector;
import com.dalsaria.sydalia.provider.session.UserCache;
import com.dalsaria.sydalia.provider.bll.component.ProviderComponent;
import com.dalsaria.sydalia.provider.bll.dalmodule.DalModule;
import com.dalsaria.sydalia.provider.bll.dalmodule.DalModule_ProvideFactory;
import com.dalsaria.sydalia.provider.bll.libmodule.LibModule;
import com.dalsaria.sydalia.provider.bll.libmodule.LibModule_ProvideFactory;
import com.dalsaria.sydalia.provider.bll.inject.net.NetworkModule;
import com.dalsaria.sydalia.provider.bll.inject.net.NetworkModuleFactory;
import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * usage  ：Dagger2 注入repository模块实体
 */
public final class RepositoryComponent implements RepositoryInjector {
  /**
   * Assigned once in initBindings and not replaced afterwards; the injectors below hold references
   * to these same provider objects.
   */
  private Provider<UserDao> userDaoProvider;
  private Provider<UserCache> userCacheProvider;
  private Provider<SharedPrefsHelper> prefsProvider;
  private Provider<ApiRequestFactory> netProvider;
  /**
   * One MembersInjector per target type, each built with only the providers its target needs; for
   * example PayApiImpl and UserApiImpl receive only the network provider.
   */
  private MembersInjector<MarkerImpl> markerInjector;
  private MembersInjector<HomeApiImpl> homeApiInjector;
  private MembersInjector<VpnApiImpl> vpnApiInjector;
  private MembersInjector<PayApiImpl> payApiInjector;
  private MembersInjector<UserApiImpl> userApiInjector;
  private MembersInjector<SessionApiImpl> sessionApiInjector;
  private MembersInjector<ModeProviderImpl> modeProviderInjector;
  private MembersInjector<NetIpInteractorImpl> netIpInteractorInjector;
  private MembersInjector<AppApiImpl> appApiInjector;

  /**
   * Reachable only through Builder.build(), which has already filled in default modules and
   * checked the parent component; the assert runs only when JVM assertions are enabled.
   */
  private RepositoryComponent(Builder builder) {
    assert builder != null;
    initBindings(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers must be created before the injectors, because every injector is built from the
   * provider fields set here; moving an injector line above its providers would hand it null.
   */
  private void initBindings(final Builder builder) {
    // userDao, userCache and net providers are wrapped by DoubleCheck.provider. Prefs is not
    // wrapped, so each get() asks the provider component again.
    this.userDaoProvider = DoubleCheck.provider(DalModule_ProvideFactory.create(builder.dalModule));
    this.userCacheProvider = DoubleCheck.provider(LibModule_ProvideFactory.create(builder.libModule));
    this.prefsProvider = new ProviderAdapter(builder.providerComponent);
    this.netProvider = DoubleCheck.provider(NetworkModuleFactory.create(builder.networkModule));
    // MarkerImpl is the only target given all four providers, and the only one that receives the
    // database and user cache bindings.
    this.markerInjector = MarkerMembersInjector.create(prefsProvider, userDaoProvider, userCacheProvider, netProvider);
    this.homeApiInjector = HomeApiMembersInjector.create(netProvider, prefsProvider);
    this.vpnApiInjector = VpnApiMembersInjector.create(netProvider, prefsProvider);
    this.payApiInjector = PayApiMembersInjector.create(netProvider);
    this.userApiInjector = UserApiMembersInjector.create(netProvider);
    this.sessionApiInjector = SessionApiMembersInjector.create(netProvider, prefsProvider);
    // ModeProviderImpl is the only target that gets no network provider, just prefs.
    this.modeProviderInjector = ModeProviderMembersInjector.create(prefsProvider);
    this.netIpInteractorInjector = NetIpInteractorMembersInjector.create(netProvider);
    // AppApiImpl is filled by NetPrefsMembersInjector, with the same network and prefs providers
    // as HomeApiImpl and VpnApiImpl.
    this.appApiInjector = NetPrefsMembersInjector.create(netProvider, prefsProvider);
  }

  /**
   * Each inject overload hands an already constructed target to its matching injector, which sets
   * the target's members from the shared providers.
   */
  @Override
  public void inject(PayApiImpl impl) {
    payApiInjector.injectMembers(impl);
  }

  @Override
  public void inject(ModeProviderImpl impl) {
    modeProviderInjector.injectMembers(impl);
  }

  @Override
  public void inject(MarkerImpl impl) {
    markerInjector.injectMembers(impl);
  }

  @Override
  public void inject(UserApiImpl impl) {
    userApiInjector.injectMembers(impl);
  }

  @Override
  public void inject(HomeApiImpl impl) {
    homeApiInjector.injectMembers(impl);
  }

  @Override
  public void inject(VpnApiImpl impl) {
    vpnApiInjector.injectMembers(impl);
  }

  @Override
  public void inject(NetIpInteractorImpl impl) {
    netIpInteractorInjector.injectMembers(impl);
  }

  @Override
  public void inject(SessionApiImpl impl) {
    sessionApiInjector.injectMembers(impl);
  }

  @Override
  public void inject(AppApiImpl impl) {
    appApiInjector.injectMembers(impl);
  }

  /**
   * Returns the memoized UserDao, so repeated calls and MarkerImpl all see the same instance for
   * this component.
   */
  @Override
  public UserDao userDao() {
    return userDaoProvider.get();
  }

  /**
   * Same memoization as userDao(): one UserCache per component, shared with MarkerImpl.
   */
  @Override
  public UserCache userCache() {
    return userCacheProvider.get();
  }

  /**
   * Only the parent component and the database module can be set from outside; the library and
   * network modules are always created by build().
   */
  public static final class Builder {
    private DalModule dalModule;
    private LibModule libModule;
    private NetworkModule networkModule;
    private ProviderComponent providerComponent;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null argument, so a null parent
     * fails here, while a parent never set fails later in build().
     */
    public Builder providerComponent(ProviderComponent providerComponent) {
      this.providerComponent = Preconditions.checkNotNull(providerComponent);
      return this;
    }

    public Builder dalModule(DalModule dalModule) {
      this.dalModule = Preconditions.checkNotNull(dalModule);
      return this;
    }

    /**
     * Missing modules are replaced with default no-argument instances, but the parent component
     * has no default: without it build() throws IllegalStateException naming ProviderComponent.
     */
    public RepositoryInjector build() {
      if (dalModule == null) {
        this.dalModule = new DalModule();
      }
      if (libModule == null) {
        this.libModule = new LibModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (providerComponent == null) {
        throw new IllegalStateException(ProviderComponent.class.getCanonicalName() + " must be set");
      }
      return new RepositoryComponent(this);
    }
  }

  /**
   * Adapts the parent component's getPrefs() into a Provider, so prefs can be passed like any
   * other binding.
   */
  private static class ProviderAdapter implements Provider<SharedPrefsHelper> {
    private final ProviderComponent providerComponent;

    ProviderAdapter(ProviderComponent providerComponent) {
      this.providerComponent = providerComponent;
    }

    @Override
    public SharedPrefsHelper get() {
      // No caching here: every get() calls getPrefs() again, and a null result throws
      // NullPointerException with the message shown.
      return Preconditions.checkNotNull(providerComponent.getPrefs(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
