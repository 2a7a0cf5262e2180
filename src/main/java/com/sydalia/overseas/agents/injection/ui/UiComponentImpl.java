/*
 * Builds the per-screen object graph from an AppComponent and a WeakActivityHolder, both required
 * by Builder. initialize wires each screen in layers. An adapter provider pulls an API from the
 * AppComponent, a presenter MembersInjector receives those API providers, and a presenter Factory
 * combines that injector with the shared Viewer provider. The screen's own MembersInjector then
 * takes the presenter provider. All wiring happens once in the constructor, and each inject
 * overload only runs the matching screen injector. None of these providers is wrapped in
 * DoubleCheck, so this class adds no caching of its own.
 */
package com.sydalia.overseas.agents.injection.ui;

import com.dalsaria.sydalia.provider.api.AppApi;
import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.ModeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.api.VpnApi;
import com.sydalia.overseas.agents.injection.app.AppComponent;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.service.ForeignVpnServiceInjector;
import com.sydalia.overseas.agents.service.LinePresenter;
import com.sydalia.overseas.agents.service.LinePresenterMembersInjector;
import com.sydalia.overseas.agents.service.LinePresenterFactory;
import com.sydalia.overseas.agents.ui.app.AppListPresenter;
import com.sydalia.overseas.agents.ui.app.AppListPresenterMembersInjector;
import com.sydalia.overseas.agents.ui.app.AppListPresenterFactory;
import com.sydalia.overseas.agents.ui.app.RecommendAppActivity;
import com.sydalia.overseas.agents.ui.app.RecommendAppActivityInjector;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.ui.main.MainActivityMembersInjector;
import com.sydalia.overseas.agents.ui.main.MainPresenter;
import com.sydalia.overseas.agents.ui.main.MainPresenter_Factory;
import com.sydalia.overseas.agents.ui.main.MainPresenter_MembersInjector;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialogMembersInjector;
import com.sydalia.overseas.agents.ui.main.dialog.LoginPresenter;
import com.sydalia.overseas.agents.ui.main.dialog.LoginPresenterFactory;
import com.sydalia.overseas.agents.ui.main.dialog.LoginPresenterMembersInjector;
import com.sydalia.overseas.agents.ui.mode.ModeSelectActivity;
import com.sydalia.overseas.agents.ui.mode.ModeSelectActivityInjector;
import com.sydalia.overseas.agents.ui.mode.ModeSelectPresenterImpl;
import com.sydalia.overseas.agents.ui.mode.ModeSelectPresenterImpl_Factory;
import com.sydalia.overseas.agents.ui.mode.ModeSelectPresenterImpl_MembersInjector;
import com.sydalia.overseas.agents.ui.netspeedtest.NetSpeedTestActivity;
import com.sydalia.overseas.agents.ui.netspeedtest.NetSpeedTestInjector;
import com.sydalia.overseas.agents.ui.netspeedtest.NetSpeedTestPresenter;
import com.sydalia.overseas.agents.ui.netspeedtest.NetSpeedTestPresenter_Factory;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterActivity;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterActivityInjector;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterPresenter;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterPresenter_Factory;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterPresenter_MembersInjector;
import com.sydalia.overseas.agents.ui.selectline.SelectLineActivity;
import com.sydalia.overseas.agents.ui.setting.SettingActivity;
import com.sydalia.overseas.agents.ui.setting.SettingActivityMembersInjector;
import com.sydalia.overseas.agents.ui.setting.SettingPresenter;
import com.sydalia.overseas.agents.ui.setting.SettingPresenterFactory;
import com.sydalia.overseas.agents.ui.setting.SettingPresenterMembersInjector;
import com.sydalia.overseas.agents.ui.vip.BuyVipActivity;
import com.sydalia.overseas.agents.ui.vip.BuyVipActivityInjector;
import com.sydalia.overseas.agents.ui.vip.BuyVipPresenter;
import com.sydalia.overseas.agents.ui.vip.BuyVipPresenterFactory;
import com.sydalia.overseas.agents.ui.vip.BuyVipPresenterInjector;
import com.sydalia.overseas.agents.ui.vip.VipTransActivity;
import com.sydalia.overseas.agents.ui.vip.VipTransActivityInjector;
import com.sydalia.overseas.agents.ui.vip.VipTransPresenter;
import com.sydalia.overseas.agents.ui.vip.VipTransPresenterFactory;
import com.sydalia.overseas.agents.ui.vip.VipTransPresenterMembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UiComponentImpl implements UiComponent {
    private MembersInjector<ForeignVpnService> foreignVpnServiceMembersInjector;

    private Provider<LinePresenter> linePresenterProvider;

    private MembersInjector<LinePresenter> linePresenterMembersInjector;

    private Provider<ModeApi> modeApiProvider;

    private MembersInjector<AppListPresenter> appListPresenterFieldInjector;

    private Provider<AppListPresenter> appListPresenterProvider;

    private MembersInjector<RecommendAppActivity> recommendAppActivityMembersInjector;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private Provider<MainPresenter> mainPresenterProvider;

    private MembersInjector<MainPresenter> mainPresenterMembersInjector;

    private Provider<HomeApi> homeApiProvider;

    /**
     * One Viewer provider shared by every presenter factory, so each presenter built here is bound
     * to whatever Viewer the single WeakActivityHolder holds when get runs.
     */
    private Provider<com.allalor.mvp.base.viewer.Viewer> activityProvider;

    private MembersInjector<LoginDialog> loginDialogMembersInjector;

    private Provider<LoginPresenter> loginPresenterProvider;

    private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

    private Provider<UserApi> userApiProvider;

    private MembersInjector<ModeSelectActivity> modeSelectActivityMembersInjector;

    private Provider<ModeSelectPresenterImpl> modeSelectPresenterProvider;

    private MembersInjector<ModeSelectPresenterImpl> modeSelectPresenterMembersInjector;

    private Provider<VpnApi> vpnApiProvider;

    private MembersInjector<PersonCenterActivity> personCenterActivityMembersInjector;

    private Provider<PersonCenterPresenter> personCenterPresenterProvider;

    private MembersInjector<PersonCenterPresenter> personCenterPresenterMembersInjector;

    private Provider<SessionApi> sessionApiProvider;

    private MembersInjector<SettingActivity> settingActivityMembersInjector;

    private Provider<SettingPresenter> settingPresenterProvider;

    private MembersInjector<SettingPresenter> settingPresenterMembersInjector;

    private MembersInjector<BuyVipActivity> buyVipActivityMembersInjector;

    private Provider<BuyVipPresenter> buyVipPresenterProvider;

    private MembersInjector<BuyVipPresenter> buyVipPresenterMembersInjector;

    private Provider<PayApi> payApiProvider;

    private MembersInjector<VipTransActivity> vipTransActivityMembersInjector;

    private Provider<VipTransPresenter> vipTransPresenterProvider;

    private MembersInjector<VipTransPresenter> vipTransPresenterMembersInjector;

    private MembersInjector<NetSpeedTestActivity> netSpeedTestActivityMembersInjector;

    private Provider<NetSpeedTestPresenter> netSpeedTestPresenterProvider;

    private Provider<AppApi> appApiProvider;

    private UiComponentImpl(Builder builder) {
        // build() rejects a missing holder or AppComponent before reaching here, so initialize
        // reads both without further checks.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        // Both builder setters must be called before build(), which has no defaults.
        return new Builder();
    }

    /**
     * Assignment order matters because each create call captures a field's current value. Every
     * provider must be assigned before a later step passes it on. For example, moving the
     * payApiProvider assignment below the BuyVip injector would hand null to
     * BuyVipPresenterInjector.create.
     */
    private void initialize(final Builder builder) {
        // Created first because the MainPresenter, BuyVipPresenter, LinePresenter and
        // VipTransPresenter injectors all reuse this one adapter.
        this.homeApiProvider = new HomeApiProvider(builder.appComponent);
        this.mainPresenterMembersInjector = MainPresenter_MembersInjector.create(homeApiProvider);
        // The factory keeps the holder itself, so the Viewer is looked up each time this
        // provider's get runs, not here.
        this.activityProvider = WeakActivityFactory.create(builder.weakActivityHolder);
        // The presenter factory takes both the members injector for API fields and the Viewer
        // provider; the next step passes this provider to MainActivity's injector.
        this.mainPresenterProvider = MainPresenter_Factory.create(mainPresenterMembersInjector, activityProvider);
        this.mainActivityMembersInjector = MainActivityMembersInjector.create(mainPresenterProvider);
        this.vpnApiProvider = new VpnApiProvider(builder.appComponent);
        this.modeSelectPresenterMembersInjector = ModeSelectPresenterImpl_MembersInjector.create(vpnApiProvider);
        // ModeSelect presenters are built on VpnApi, not ModeApi; ModeApi goes only to
        // SettingPresenter further down.
        this.modeSelectPresenterProvider = ModeSelectPresenterImpl_Factory.create(modeSelectPresenterMembersInjector, activityProvider);
        this.modeSelectActivityMembersInjector = ModeSelectActivityInjector.create(modeSelectPresenterProvider);
        this.payApiProvider = new PayApiProvider(builder.appComponent);
        // BuyVip presenters take two APIs: payApiProvider from the step above and homeApiProvider
        // from the first step.
        this.buyVipPresenterMembersInjector = BuyVipPresenterInjector.create(payApiProvider, homeApiProvider);
        this.buyVipPresenterProvider = BuyVipPresenterFactory.create(buyVipPresenterMembersInjector, activityProvider);
        this.buyVipActivityMembersInjector = BuyVipActivityInjector.create(buyVipPresenterProvider);
        this.userApiProvider = new UserApiProvider(builder.appComponent);
        this.loginPresenterMembersInjector = LoginPresenterMembersInjector.create(userApiProvider);
        this.loginPresenterProvider = LoginPresenterFactory.create(loginPresenterMembersInjector, activityProvider);
        this.loginDialogMembersInjector = LoginDialogMembersInjector.create(loginPresenterProvider);
        this.sessionApiProvider = new SessionApiProvider(builder.appComponent);
        // Reuses userApiProvider from the login wiring, so both presenters reach the same
        // AppComponent.userApi().
        this.personCenterPresenterMembersInjector = PersonCenterPresenter_MembersInjector.create(sessionApiProvider, userApiProvider);
        this.personCenterPresenterProvider = PersonCenterPresenter_Factory.create(personCenterPresenterMembersInjector, activityProvider);
        this.personCenterActivityMembersInjector = PersonCenterActivityInjector.create(personCenterPresenterProvider);
        this.linePresenterMembersInjector = LinePresenterMembersInjector.create(homeApiProvider);
        this.linePresenterProvider = LinePresenterFactory.create(linePresenterMembersInjector, activityProvider);
        // The service's LinePresenter factory also takes activityProvider. When that provider's
        // get runs, the holder must still reference a live Viewer, or WeakActivityFactory throws
        // NullPointerException.
        this.foreignVpnServiceMembersInjector = ForeignVpnServiceInjector.create(linePresenterProvider);
        this.modeApiProvider = new ModeApiProvider(builder.appComponent);
        this.settingPresenterMembersInjector = SettingPresenterMembersInjector.create(modeApiProvider);
        this.settingPresenterProvider = SettingPresenterFactory.create(settingPresenterMembersInjector, activityProvider);
        this.settingActivityMembersInjector = SettingActivityMembersInjector.create(settingPresenterProvider);
        // The members injector passed here does nothing, so this presenter receives no API fields
        // from this component, only the Viewer provider.
        this.netSpeedTestPresenterProvider = NetSpeedTestPresenter_Factory.create(MembersInjectors.noOp(), activityProvider);
        this.netSpeedTestActivityMembersInjector = NetSpeedTestInjector.create(netSpeedTestPresenterProvider);
        this.appApiProvider = new AppApiProvider(builder.appComponent);
        // appApiProvider is used only by AppListPresenter, which backs RecommendAppActivity.
        this.appListPresenterFieldInjector = AppListPresenterMembersInjector.create(appApiProvider);
        this.appListPresenterProvider = AppListPresenterFactory.create(appListPresenterFieldInjector, activityProvider);
        this.recommendAppActivityMembersInjector = RecommendAppActivityInjector.create(appListPresenterProvider);
        // VipTrans presenters take three adapters created in earlier steps, so this line must stay
        // after the pay, user and home adapter assignments.
        this.vipTransPresenterMembersInjector = VipTransPresenterMembersInjector.create(payApiProvider, userApiProvider, homeApiProvider);
        this.vipTransPresenterProvider = VipTransPresenterFactory.create(vipTransPresenterMembersInjector, activityProvider);
        this.vipTransActivityMembersInjector = VipTransActivityInjector.create(vipTransPresenterProvider);
    }

    @Override
    public void inject(ForeignVpnService service) {
        // Each inject overload only delegates to the injector prepared in initialize and does no
        // work of its own.
        foreignVpnServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(RecommendAppActivity activity) {
        recommendAppActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(MainActivity activity) {
        mainActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(LoginDialog loginDialog) {
        loginDialogMembersInjector.injectMembers(loginDialog);
    }

    @Override
    public void inject(ModeSelectActivity activity) {
        modeSelectActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(PersonCenterActivity activity) {
        personCenterActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(SelectLineActivity activity) {
        // SelectLineActivity has no injected members.
        MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public void inject(SettingActivity activity) {
        settingActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(BuyVipActivity activity) {
        buyVipActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(VipTransActivity activity) {
        vipTransActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        /**
         * Both inputs stay null until their setters run, and build() refuses to proceed while
         * either is null.
         */
        private AppComponent appComponent;

        private WeakActivityHolder weakActivityHolder;

        private Builder() {
        }

        /**
         * Both inputs are required, and unlike AppComponentImpl there are no defaults.
         * weakActivityHolder is checked first, so when both are missing the error names
         * WeakActivityHolder.
         */
        public UiComponent build() {
            if (weakActivityHolder == null) {
                throw new IllegalStateException(WeakActivityHolder.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new UiComponentImpl(this);
        }

        public Builder weakActivityHolder(WeakActivityHolder weakActivityHolder) {
            // checkNotNull throws NullPointerException right away, so a null argument fails here
            // rather than later as build()'s IllegalStateException.
            this.weakActivityHolder = Preconditions.checkNotNull(weakActivityHolder);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapter that forwards every get to AppComponent.homeApi() and keeps no cache. Whether the
     * same object comes back depends on the AppComponent, and AppComponentImpl caches it.
     */
    private static class HomeApiProvider implements Provider<HomeApi> {
        private final AppComponent appComponent;

        HomeApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public HomeApi get() {
            // A null result from the component becomes a NullPointerException carrying this
            // message, instead of a null field inside a presenter.
            return Preconditions.checkNotNull(appComponent.homeApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same forwarding and null check as HomeApiProvider, for vpnApi(), on every get.
     */
    private static class VpnApiProvider implements Provider<VpnApi> {
        private final AppComponent appComponent;

        VpnApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public VpnApi get() {
            return Preconditions.checkNotNull(appComponent.vpnApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same forwarding and null check as HomeApiProvider, for payApi(); shared by the BuyVip and
     * VipTrans presenter injectors.
     */
    private static class PayApiProvider implements Provider<PayApi> {
        private final AppComponent appComponent;

        PayApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PayApi get() {
            return Preconditions.checkNotNull(appComponent.payApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same forwarding and null check as HomeApiProvider, for userApi(); shared by the login,
     * person-center and VipTrans injectors.
     */
    private static class UserApiProvider implements Provider<UserApi> {
        private final AppComponent appComponent;

        UserApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UserApi get() {
            return Preconditions.checkNotNull(appComponent.userApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same forwarding and null check as HomeApiProvider, for sessionApi(), used only by
     * PersonCenterPresenter.
     */
    private static class SessionApiProvider implements Provider<SessionApi> {
        private final AppComponent appComponent;

        SessionApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SessionApi get() {
            return Preconditions.checkNotNull(appComponent.sessionApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same forwarding and null check as HomeApiProvider, for modeApi(), used only by
     * SettingPresenter.
     */
    private static class ModeApiProvider implements Provider<ModeApi> {
        private final AppComponent appComponent;

        ModeApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ModeApi get() {
            return Preconditions.checkNotNull(appComponent.modeApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same forwarding and null check as HomeApiProvider, for appApi(), used only by
     * AppListPresenter.
     */
    private static class AppApiProvider implements Provider<AppApi> {
        private final AppComponent appComponent;

        AppApiProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AppApi get() {
            return Preconditions.checkNotNull(appComponent.appApi(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
