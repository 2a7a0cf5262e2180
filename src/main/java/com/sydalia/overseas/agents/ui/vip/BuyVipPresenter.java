/*
 * Loads the VIP goods list and creates pay orders through payService, and passes refresh and
 * logout on to homeApi. Both network calls subscribe on the io scheduler and deliver on the
 * Android main thread. Each call hands its Disposable to the base presenter's addDisposable.
 * Results go back to the activity held in activityRef, so that activity must still be reachable
 * when a callback runs. payService and homeApi are package-visible fields that an injector sets
 * after construction. They stay null until that injection runs.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.PayConfirm;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class BuyVipPresenter extends BasePresenter implements BuyVipPresenterContract {
    private static String TAG = BuyVipPresenter.class.getSimpleName();

    /**
     * A weak reference, so a pending request does not keep the activity reachable.
     */
    private WeakReference<BuyVipActivity> activityRef;

    PayApi payService;
    HomeApi homeApi;

    /**
     * The view must be a BuyVipActivity. Any other Viewer throws ClassCastException at this cast.
     */
    BuyVipPresenter(Viewer view) {
        activityRef = new WeakReference<>((BuyVipActivity) view);
    }

    public void loadGoods() {
        payService.getGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxCompatObserver<List<Good>>() {
                    @Override
                    public void handleSubscribe(Disposable disposable) {

                        // Gives the subscription to the base presenter, so its lifetime is tracked
                        // alongside the presenter's other requests.
                        addDisposable(disposable);
                    }

                    @Override
                    public void handleNext(List<Good> goods) {
                        // A null list is dropped without touching the view. An empty list is still
                        // passed on.
                        if (goods != null) {
                            activityRef.get().showGoods(goods);
                        }
                    }
                });
    }

    public void createPayOrder(String goodsId) {
        // A user id of 0 means nobody is logged in. In that case a toast and the login dialog are
        // shown, and no order request is sent.
        if (AccountManager.getInstance().getUser().getUserIdDefaultNotLogin() == 0) {
            activityRef.get().showToast(R.string.get_token_err_2014);
            new LoginDialog(activityRef.get()).show();
            return;
        }
        // Each call makes a fresh random UUID with its dashes removed, so the order id is 32 hex
        // characters. A retry therefore always sends a new order id.
        String orderId = UUID.randomUUID().toString().replace("-", "");

        payService.payConfirm(goodsId, orderId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new RxCompatObserver<PayConfirm>() {
            @Override
            public void handleNext(PayConfirm confirm) {
                activityRef.get().handlePayConfirm(confirm);
            }

            @Override
            public void handleError(RxCompatException e) {
                // The parent handler runs first. The error code then picks which toast to show.
                super.handleError(e);
                int code = e.getCode();
                // Each listed code maps to its own string resource. One code shows the exception
                // message as it is. Code 2014 also opens the login dialog. Any unlisted code shows
                // the default toast.
                switch (code) {
                    case 10061873:
                        activityRef.get().showToast(R.string.err_json_parse);
                        break;
                    case -1:
                        activityRef.get().showToast(R.string.get_token_err_1);
                        break;
                    case 10061872:
                        activityRef.get().showToast(e.getMessage());
                        break;
                    case 1002:
                        activityRef.get().showToast(R.string.get_token_err_1002);
                        break;
                    case 2014:
                        activityRef.get().showToast(R.string.get_token_err_2014);
                        new LoginDialog(activityRef.get()).show();
                        break;
                    case -2:
                        activityRef.get().showToast(R.string.get_token_err_2);
                        break;
                    case 10061874:
                        activityRef.get().showToast(R.string.err_net);
                        break;
                    default:
                        activityRef.get().showToast(R.string.get_token_err_default);
                        break;
                }

            }

            @Override
            public void handleSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    public void refreshUser() {
        homeApi.refreshUser();
    }


    public void logout() {
        homeApi.logout();
        // The logged-out event is posted right after homeApi.logout returns. Subscribers to
        // UserLogEvent, such as VipTransActivity, then reset their logged-in UI.
        EventBus.getInstance().post(new UserLogEvent(false));
    }
}
