package com.dalsaria.sydalia.provider.bll.account;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.allalor.dal.request.RequestConfig;
import com.dalsaria.sydalia.provider.bll.component.DaggerProviderComponent;
import com.dalsaria.sydalia.provider.bll.component.ProviderComponent;
import com.dalsaria.sydalia.provider.bll.inject.component.RepositoryComponent;
import com.dalsaria.sydalia.provider.bll.inject.component.RepositoryInjector;
import com.dalsaria.sydalia.provider.bll.request.interceptor.CommonParamsInterceptor;
import com.dalsaria.sydalia.provider.bll.request.interceptor.HeadersInterceptor;
import com.dalsaria.sydalia.provider.bll.request.interceptor.UrlSignInterceptor;
import com.dalsaria.sydalia.provider.bll.response.interceptor.HostSwitchRetryPolicy;
import com.dalsaria.sydalia.provider.bll.response.interceptor.ResponseLogInterceptor;
import com.dalsaria.sydalia.provider.dal.db.DbManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.support.init.BridgeInitializer;

/**
 * The account singleton that starts the data layer: attach(...).setChannel(...).setDebug(...)
 * .build() sets up the request library and its hooks, the schedulers, the user database and the
 * components; load() restores the saved user.
 */
public final class AccountManager {
    public static final String PREFS_GLOBAL_USER_ID = "PREFS_GLOBAL_USER_ID";
    private static final String DB_NAME = "sydalia_user.db";
    /**
     * Eager singleton. build() and load() act on this one shared instance.
     */
    private static final AccountManager instance = new AccountManager();

    public RepositoryInjector repositoryInjector;
    public ProviderComponent prefsInjector;

    private Context context;
    private String channel;
    /**
     * Never null: it starts as, and build() resets it to, the not-logged-in user.
     */
    private User user = User.USER_NOT_LOGIN;

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Must be called before build(), which hands this context to the request library.
     */
    public AccountManager attach(Application application) {
        this.context = application;
        return this;
    }

    public AccountManager setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Debug mode changes nothing in the data layer.
     */
    public AccountManager setDebug(boolean debug) {
        return this;
    }

    public AccountManager build() {
        // Hooks in this order: common parameters, then their encryption, then the headers.
        RequestConfig.getInstance().init(context)
                .addParamInterceptor(new CommonParamsInterceptor())
                .addParamInterceptor(new UrlSignInterceptor())
                .addParamInterceptor(new HeadersInterceptor())
                .addResponseInterceptor(new ResponseLogInterceptor())
                .setRetryPolicy(new HostSwitchRetryPolicy());
        BridgeInitializer.registerSchedulers();
        // Reopened when already open, so a new context takes effect.
        if (!DbManager.getInstance().openDatabase(DB_NAME)) {
            DbManager.getInstance().reopenDatabase();
        }
        // The prefs component must exist before the repository component, which is built on top of
        // it.
        prefsInjector = DaggerProviderComponent.builder().build();
        repositoryInjector = RepositoryComponent.builder().providerComponent(prefsInjector).build();
        user = User.USER_NOT_LOGIN;
        return this;
    }

    /**
     * Restores the user whose id was saved, or the not-logged-in user.
     */
    public void load() {
        // Clearing the cache first makes the read go to the stored data rather than an earlier
        // in-memory user.
        repositoryInjector.userCache().clearUser();
        user = repositoryInjector.userCache().getUser();
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Empty when there is no Wi-Fi service, no connection info or no address.
     */
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * getSession, getUser and getCurrentUser all return the same field.
     */
    public User getSession() {
        return user;
    }

    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        return user;
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public Object getAccount() {
        return user.getUserIdDefaultNotLogin() == User.USER_NOT_LOGIN_USER_ID ? null : user;
    }

    /**
     * Logs the user in: the session reads it back by its saved id, as after saveUser.
     */
    public void setUser(User user) {
        saveUser(user);
    }

    /**
     * Writes the user's row and makes it current.
     */
    public void updateUser(User user) {
        // The not-logged-in user gets no database row. It still becomes current.
        if (user.getUserIdDefaultNotLogin() != User.USER_NOT_LOGIN_USER_ID) {
            repositoryInjector.userDao().insertOrReplace(user);
        }
        // Dropping the cached user makes the next read come from the stored data.
        repositoryInjector.userCache().clearUser();
        this.user = user;
    }

    /**
     * Writes the user's row and saves its id, so load() restores it on the next start.
     */
    public void saveUser(User user) {
        updateUser(user);
        // Runs after the row is written, so a saved id always has a row to restore from.
        prefsInjector.getPrefs().putLong(PREFS_GLOBAL_USER_ID, user.getUserIdDefaultNotLogin()).commit();
    }

    /**
     * Logs the given user in or, with User.USER_NOT_LOGIN, out.
     */
    public void switchUser(User user) {
        // Logging out also saves the not-logged-in id, so load() then restores nobody.
        saveUser(user);
    }
}
