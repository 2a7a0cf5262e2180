/*
 * Runs the presenter side of the VIP purchase screen: each method starts an RxJava chain against
 * one of three injected APIs and sends results to the screen through a weak reference. loadGoods
 * fills the goods list, background and login QR, and loadQrCode renders a pay QR bitmap off the
 * main thread. confirmPay checks an order and stops pay polling on success and on every error.
 * login fetches a code and, once one arrives, stops login polling, verifies the code and then
 * calls fetchUserInfo, which stores the user and posts a login event. Every subscription is handed
 * to addDisposable, and the API fields must be injected before any method runs.
 */
package com.sydalia.overseas.agents.ui.vip;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.ConfirmPayRoot;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsListRoot;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.util.ListUtils;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.util.QrCodeUtil;
import com.sydalia.overseas.agents.util.ResUtil;
import com.allalor.mvp.base.presenter.BasePresenter;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the VIP purchase screen: loads goods and the login QR, renders the pay QR,
 * confirms payment and logs the user in, keeping every subscription through addDisposable.
 */
public class VipTransPresenter extends BasePresenter implements VipPresenterContract {

    /**
     * These three API fields are package-private so the members injector in this package can
     * assign them after construction; each stays null until that happens.
     */
    PayApi service;
    UserApi accountRepository;
    HomeApi localStore;

    /**
     * A weak reference, so a pending request does not by itself keep the screen reachable; every
     * callback reads the screen through get().
     */
    private WeakReference<VipTransActivity> activityRef;

    /**
     * The viewer must be a VipTransActivity, because any other Viewer fails this cast with a
     * ClassCastException.
     */
    public VipTransPresenter(com.allalor.mvp.base.viewer.Viewer viewer) {
        this.activityRef = new WeakReference<>((VipTransActivity) viewer);
    }

    /**
     * Shows a loading dialog when the chain is subscribed, has it dismissed through the
     * notifyOnEvent hook, and pushes each non-empty part of the response to the screen.
     */
    public void loadGoods(){
        // A random UUID with its hyphens removed gives a 32-character hex id, so each call sends a
        // distinct request id.
        String requestId = UUID.randomUUID().toString().replace("-","");
        service.getGoodsList(requestId)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(SchedulerTransformers.observeOnMainThread())
                .doOnSubscribe(subscription -> activityRef.get().showLoadingDialog(ResUtil.scaleDimen(500),ResUtil.scaleDimen(500), R.drawable.loading_animation_whole))
                .compose(SchedulerTransformers.notifyOnEvent(() -> activityRef.get().dismissLoading()))
                .subscribe(new RxCompatObserver<GoodsListRoot>() {
                    @Override
                    public void handleNext(GoodsListRoot root) {

                        // The login QR is shown only when the response carries a login URL. Its
                        // auth id, callback URL and callback flag are copied with it into one
                        // LoginUrl for the screen.
                        String loginUrl = root.getLoginUrl();
                        if (!TextUtils.isEmpty(loginUrl)) {
                            LoginUrl url = new LoginUrl();
                            url.setLoginUrl(loginUrl);
                            url.setAuthid(root.getAuthid());
                            url.setCallurl(root.getCallurl());
                            url.setDocallback(root.getDocallback());
                            activityRef.get().showLoginQr(url);
                        }
                        // An empty list leaves the goods view as it was instead of clearing it,
                        // and an empty background image URL does the same for the background.
                        if (!ListUtils.isEmpty(root.getList())) {
                            activityRef.get().showGoods(root.getList());
                        }

                        if (!TextUtils.isEmpty(root.getGoodsBgImg())){
                            activityRef.get().loadBackground(root.getGoodsBgImg());
                        }

                    }

                    // Only the base handling runs here, so the screen gets no goods-specific
                    // message when loading fails.
                    @Override
                    public void handleError(RxCompatException e) {
                        super.handleError(e);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        VipTransPresenter.this.addDisposable(d);
                    }
                });
    }

