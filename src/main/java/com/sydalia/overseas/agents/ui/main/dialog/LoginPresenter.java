/*
 * Drives the login steps for a LoginDialog against UserApi. requestLoginUrl stores the auth id,
 * callback URL and callback key from the server and hands the login URL to the dialog. checkLogin,
 * called on each poll, uses the stored URL and key to ask for a code and verifies it once one
 * arrives. fetchUserInfo then loads the user by auth id. The three fields must therefore be set by
 * requestLoginUrl before the other two methods run, and the api field is filled by injection after
 * construction.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import android.text.TextUtils;

import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.R;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class LoginPresenter extends com.allalor.mvp.base.presenter.BasePresenter {


    UserApi api;

    LoginPresenter(com.allalor.mvp.base.viewer.Viewer view) {
        super();
        // The view is held weakly and cast to LoginDialog, so passing any other Viewer here throws
        // ClassCastException.
        this.viewRef = new WeakReference<>((LoginDialog) view);
    }

    private WeakReference<LoginDialog> viewRef;

    private String authId;
    private String callUrl;
    private String doCallback;


    public void requestLoginUrl() {
        XLog.debug("dev_test", "requestLoginUrl");
        api.getLoginUrl()
            .compose(SchedulerTransformers.subscribeOnDefault())
            .compose(SchedulerTransformers.observeOnMainThread())
            .subscribe(
                new RxCompatObserver<LoginUrl>() {
                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        LoginPresenter.this.addDisposable(disposable);
                    }

                    @Override
                    public void handleNext(LoginUrl data) {
                        authId = data.getAuthid();
                        callUrl = data.getCallurl();
                        doCallback = data.getDocallback();
                        // The login URL goes to the dialog only after the three fields are stored.
                        viewRef.get().onLoginUrlReceived(data.getLoginUrl());
                    }
                });
    }


    public void fetchUserInfo() {
        // This chain composes only observe-on-main-thread, unlike requestLoginUrl, which also sets
        // the subscribe scheduler.
        api.getUserByAuthId(authId)
            .compose(SchedulerTransformers.observeOnMainThread())
            .subscribe(new RxCompatObserver<User>() {

                @Override
                public void handleNext(User user) {
                    // A positive user id counts as logged in, so the account is stored and a
                    // UserLogEvent is posted. Otherwise an error message shows. Either way the
                    // dialog closes.
                    if (user != null && user.getUserIdDefaultNotLogin() > 0) {
                        AccountManager.getInstance().setUser(user);
                        EventBus.getInstance().post(new UserLogEvent(user));
                    } else {
                        viewRef.get().showToast(R.string.err_get_user_info_fail);
                    }
                    viewRef.get().dismiss();
                }

                @Override
                public void handleError(RxCompatException e) {
                    viewRef.get().showToast(R.string.err_get_user_info_fail);
                    viewRef.get().dismiss();
                }

                @Override
                public void handleSubscribe(Disposable disposable) {
                    LoginPresenter.this.addDisposable(disposable);
                }
            });

    }

    public void checkLogin() {
        // The current time in milliseconds is appended to callUrl, so each poll sends a different
        // URL.
        api.fetchWxCode(callUrl + System.currentTimeMillis(), doCallback)
            .subscribe(new RxCompatObserver<String>() {
                @Override
                public void handleSubscribe(Disposable disposable) {

                }

                @Override
                public void handleNext(String wxCode) {
                    // An empty string means there is no scan yet, and the next poll tries again. A
                    // code stops polling so that it is verified only once.
                    if (!TextUtils.isEmpty(wxCode)) {
                        viewRef.get().stopPolling();
                        api.verifyLoginCode(doCallback, wxCode).compose(SchedulerTransformers.observeOnMainThread())
                                .subscribe(new RxCompatObserver<Boolean>() {
                                    @Override
                                    public void handleSubscribe(Disposable disposable) {
                                        LoginPresenter.this.addDisposable(disposable);
                                    }

                                    @Override
                                    public void handleNext(Boolean result) {
                                        viewRef.get().onLoginResult(result);
                                    }

                                    @Override
                                    public void handleError(RxCompatException e) {
                                        super.handleError(e);
                                        // A verification error is reported to the dialog as a
                                        // failed login, which closes it with a message.
                                        viewRef.get().onLoginResult(false);
                                    }
                                });
                    }

                }
            });
    }
}
