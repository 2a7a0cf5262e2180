/*
 * Shows recommended apps in a five-column grid. onCreate injects the presenter, builds the grid
 * and adapter, subscribes to download and install events, and then starts the load; showApps
 * receives the result. A click launches an installed app or starts its download. Download events
 * are matched to items by download id, install events by package name. Matched entries are updated
 * in the adapter's data, and on screen where a view holder exists. onDestroy unregisters both
 * event streams.
 */
package com.sydalia.overseas.agents.ui.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dalsaria.carpo.paulwalker.PaulWalker;
import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;
import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.app.adapter.AppAdapter;
import com.sydalia.overseas.agents.ui.app.adapter.AppItemView;
import com.sydalia.overseas.agents.ui.app.adapter.AppViewHolderFactory;
import com.sydalia.overseas.agents.ui.app.adapter.PreloadAdapter;
import com.sydalia.overseas.agents.ui.app.decoration.SpaceItemDecoration;
import com.sydalia.overseas.agents.ui.app.download.AppEntity;
import com.sydalia.overseas.agents.ui.app.download.carpo.CarpoEvent;
import com.sydalia.overseas.agents.ui.app.download.carpo.EmCarpoEventResultType;
import com.sydalia.overseas.agents.ui.app.download.carpo.EmCarpoEventType;
import com.sydalia.overseas.agents.ui.app.download.entity.PhrikeAppDownloadEvent;
import com.sydalia.overseas.agents.ui.app.download.phrike.DownloadException;
import com.sydalia.overseas.agents.ui.app.download.phrike.PhrikeDownloader;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Recommended apps: a grid of the apps from AppApi. A click downloads the app (PhrikeDownloader,
 * which installs it through CarpoInstaller when done) or opens it once installed; each item shows
 * the download and install state from the PhrikeAppDownloadEvent and CarpoEvent events.
 */
public class RecommendAppActivity extends BaseFragmentActivity implements AppItemView.OnAppClickListener {
    private static final String TAG = RecommendAppActivity.class.getSimpleName();

    /**
     * Filled by buildComponent().inject in onCreate. It is null before that.
     */
    AppListPresenter presenter;

    private DBVerticalRecyclerView appList;
    private AppAdapter adapter;
    /**
     * Both streams are kept so onDestroy can unregister the same Flowables that were registered.
     */
    private Flowable<PhrikeAppDownloadEvent> downloadEvents;
    private Flowable<CarpoEvent> installEvents;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendAppActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);
        // Injection must come before attachView and loadApps, which both use the presenter.
        buildComponent().inject(this);
        presenter.attachView(this);

        appList = findViewById(R.id.recommend_app_list);
        ((GridLayoutManager) appList.getLayoutManager()).setSpanCount(5);
        appList.addItemDecoration(new SpaceItemDecoration());
        adapter = new AppAdapter();
        // every item has the resolver-less view type 0
        adapter.registerFactory(0, new AppViewHolderFactory(this, adapter, this));
        // The grid's adapter is a PreloadAdapter wrapping adapter. Updates go through adapter.
        appList.setAdapter(PreloadAdapter.create(adapter));
        appList.requestFocus();

        // Subscribing before the load means event handlers are active once data arrives. Until
        // then the adapter loops see zero items.
        subscribeEvents();
        presenter.loadApps();
    }

    /**
     * Replaces the whole list and redraws it.
     */
    public void showApps(List<AppEntity> apps) {
        adapter.setData(apps);
        adapter.notifyChanged();
    }

    @Override
    public void onAppClick(AppEntity entity) {
        if (entity == null) {
            return;
        }
        // Installed apps are launched, not downloaded again.
        if (entity.isLocal()) {
            PaulWalker.getInstance().runApp(this, entity.getAppPackageName());
            return;
        }
        try {
            PhrikeDownloader.getInstance().download(entity.getPhrikeAppEntity(), false);
        } catch (DownloadException e) {
            // A failed download start is only logged, and the item is left unchanged.
            Log.e(TAG, "download: " + e.getMessage());
        }
    }

    private void subscribeEvents() {
        downloadEvents = EventBus.getInstance().register(PhrikeAppDownloadEvent.class);
        // Events are observed on the main thread because the handlers read the adapter and update
        // views.
        downloadEvents.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<PhrikeAppDownloadEvent>() {
                    @Override
                    public void handleNext(PhrikeAppDownloadEvent event) {
                        PhrikeAppEntity download = event.getAppEntity();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            AppEntity app = adapter.getItemAt(i);
                            // Matching is by download id. Each matching entry takes the new
                            // download entity, so its data holds the latest state even when no
                            // view shows it.
                            if (app.getPhrikeAppEntity() != null
                                    && download.getDownloadId().equals(app.getPhrikeAppEntity().getDownloadId())) {
                                app.setPhrikeAppEntity(download);
                                // Only items with a laid-out view holder get an immediate view
                                // update.
                                AppItemView view = itemView(i);
                                if (view != null) {
                                    view.updateDownloadStatus(download);
                                }
                            }
                        }
                    }
                });

        installEvents = EventBus.getInstance().register(CarpoEvent.class);
        installEvents.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<CarpoEvent>() {
                    @Override
                    public void handleNext(CarpoEvent event) {
                        // Only INSTALL events are handled, and other event types are dropped.
                        if (event.getCarpoEventType() != EmCarpoEventType.INSTALL) {
                            return;
                        }
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            AppEntity app = adapter.getItemAt(i);
                            // Matching is by package name, and a null name matches nothing.
                            if (event.getPackageName() != null && event.getPackageName().equals(app.getAppPackageName())) {
                                app.setInsallStatus(event.getCarpoEventResultType());
                                if (event.getCarpoEventResultType() == EmCarpoEventResultType.SUCCESS) {
                                    // After a successful install the item counts as installed, so
                                    // the next click launches the app.
                                    app.setLocal(true);
                                }
                                AppItemView view = itemView(i);
                                if (view != null) {
                                    view.updateInstallStatus(app);
                                }
                            }
                        }
                    }
                });
    }

    private AppItemView itemView(int position) {
        RecyclerView.ViewHolder holder = appList.findViewHolderForAdapterPosition(position);
        // Null when the position is not laid out. Otherwise the item view is cast to AppItemView.
        return holder == null ? null : (AppItemView) holder.itemView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are removed so the bus stops delivering to this finished screen.
        EventBus.getInstance().unregister(PhrikeAppDownloadEvent.class, downloadEvents);
        EventBus.getInstance().unregister(CarpoEvent.class, installEvents);
    }
}