    /**
     * Asks the server whether order tradeNo is paid. Only a status of exactly "1" counts as paid,
     * which cancels pay polling before reporting success; any other status leaves polling running.
     */
    public void confirmPay(String tradeNo){
        // The schedulers are set inline: the request subscribes on the io scheduler and results
        // arrive on the Android main thread.
        service.confirmPay(tradeNo).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new RxCompatObserver<ConfirmPayRoot>() {
                    @Override
                    public void handleNext(ConfirmPayRoot root) {
                        // The literal is on the left, so a null status is simply treated as not
                        // paid.
                        if ("1".equals(root.getStatus())) {
                            activityRef.get().cancelPayPolling();
                            activityRef.get().onPaySuccess();
                        }
                    }

                    @Override
                    public void handleError(RxCompatException e) {
                        super.handleError(e);
                        // Each listed code shows its own message and any other code shows the
                        // default one. Every case except the one that returns early then reaches
                        // the single cancelPayPolling call after the switch.
                        switch (e.getCode()) {
                            case -2:
                                activityRef.get().showToast(R.string.get_token_err_2);

                                break;
                            case -1:
                                activityRef.get().showToast(R.string.get_token_err_1);
                                break;
                            case 1:
                                activityRef.get().showToast(R.string.order_pay_err_2);
                                break;
                            // After its toast, this code also opens a login dialog on the screen's
                            // context.
                            case 2014:
                                activityRef.get().showToast(R.string.get_token_err_2014);
                                new LoginDialog(Objects.requireNonNull(activityRef.get().getContext())).show();
                                break;
                            case 1002:
                                activityRef.get().showToast(R.string.get_token_err_1002);
                                break;
                            // This code shows the server's own message text instead of a fixed
                            // string. It cancels polling itself and returns, so cancelPayPolling
                            // still runs exactly once.
                            case 10061872:
                                activityRef.get().showToast(e.getMessage());
                                activityRef.get().cancelPayPolling();
                                return;
                            case 10061874:
                                activityRef.get().showToast(R.string.err_net);
                                break;
                            case 10061873:
                                activityRef.get().showToast(R.string.err_json_parse);
                                break;
                            default:
                                activityRef.get().showToast(R.string.get_token_err_default);
                        }
                        activityRef.get().cancelPayPolling();
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        VipTransPresenter.this.addDisposable(d);
                    }
                });
    }

    @Override
    public void login(String authId, String callUrl, String doCallback) {
        // The current time is appended to callUrl, so each call sends a different value.
        accountRepository.fetchWxCode(callUrl + System.currentTimeMillis(), doCallback).subscribe(new RxCompatObserver<String>() {
            @Override
            public void handleSubscribe(Disposable d) {
                VipTransPresenter.this.addDisposable(d);
            }

            @Override
            public void handleNext(String wxCode) {
                // An empty code means not logged in yet, so login polling continues; a non-empty
                // code stops it and verifies the code.
                if (!TextUtils.isEmpty(wxCode)) {
                    // Polling stops as soon as any code arrives, whether or not the verification
                    // below succeeds.
                    activityRef.get().cancelLoginPolling();
                    // The verification result is moved to the main thread before the screen is
                    // touched. A false result and an error both end in the same login_error toast.
                    accountRepository.verifyLoginCode(doCallback, wxCode).compose(SchedulerTransformers.observeOnMainThread()).subscribe(
                            new RxCompatObserver<Boolean>() {
                                @Override
                                public void handleError(RxCompatException e) {
                                    super.handleError(e);
                                    activityRef.get().showToast(R.string.login_error);
                                }

                                @Override
                                public void handleSubscribe(Disposable d) {
                                    VipTransPresenter.this.addDisposable(d);
                                }

                                @Override
                                public void handleNext(Boolean result) {
                                    // On true, the user is loaded with the authId that was passed
                                    // to login.
                                    if (result)
                                        fetchUserInfo(authId);
                                    else
                                        activityRef.get().showToast(R.string.login_error);
                                }
                            }
                    );
                }

            }
        });
    }

    /**
     * Logs out through the home API, then posts a UserLogEvent built with false so event bus
     * subscribers learn of the logout.
     */
    @Override
    public void logout() {
        localStore.logout();
        EventBus.getInstance().post(new UserLogEvent(false));
    }

    /**
     * Loads the user for authId. Only a non-null user whose getUserIdDefaultNotLogin returns a
     * positive value is saved to AccountManager and announced with a UserLogEvent, so an id of 0
     * or -1 counts as a failed lookup.
     */
    @Override
    public void fetchUserInfo(String authId) {
        accountRepository.getUserByAuthId(authId)
                .compose(SchedulerTransformers.observeOnMainThread())
                .subscribe(new RxCompatObserver<User>() {
                    @Override
                    public void handleNext(User user) {
                        if (user != null && user.getUserIdDefaultNotLogin() > 0) {
                            AccountManager.getInstance().saveUser(user);
                            EventBus.getInstance().post(new UserLogEvent(user));
                        } else {
                            //获取用户失败
                            activityRef.get().showToast(R.string.err_get_user_info_fail);

                        }
                    }

                    // Errors skip the base handleError and show the same message as an invalid
                    // user.
                    @Override
                    public void handleError(RxCompatException e) {

                        activityRef.get().showToast(R.string.err_get_user_info_fail);

                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        VipTransPresenter.this.addDisposable(d);
                    }
                });
    }
    /**
     * Encodes qrCode into a bitmap of 480 by 480, scaled through ResUtil, after a 50 ms delay. It
     * then hands the bitmap to the screen on the main thread together with amount and orderNo.
     */
    @Override
    public void loadQrCode(String qrCode,String amount,String orderNo){
        // delay emits on RxJava's computation scheduler, so the encoding in map runs off the main
        // thread before observeOnMainThread moves the result back.
        Observable
                .just(qrCode)
                .delay(50, TimeUnit.MILLISECONDS)
                .compose(SchedulerTransformers.subscribeOnLongTime())
                .map(url -> QrCodeUtil.createQrCode(url, ResUtil.scaleDimen(480), ResUtil.scaleDimen(480)))
                .compose(SchedulerTransformers.observeOnMainThread())
                .subscribe(new RxCompatObserver<Bitmap>() {
                    @Override
                    public void handleNext(Bitmap bitmap) {
                        activityRef.get().onPayQrReady(bitmap,amount,orderNo);
                    }

                    // Apart from the base handling, a failed encode is only logged, so the screen
                    // receives neither a QR nor a message.
                    @Override
                    public void handleError(RxCompatException e) {
                        super.handleError(e);
                        Log.e("--vipTrans--","onCallError: "+e.getMessage());
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        VipTransPresenter.this.addDisposable(d);
                    }
                });
    }

}
