/*
 * Presenter for the main screen that talks to a HomeApi repository and calls back into
 * MainActivity through a weak reference. The repository is injected into a field after
 * construction, so it is only usable once the factory has finished. loadHomeInfo and checkToken
 * subscribe to repository streams on the main thread, register each subscription with the base
 * presenter, and turn the results into calls on the activity. The other methods pass straight
 * through to the repository.
 */
package com.sydalia.overseas.agents.ui.main;

import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.home.CheckToken;
import com.dalsaria.sydalia.provider.dal.net.entity.home.HomeInfo;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;

import java.lang.ref.WeakReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MainPresenter
        extends BasePresenter
        implements MainPresenterContract {

    /**
     * Package-private so MainPresenter_MembersInjector can set it; null until that injection runs.
     */
    HomeApi repository;
    private WeakReference<MainActivity> activityRef;

    /**
     * The Viewer is cast to MainActivity, so passing any other Viewer throws ClassCastException
     * here.
     */
    MainPresenter(Viewer view) {
        activityRef = new WeakReference<MainActivity>((MainActivity) view);
    }


    public void refreshWhiteList() {
        repository.refreshWhiteList();
    }

    public void loadHomeInfo() {
        repository.fetchHomeInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<HomeInfo>() {
                    @Override
                    public void handleNext(HomeInfo homeInfo) {
                        // Copies the poll settings into the VpnApplication singleton, where other
                        // code can read them.
                        VpnApplication.getInstance().pollCount = homeInfo.getPollnum();
                        VpnApplication.getInstance().pollInterval = homeInfo.getPollinterval();
                        repository.saveAboutUs(homeInfo.getContact());
                        repository.saveAgreement(homeInfo.getAgreement());
                        repository.saveNewVersion(homeInfo.getVname(), homeInfo.getVcode());
                        repository.saveHomemark(homeInfo.getHomeMark());
                        // Only a version code above 8 triggers onIdle: vcode 9 calls onIdle and
                        // then refreshVip, while vcode 8 calls refreshVip alone.
                        if (homeInfo.getVcode() > 8) {
                            activityRef.get().onIdle();
                        }

                        activityRef.get().refreshVip();

                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        // Passes the subscription to the base class.
                        MainPresenter.this.addDisposable(d);
                    }
                });
    }

    public String getProxyConfig() {
        return repository.getProxyConfig();
    }

    public void checkToken() {
        // A user id of 0 stops here: it shows the same toast and login dialog as server error
        // 2014, without showing the connecting state or sending a request.
        if (AccountManager.getInstance().getCurrentUser().getUserIdDefaultNotLogin() == 0) {
            activityRef.get().showToast(R.string.get_token_err_2014);
            new LoginDialog(activityRef.get()).show();
            return;
        }

        // Shows the connecting state before the request; every error path below ends in
        // showDisconnected to undo it.
        activityRef.get().showConnecting();
        repository.checkToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<CheckToken>() {
                    @Override
                    public void handleNext(CheckToken checkToken) {
                        // On success the token goes straight to the activity to start the VPN;
                        // this presenter does not call showDisconnected.
                        activityRef.get().startVpnWithToken(checkToken);
                    }

                    @Override
                    public void handleError(RxCompatException e) {
                        // The base handler runs first, then the error code picks the toast: code
                        // 1002 shows get_token_err_1002, and an unlisted code such as 500 shows
                        // get_token_err_default.
                        super.handleError(e);
                        switch (e.getCode()) {
                            case -2:
                                activityRef.get().showToast(R.string.get_token_err_2);
                                break;
                            case -1:
                                activityRef.get().showToast(R.string.get_token_err_1);
                                break;
                            case 1002:
                                activityRef.get().showToast(R.string.get_token_err_1002);
                                break;
                            // 2014 is the only code that also opens the login dialog.
                            case 2014:
                                activityRef.get().showToast(R.string.get_token_err_2014);
                                new LoginDialog(activityRef.get()).show();
                                break;
                            case 10005:
                                activityRef.get().showToast(R.string.get_token_err_10005);
                                break;
                            case 10061874:
                                activityRef.get().showToast(R.string.err_net);
                                break;
                            case 10061873:
                                activityRef.get().showToast(R.string.err_json_parse);
                                break;
                            default:
                                activityRef.get().showToast(R.string.get_token_err_default);
                                break;
                        }
                        activityRef.get().showDisconnected();
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        MainPresenter.this.addDisposable(d);
                    }
                });
    }

    public void refreshUser() {
        repository.refreshUser();
    }

    /**
     * Despite the name, the value is repository.getHomemark(); loadHomeInfo stores the home info's
     * mark via saveHomemark.
     */
    public String getDeviceId() {
        return repository.getHomemark();
    }
}
