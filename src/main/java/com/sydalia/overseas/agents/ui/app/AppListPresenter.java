/*
 * Fetches the recommended apps for this device model and hands them to RecommendAppActivity. Each
 * one is wrapped in an AppEntity carrying its name, icon, package and whether it is installed. The
 * screen is held weakly, and the result is delivered on the main thread.
 */
package com.sydalia.overseas.agents.ui.app;

import android.os.Build;

import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;
import com.dalsaria.carpo.util.AppManagerUtil;
import com.dalsaria.sydalia.provider.api.AppApi;
import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.sydalia.overseas.agents.ui.app.download.AppEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Loads the recommended apps for this box and hands them to the screen, each marked installed or
 * not.
 */
public class AppListPresenter extends BasePresenter {

    /**
     * Set by AppListPresenterMembersInjector. loadApps needs it non-null.
     */
    AppApi appApi;

    /**
     * A weak reference so a pending request does not keep a closed screen in memory.
     */
    private final WeakReference<RecommendAppActivity> activityRef;

    AppListPresenter(Viewer viewer) {
        // The viewer must be a RecommendAppActivity, or the cast throws.
        this.activityRef = new WeakReference<>((RecommendAppActivity) viewer);
    }

    public void loadApps() {
        // The device's model name selects which apps the server returns.
        appApi.getDownloadApps(Build.MODEL)
                .compose(SchedulerTransformers.observeOnMainThread())
                .subscribe(new RxCompatObserver<List<PhrikeAppEntity>>() {
                    @Override
                    public void handleSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void handleNext(List<PhrikeAppEntity> apps) {
                        RecommendAppActivity activity = activityRef.get();
                        // If the screen is gone or the list is null, nothing is shown.
                        if (activity == null || apps == null) {
                            return;
                        }
                        List<AppEntity> entities = new ArrayList<>();
                        for (PhrikeAppEntity app : apps) {
                            AppEntity entity = new AppEntity();
                            entity.setPhrikeAppEntity(app);
                            entity.setAppName(app.getAppName());
                            entity.setIconUrl(app.getIcon());
                            entity.setAppPackageName(app.getPackageName());
                            // The installed check runs once per app at load time. Later installs
                            // are reflected through the activity's install events.
                            entity.setLocal(AppManagerUtil.isInstalled(activity, app.getPackageName()));
                            entities.add(entity);
                        }
                        activity.showApps(entities);
                    }
                });
    }
}
