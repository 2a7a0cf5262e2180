/*
 * Serves home data through network requests and keeps small settings in shared preferences. Each
 * network method builds a request with httpClient. Every one except logout passes the typed
 * response through checkBizResponse before using its data. The methods then either return the
 * Observable to the caller or subscribe themselves and write the result to preferences or
 * AccountManager. The preference keys for mode type, VPN apps and white list are the same strings
 * that VpnApiImpl and ModeProviderImpl use, so a value saved by one provider is read by the
 * others.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.home.CheckToken;
import com.dalsaria.sydalia.provider.dal.net.entity.home.HomeInfo;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;
import com.dalsaria.sydalia.provider.dal.net.response.home.CheckTokenResponse;
import com.dalsaria.sydalia.provider.dal.net.response.home.HomeInfoResponse;
import com.dalsaria.sydalia.provider.dal.net.response.home.LinesResponse;
import com.dalsaria.sydalia.provider.dal.net.response.home.WhiteListResponse;
import com.dalsaria.sydalia.provider.dal.net.response.login.UserResponse;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.dalsaria.sydalia.provider.util.VpnConfigBuilder;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * Home data, account refresh and stored settings; fields are filled in the constructor by
 * inject.
 */
public class HomeApiImpl extends BaseProvider implements HomeApi {
    /**
     * Package-private so HomeApiMembersInjector in the same package can assign it; every network
     * request in this class is built from it.
     */
    ApiRequestFactory httpClient;
    /**
     * Holds all the settings this class stores, under plain string keys shared with the other
     * providers.
     */
    SharedPrefsHelper prefs;

    public HomeApiImpl() {
        super();
        getComponent().inject(this);
    }

    /**
     * Reads the key that VpnApiImpl.saveModeType writes, passing 0 as the default.
     */
    private int readModeType() {
        return prefs.getInt("prefs_global_mode_type", 0);
    }

    /**
     * Reads the app set that VpnApiImpl.saveVpnApps stores; the set goes straight to
     * VpnConfigBuilder in getProxyConfig.
     */
    private Set<String> readVpnApps() {
        return prefs.getStringSet("prefs_global_vpn_app");
    }

    @Override
    public void saveAboutUs(HomeInfo.ContactBean contactBean) {
        // Serializes the contact bean to JSON so it can be kept as a string preference.
        prefs.putString("prefs_global_about_us", JsonUtil.getInstance().toJson(contactBean));
    }

    @Override
    public void saveAgreement(String agreement) {
        prefs.putString("prefs_global_agreement", agreement);
    }

    @Override
    public void saveNewVersion(String versionName, int versionCode) {

        // Version code and version name are kept under two separate keys, written one after the
        // other.
        prefs.putInt("prefs_global_newversion_code", versionCode);
        prefs.putString("prefs_global_newversion_name", versionName);
    }

    @Override
    public void saveHomemark(String homemark) {
        prefs.putString("prefs_global_homemark", homemark);
    }

    @Override
    public Observable<HomeInfo> fetchHomeInfo() {
        // GET with a 50-second timeout and a retry count of 10; a failed business code becomes an
        // error in checkBizResponse before getData unwraps the HomeInfo.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/msg"))
                .useGet()
                .setTimeoutSeconds(50L)
                .setRetryCount(10)
                .request(HomeInfoResponse.class)
                .compose(checkBizResponse())
                .compose(SchedulerTransformers.subscribeOnDefault())
                .map(HomeInfoResponse::getData);
    }

    @Override
    public void logout() {
        // The server's answer is ignored, because both observer callbacks below are empty.
        httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/logout"))
                .usePost()
                .request(BaseHttpResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .subscribe(new RxCompatObserver<BaseHttpResponse>() {
                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void handleNext(BaseHttpResponse baseHttpResponse) {

                    }
                });
        // Runs right after subscribe rather than in a callback, so the local account becomes
        // not-logged-in whatever the server answers.
        AccountManager.getInstance().switchUser(User.USER_NOT_LOGIN);
    }

    @Override
    public void refreshUser() {
        // POST with a retry count of 5 and a 60-second timeout; it sends no auth id, unlike
        // UserApiImpl.getUserByAuthId on the same path.
        httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/uinfo"))
                .usePost()
                .setRetryCount(5)
                .setTimeoutSeconds(60L)
                .request(UserResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(UserResponse::getData)
                .subscribe(new RxCompatObserver<User>() {
                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void handleNext(User user) {
                        // The user is saved before the event is posted, so the AccountManager copy
                        // is already updated when the UserLogEvent goes out.
                        AccountManager.getInstance().saveUser(user);
                        EventBus.getInstance().post(new UserLogEvent(user));
                    }

                    @Override
                    public void handleError(RxCompatException ce) {
                        super.handleError(ce);
                    }
                });
    }

    @Override
    public void refreshWhiteList() {
        // GET with a retry count of 3; no Observable is returned, so a caller can only see the
        // result through the stored set.
        httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/wlist"))
                .useGet()
                .setRetryCount(3)
                .request(WhiteListResponse.class)
                .compose(SchedulerTransformers.observeOnDefault())
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .subscribe(new RxCompatObserver<WhiteListResponse>() {
                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void handleNext(WhiteListResponse whiteListResponse) {
                        // Replaces the set that VpnApiImpl.getWhiteList reads under the same key.
                        prefs.putStringSet("prefs_global_white_list", whiteListResponse.getWhiteList());
                    }
                });
    }


    @Override
    public String getProxyConfig() {
        // Builds from the stored mode type and app set; VpnApiImpl.getProxyConfig passes
        // VpnConfigBuilder the same two stored values.
        return VpnConfigBuilder.build(readModeType(), readVpnApps());
    }

    @Override
    public Observable<List<LineParent>> fetchLines() {
        // setEnableCache(true) lets the request layer cache this list; no other request in this
        // class turns caching on.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/line"))
                .useGet()
                .setEnableCache(true)
                .request(LinesResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(LinesResponse::getData);
    }

    @Override
    public Observable<CheckToken> checkToken() {
        // POST with no parameters; a failed business code, including 1002, reaches the subscriber
        // as an error.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/chkrole"))
                .usePost()
                .request(CheckTokenResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(CheckTokenResponse::getData);
    }


    @Override
    public String getHomemark() {
        // Reads the value that saveHomemark stores under the same key.
        return prefs.getStringOrNull("prefs_global_homemark");
    }


}
