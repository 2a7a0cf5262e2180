/*
 * A dialog that lists the lines of one group, loaded from the VPN service and later refreshed by
 * "line_single" events. Both paths keep only the service's line view models whose address matches
 * a line in the group. In manual mode they move the saved line to the top, marked as current.
 * Picking a row saves that line, turns auto-select off, moves it to the top, sets the group's
 * subtitle and posts "select_line" for the activity. The service binding is released by whoever
 * closes the dialog through unbindVpnService, and the event registration is dropped in dismiss.
 */
package com.sydalia.overseas.agents.ui.selectline.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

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
import com.sydalia.overseas.agents.service.event.LineSelectEvent;
import com.sydalia.overseas.agents.service.event.LineVMListEvent;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineSelectDialog extends Dialog implements LineListAdapter.LineSelectListener {

    private String title;
    private SharedPrefsHelper prefs;

    private View contentView;
    private View shadowView;

    private DBVerticalRecyclerView lineList;
    private LineListAdapter lineAdapter;

    /**
     * Set only while onLineSelected reorders the list; "line_single" events that arrive meanwhile
     * are dropped.
     */
    private boolean updating;
    private Flowable<LineVMListEvent> lineSingleObservable;

    /**
     * A copy-on-write list lets the loops below remove and re-insert an item while iterating,
     * because each iterator walks a snapshot. The same object is handed to LineListAdapter.
     */
    private CopyOnWriteArrayList<LineVM> lineVMs = new CopyOnWriteArrayList<>();
    private LineParent lineParent;

    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes lineParent has a non-null list; the group passed in is the one bound to the
            // clicked row.
            ForeignVpnService vpnService = ((ForeignVpnService.LocalBinder) service).getService();
            List<LineVM> lines = vpnService.getLineVMs();
            lineVMs.clear();
            for (LineVM l : lines) {
                for (Line line : lineParent.getList()) {
                    // A view model is added once for each group line with the same address, and
                    // each one added starts as not current.
                    if (l.getModel().getAddr().equals(line.getAddr())) {
                        l.setCurrentSelect(false);
                        lineVMs.add(l);
                    }
                }
            }

            boolean isAutoSelect = prefs.getBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", true);
            if (!isAutoSelect) {
                String defaultLineJson = prefs.getString("prefs_global_line", "");
                Line defaultLine = JsonUtil.getInstance().fromJson(defaultLineJson, Line.class);
                // Move the saved line to the top and mark it as selected
                for (LineVM l : lineVMs) {
                    // With no saved line, none is marked.
                    if (defaultLine != null && l.getModel().getAddr().equals(defaultLine.getAddr())) {
                        lineVMs.remove(l);
                        l.setCurrentSelect(true);
                        lineVMs.add(0, l);
                    } else {
                        l.setCurrentSelect(false);
                    }
                }
            }
            lineAdapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Only stores the arguments. Views, prefs and the service binding are set up in onCreate.
     */
    public LineSelectDialog(final Context context, String title, LineParent lineParent) {
        super(context, R.style.BaseDialog);
        this.title = title;
        this.lineParent = lineParent;
    }

    private void initViews(){
        contentView = findViewById(R.id.app_select_content);
        // The content slides in here, and dismiss plays the matching exit animation.
        Animation enterAnima = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_right_enter);
        contentView.startAnimation(enterAnima);
        ((TextView) findViewById(R.id.app_select_title)).setText(title);

        lineList = findViewById(R.id.app_select_list);
        shadowView = findViewById(R.id.app_select_shadow);

        lineAdapter = new LineListAdapter(lineList.getContext(), lineVMs);
        lineAdapter.setListener(this);
        lineList.setAdapter(lineAdapter);

        lineList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Tracks the total vertical scroll so the shadow shows whenever the list is away from
            // its top. For example, +120 then -120 brings it back to 0 and hides the shadow.
            int scrollOffset = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dy;
                shadowView.setVisibility(scrollOffset == 0 ?View.INVISIBLE:View.VISIBLE);
            }
        });

        Intent intent = new Intent(getContext(), ForeignVpnService.class);
        // Binds through the context, so unbindVpnService must use the same context and connection.
        getContext().bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);

        lineSingleObservable = EventBus.getInstance().register("line_single", LineVMListEvent.class);
        lineSingleObservable
                .subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<LineVMListEvent>() {
                    @Override
                    public void handleNext(LineVMListEvent event) {
                        if (updating) return;

                        // Unlike the connect path, entries are not cleared to not-current while
                        // filtering, so in auto mode each keeps the flag from the event's model.
                        lineVMs.clear();
                        for (LineVM l : event.getLineVMs()) {
                            for (Line line : lineParent.getList()) {
                                if (l.getModel().getAddr().equals(line.getAddr())) {
                                    lineVMs.add(l);
                                }
                            }
                        }

                        boolean isAutoSelect = prefs.getBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", true);
                        if (!isAutoSelect) {
                            String defaultLineJson = prefs.getString("prefs_global_line", "");
                            Line defaultLine = JsonUtil.getInstance().fromJson(defaultLineJson, Line.class);
                            for (LineVM l : lineVMs) {
                                if (defaultLine != null && l.getModel().getAddr().equals(defaultLine.getAddr())) {
                                    lineVMs.remove(l);
                                    l.setCurrentSelect(true);
                                    lineVMs.add(0, l);
                                } else {
                                    l.setCurrentSelect(false);
                                }
                            }
                        }

                        lineAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Called from the dismiss listener that SelectLineAdapter sets; unbinding needs the connection
     * used by bindService.
     */
    public void unbindVpnService() {
        if (vpnConnection != null) {
            getContext().unbindService(vpnConnection);
        }
    }

    @Override
    public void onLineSelected(LineVM lineVM) {
        updating = true;

        Line line = lineVM.getModel();
        prefs.putString("prefs_global_line", JsonUtil.getInstance().toJson(line));
        // Choosing a line always switches to manual mode, which the adapter reads back when the
        // dialog closes.
        prefs.putBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", false);

        for (LineVM l : lineVMs) {
            l.setCurrentSelect(false);
        }

        // Moves the chosen line to the top, marked as current, the same way the load paths place
        // the saved line.
        lineVMs.remove(lineVM);
        lineVM.setCurrentSelect(true);
        lineVMs.add(0, lineVM);
        lineAdapter.notifyDataSetChanged();
        // Scrolling to 0 keeps the newly current line, now first, in view.
        lineList.scrollToPosition(0);

        updating = false;

        // The subtitle is set on the shared group object, so the activity only needs to redraw
        // that one row after the event.
        lineParent.setSubTitle(line.getName());
        EventBus.getInstance().post("select_line", new LineSelectEvent(lineParent));
    }

    @Override
    public void dismiss() {
        // The real dismiss is put off until the exit animation ends, and so is the
        // OnDismissListener.
        Animation exitAnima = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_right_exit);
        contentView.startAnimation(exitAnima);
        exitAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LineSelectDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The event registration is dropped at once, so no refresh runs while the exit animation
        // plays.
        if (lineSingleObservable != null){
            EventBus.getInstance().unregister(LineVMListEvent.class, lineSingleObservable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_select);

        // prefs must exist before initViews, which starts the binding and subscription whose
        // callbacks read it.
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", Context.MODE_PRIVATE);

        initViews();
    }
}
