/*
 * Shows the line groups as a list headed by an auto-select row, and keeps that list in step with
 * the VPN line service. The activity and SelectLineAdapter share the lineParents list by
 * reference. It is filled once when the service connects, from the service's groups, and refilled
 * on each "line_parent" event. The "DEFAULT_LINE" event stores the best line in the adapter, and
 * "select_line" redraws the one group row whose subtitle a LineSelectDialog has changed. In manual
 * mode the saved line's name is copied onto its group before the rows are drawn. The service
 * binding and all three subscriptions start in onCreate and are released in onDestroy.
 */
package com.sydalia.overseas.agents.ui.selectline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.service.event.LineEvent;
import com.sydalia.overseas.agents.service.event.LineParentEvent;
import com.sydalia.overseas.agents.service.event.LineSelectEvent;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;
import com.sydalia.overseas.agents.ui.selectline.adapter.SelectLineAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class SelectLineActivity extends BaseFragmentActivity {

    private DBVerticalRecyclerView lineList;
    private SelectLineAdapter adapter;
    private SharedPrefsHelper prefs;

    private Flowable<LineParentEvent> lineParentObservable;
    private Flowable<LineEvent> defaultLineObservable;
    private Flowable<LineSelectEvent> selectLineObservable;

    /**
     * Handed to the adapter by reference in refreshList, so clearing and refilling this list
     * changes the rows the adapter draws without another setLineParents call. Each rebuild puts
     * the type-0 auto-select placeholder at index 0.
     */
    private List<LineParent> lineParents = new ArrayList<>();

    /**
     * Connection callbacks arrive on the main thread after bindService in subscribeEvents, so the
     * adapter and prefs already exist when they run.
     */
    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ForeignVpnService vpnService = ((ForeignVpnService.LocalBinder) service).getService();
                List<LineParent> parents = vpnService.getParents();
                if (parents != null && parents.size() != 0) {
                    // Clearing and re-adding the placeholder first keeps the auto-select row at
                    // position 0 ahead of the service's groups.
                    lineParents.clear();
                    LineParent lp = new LineParent();
                    lp.setTypeid(0);
                    lineParents.add(lp);

                    // A missing flag counts as auto-select on. Only in manual mode is the saved
                    // line's name shown, on the group that holds that line.
                    boolean isAutoSelect = prefs.getBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", true);
                    if (!isAutoSelect) {
                        String defaultLineJson = prefs.getString("prefs_global_line", "");
                        Line defaultLine = JsonUtil.getInstance().fromJson(defaultLineJson, Line.class);
                        if (defaultLine != null) {
                            markSavedLine(parents, defaultLine);
                        }
                    }
                    // Groups are appended only after markSavedLine has set their subtitles, so the
                    // first draw already shows them.
                    lineParents.addAll(parents);

                    List<LineVM> lineVMs = vpnService.getLineVMs();
                    // If getLineVMs returns an empty list, get(0) throws; the catch then ends the
                    // callback after lineParents has been refilled but before
                    // notifyDataSetChanged.
                    adapter.setSelectedLine(lineVMs.get(0).getModel());
                    adapter.notifyDataSetChanged();
                } else {
                    // Nothing is added to the list on this path; the rows stay at the single
                    // placeholder until a "line_parent" event arrives.
                    vpnService.loadLines();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Shows the saved line's name on the group whose list holds that line.
     */
    private static void markSavedLine(List<LineParent> parents, Line saved) {
        // Matching is by name, not address, and it writes into the caller's objects. Every group
        // holding a line with that name is marked, so with groups A and B both listing a line
        // named N, both get subtitle N. Groups whose list is null are skipped.
        for (LineParent parent : parents) {
            for (Line line : parent.getList() == null ? new ArrayList<Line>() : parent.getList()) {
                if (TextUtils.equals(line.getName(), saved.getName())) {
                    parent.setSubTitle(saved.getName());
                }
            }
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SelectLineActivity.class);
        context.startActivity(starter);
    }

    private void subscribeEvents() {
        // BIND_AUTO_CREATE starts the service if it is not already running; the rows are filled
        // later, in vpnConnection.
        bindService(new Intent(this, ForeignVpnService.class), vpnConnection, BIND_AUTO_CREATE);

        // Same rebuild as on connect, but driven by the event payload. The swallowing catch means
        // a failure along this path leaves lineParents partly rebuilt, holding just the
        // placeholder.
        lineParentObservable = EventBus.getInstance().register("line_parent", LineParentEvent.class);
        // Events are delivered on the main thread, so lineParents and the adapter are only touched
        // there, just as in the connection callback.
        lineParentObservable
                .subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<LineParentEvent>() {
                    @Override
                    public void handleNext(LineParentEvent event) {
                        try {
                            lineParents.clear();
                            LineParent lp = new LineParent();
                            lp.setTypeid(0);
                            lineParents.add(lp);

                            boolean isAutoSelect = prefs.getBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", true);
                            if (!isAutoSelect) {
                                String defaultLineJson = prefs.getString("prefs_global_line", "");
                                Line defaultLine = JsonUtil.getInstance().fromJson(defaultLineJson, Line.class);
                                if (defaultLine != null) {
                                    // Subtitles are written on the event's own group objects
                                    // before they are added, the same order as in the connection
                                    // path.
                                    markSavedLine(event.getLineParents(), defaultLine);
                                }
                            }
                            lineParents.addAll(event.getLineParents());
                            // The selected line is the best one, set by the "DEFAULT_LINE" event
                            // that the line service posts just before this one.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                });

        // This only stores the line in the adapter and draws nothing. The adapter writes it to
        // prefs when the user switches auto-select back on.
        defaultLineObservable = EventBus.getInstance().register("DEFAULT_LINE", LineEvent.class);
        defaultLineObservable
                .subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<LineEvent>() {
                    @Override
                    public void handleNext(LineEvent event) {
                        try {
                            adapter.setSelectedLine(event.getLine());
                        } catch (Exception e) {
                        }
                    }
                });

        selectLineObservable = EventBus.getInstance().register("select_line", LineSelectEvent.class);
        selectLineObservable
                .subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<LineSelectEvent>() {
                    @Override
                    public void handleNext(LineSelectEvent event) {
                        // The dialog posts the same LineParent object its row was bound to, so
                        // indexOf finds that row. If the object is no longer in the list, for
                        // example after a rebuild, the index is -1.
                        int index = lineParents.indexOf(event.getLineParent());
                        adapter.notifyItemChanged(index);
                    }
                });
    }

    /**
     * Each unregister call needs the exact Flowable returned by register, which is why the three
     * fields are kept.
     */
    private void unsubscribeEvents() {
        if (lineParentObservable != null) {
            EventBus.getInstance().unregister(LineParentEvent.class, lineParentObservable);
        }
        if (selectLineObservable != null) {
            EventBus.getInstance().unregister(LineSelectEvent.class, selectLineObservable);
        }
        if (defaultLineObservable != null) {
            EventBus.getInstance().unregister(LineEvent.class, defaultLineObservable);
        }
    }

    private void initViews() {
        lineList = findViewById(R.id.select_line_list);

        adapter = new SelectLineAdapter();
        lineList.setAdapter(adapter);
    }

    /**
     * Called from onCreate while lineParents is still empty, so the adapter starts with a single
     * auto-select row until the service or an event supplies groups.
     */
    public void refreshList() {
        // Type 0 is shown as the auto-select row
        LineParent lp = new LineParent();
        lp.setTypeid(0);
        lineParents.add(lp);

        adapter.setLineParents(lineParents);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_line);
        buildComponent().inject(this);

        // The same preference store name is used by the adapter and the dialog, so they all share
        // the auto-select flag and the saved line.
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", MODE_PRIVATE);

        initViews();

        // refreshList must follow initViews because it uses the adapter.
        refreshList();

        // Subscribing last means that no callback can run before prefs, the adapter and the shared
        // list are ready.
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vpnConnection != null) {
            // Releases the binding made in subscribeEvents. The event registrations are dropped
            // right after.
            unbindService(vpnConnection);
        }
        unsubscribeEvents();
    }
}
