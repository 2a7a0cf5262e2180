/*
 * Presenter for the mode screen: it reads and writes the mode, the chosen app set and the proxy
 * config through a VpnApi repository, and loads the app list for the activity. loadApps takes the
 * repository whitelist, resolves it to installed packages, marks each one as selected or not from
 * the stored app set and passes the result to the activity through addApps. The activity is held
 * through a WeakReference, so results are dropped once it is gone.
 */
package com.sydalia.overseas.agents.ui.mode;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dalsaria.sydalia.provider.api.VpnApi;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.util.CollectionUtil;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.ui.mode.apps.PackageItem;
import com.sydalia.overseas.agents.util.AppPackages;
import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter 实现
 */

public class ModeSelectPresenterImpl extends BasePresenter implements ModeSelectPresenter {

    /**
     * Set by ModeSelectPresenterImpl_MembersInjector after construction, so it is still null
     * inside the constructor.
     */
    VpnApi modeRepository;

    private WeakReference<ModeSelectActivity> activityRef;

    /**
     * The view must be a ModeSelectActivity, or the cast fails. It is held weakly so the
     * presenter does not keep a finished activity alive.
     */
    ModeSelectPresenterImpl(Viewer view) {
        activityRef = new WeakReference<>((ModeSelectActivity) view);
    }

    public void loadApps() {
        // The whitelist is read when just is called, the moment loadApps runs, not when the
        // subscription starts.
        Observable.just(modeRepository.getWhiteList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(packages -> AppPackages.getInstalledPackages(activityRef.get().getContext(), packages))
                .map(packageInfos -> {
                    // Package names already stored as chosen; a null set leaves every item
                    // unselected.
                    Set<String> selectedApps = modeRepository.getVpnApps();
                    List<PackageItem> apps = new ArrayList<>();
                    for (PackageInfo packageInfo : packageInfos) {
                        // the app itself is never offered for selection
                        if (TextUtils.equals(packageInfo.packageName, VpnApplication.getInstance().getPackageName())) {
                            continue;
                        }
                        if (selectedApps != null && selectedApps.contains(packageInfo.packageName)) {
                            apps.add(new PackageItem(packageInfo, true));
                        } else {
                            apps.add(new PackageItem(packageInfo));
                        }
                    }
                    return apps;
                })
                .subscribe(new RxCompatObserver<List<PackageItem>>() {

                    @Override
                    public void handleSubscribe(Disposable disposable) {
                        // The subscription is registered with the base presenter's disposables.
                        ModeSelectPresenterImpl.this.addDisposable(disposable);
                    }

                    @Override
                    public void handleNext(List<PackageItem> packageItems) {
                        // Results are dropped if the activity has already been collected.
                        if (activityRef.get() != null) {
                            activityRef.get().addApps(packageItems);
                        }
                    }
                });
    }

    public void setMode(int type) {
        modeRepository.saveModeType(type);
    }

    public void saveSelectedApps(List<PackageItem> apps) {
        // Built fresh on each call, so the saved set holds exactly the selected names; a null or
        // empty list saves an empty set, and duplicate names collapse into one.
        Set<String> selectedApps = new HashSet<>();
        if (!CollectionUtil.isEmpty(apps)) {
            for (PackageItem item : apps) {
                if (item.isSelected()) {
                    selectedApps.add(item.getPackageInfo().packageName);
                }
            }
        }
        modeRepository.saveVpnApps(selectedApps);
    }

    public int getMode() {
        return modeRepository.getModeType();
    }

    public String getProxyConfig() {
        return modeRepository.getProxyConfig();
    }
}
