/*
 * Supplies the speed test URL to the view and fetches IP data for it. The view is held through a
 * WeakReference. fetchNetIp turns any request error into fallback data, delivers results on the
 * main thread and reports each outcome to the callback as data or null.
 */
package com.sydalia.overseas.agents.ui.netspeedtest;

import android.text.TextUtils;

import com.dalsaria.sydalia.provider.bll.contract.NetIpInteractor;
import com.dalsaria.sydalia.provider.impl.NetIpInteractorImpl;
import com.dalsaria.sydalia.provider.dal.net.response.netspeed.NetIpData;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.xfunc.func.Consumer;
import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class NetSpeedTestPresenter extends BasePresenter implements NetSpeedTestContract.Presenter {

    /**
     * Weak, so the presenter does not keep the activity alive; get() returns null once the
     * activity is collected.
     */
    WeakReference<NetSpeedTestContract.SpeedTestView> view;
    NetIpInteractor dataSource = new NetIpInteractorImpl();

    /**
     * The cast requires view to implement SpeedTestView, otherwise a ClassCastException is thrown
     * here.
     */
    public NetSpeedTestPresenter(Viewer view) {
        this.view = new WeakReference<>((NetSpeedTestContract.SpeedTestView) view);
    }

    public void openTestPage() {
        // Throws NullPointerException if the view has already been collected. The test file's URL
        // is a setting (speedtest.url), so that runs can point it at a file on this machine.
        view.get().startSpeedTest(System.getProperty("speedtest.url", "http://apps.example/cs/testfile.bin"));
    }

    public void fetchNetIp(Consumer<NetIpData> callback){
        dataSource.requestNetIp()
                .onErrorReturn(new Function<Throwable, NetIpData>() {
                    @Override
                    public NetIpData apply(Throwable throwable) throws Exception {
                        return dataSource.getFallbackNetIp();
                    }
                })
                .compose(SchedulerTransformers.observeOnMainThread())
                .subscribe(new RxCompatObserver<NetIpData>() {
                    @Override
                    public void handleNext(NetIpData data) {
                        // Data whose cid is null or empty is passed on as null, which the activity
                        // treats as a failed lookup.
                        if (!TextUtils.isEmpty(data.getCid())) {
                            callback.accept(data);
                        }else {
                            callback.accept(null);
                        }
                    }

                    @Override
                    public void handleError(RxCompatException e) {
                        super.handleError(e);
                        // Errors still reaching the observer also yield null, so the callback is
                        // called in every outcome.
                        callback.accept(null);
                    }

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        // Registered with the presenter through addDisposable.
                        NetSpeedTestPresenter.this.addDisposable(disposable);
                    }
                });
    }
}
