/*
 * Builds a fixed five-row settings list, fills in the mode and line subtitles, and runs an update
 * check whenever an account event arrives. onCreate injects the presenter, builds the adapter and
 * then binds the VPN service and registers on the event bus. onResume refreshes the mode row from
 * the presenter and the line row from saved preferences. The service connection refreshes the line
 * row again once the service hands over its line list. Row positions are shared with
 * SettingAdapter: index 2 is the mode row and index 3 the line row, so the order built in
 * setupList must match both classes.
 */
package com.sydalia.overseas.agents.ui.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;

import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.dalsaria.sydalia.provider.dal.net.entity.account.AccountEntity;
import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.dalsaria.update.Update;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;
import com.sydalia.overseas.agents.ui.setting.adapter.SettingAdapter;
import com.sydalia.overseas.agents.ui.setting.entity.SettingEntity;
import com.sydalia.overseas.agents.util.UpdateHelper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseFragmentActivity {

    private RecyclerView settingList;

    /**
     * Local copy of the service's line list, used as the fallback name for the line row when no
     * line is saved; it stays empty until the service connects with a non-empty list.
     */
    private List<LineVM> lines = new ArrayList<>();
    private SettingAdapter adapter;

    /**
     * Package-private so SettingActivityMembersInjector can set it during
     * buildComponent().inject(this); onResume reads it for the mode subtitle.
     */
    SettingPresenter presenter;
    /**
     * Kept so onDestroy can unregister the same Flowable from the event bus.
     */
    private Flowable<AccountEntity> accountObservable;
    /**
     * Created in setupList; updateLineSubtitle reads it, so setupList must run before any subtitle
     * refresh.
     */
    private SharedPrefsHelper prefs;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * On connect, replaces the local line list with the service's list and refreshes row 3; a null
     * or empty list leaves the row as it was.
     */
    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be a ForeignVpnService.LocalBinder; any other binder
            // throws ClassCastException.
            ForeignVpnService foreignVpnService = ((ForeignVpnService.LocalBinder) service).getService();
            List<LineVM> lines = foreignVpnService.getLineVMs();
            if (lines != null) {
                if (lines.size() == 0) {
                    return;
                }
                // Clearing and refilling keeps the same list object that updateLineSubtitle reads.
                SettingActivity.this.lines.clear();
                SettingActivity.this.lines.addAll(lines);
                // row 3 is the line selection entry
                SettingEntity item = adapter.getItems().get(3);
                updateLineSubtitle(item);
                adapter.notifyItemChanged(3);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // Shows the saved line, or the first known line when none is saved
    private void updateLineSubtitle(SettingEntity item) {
        String lineString = prefs.getStringOrNull("prefs_global_line");
        // The saved line is stored as JSON under prefs_global_line; when parsing gives null and no
        // lines are known yet, the subtitle keeps its previous value, such as the empty string set
        // in setupList.
        Line line = JsonUtil.getInstance().fromJson(lineString, Line.class);
        if (line == null) {
            if (lines.size() > 0) {
                line = lines.get(0).getModel();
                item.setSubTitle(line.getName());
            }
        } else {
            item.setSubTitle(line.getName());
        }
        // Always notifies row 3, whatever item is passed, so callers must pass row 3's entity.
        adapter.notifyItemChanged(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The presenter must be injected before onResume calls getMode, and the adapter must exist
        // before startServices, because the service callback reads it.
        buildComponent().inject(this);
        initView();
        setupList();
        startServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before startServices has run.
        if (accountObservable != null) {
            EventBus.getInstance().unregister(AccountEntity.class, accountObservable);
        }
        if (vpnConnection != null) {
            unbindService(vpnConnection);
        }
    }


    private void initView() {
        settingList = findViewById(R.id.setting_list);
    }

    private void setupList() {
        // The line row's saved selection is read from this PREFS_GLOBAL file.
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", Context.MODE_PRIVATE);
        // Row order is relied on elsewhere: SettingAdapter maps clicks on positions 0 to 4 to
        // about, update check, mode, line and agreement, and this activity updates rows 2 and 3 by
        // index.
        List<SettingEntity> list = new ArrayList<>();
        SettingEntity item0 = new SettingEntity();
        item0.setTitle(getText(R.string.about_us).toString());
        list.add(item0);
        SettingEntity item1 = new SettingEntity();
        item1.setTitle(getText(R.string.check_version).toString());
        item1.setSubTitle("1.1.6");
        list.add(item1);

        SettingEntity item2 = new SettingEntity();
        item2.setTitle(getText(R.string.main_mode).toString());
        list.add(item2);
        SettingEntity item3 = new SettingEntity();
        item3.setTitle(getText(R.string.select_line).toString());
        // An empty subtitle hides the subtitle view until a line name is known, because the
        // adapter sets GONE for empty text.
        item3.setSubTitle("");
        list.add(item3);

        SettingEntity item4 = new SettingEntity();
        item4.setTitle(getText(R.string.service_agreement).toString());
        list.add(item4);
        adapter = new SettingAdapter(list);
        settingList.setAdapter(adapter);
    }

    private void startServices() {
        Intent intent = new Intent(SettingActivity.this, ForeignVpnService.class);
        // BIND_AUTO_CREATE creates the service if needed; the line row is refreshed later in
        // onServiceConnected.
        bindService(intent, vpnConnection, BIND_AUTO_CREATE);
        accountObservable = EventBus.getInstance().register(AccountEntity.class);
        // Each AccountEntity posted on the bus triggers an update check, which is delivered on the
        // main thread.
        accountObservable.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<AccountEntity>() {
                    @Override
                    public void handleNext(AccountEntity account) {
                        checkUpdate();
                    }
                });
    }

    private void checkUpdate() {
        // Only the no-update result is handled here, with a toast saying the app is already
        // current; runOnUiThread keeps the toast on the main thread even if the callback arrives
        // on another thread.
        UpdateHelper.checkUpdate(this, true, new Update.UpdateCallback() {
            @Override
            public void onUpdateDialogDismiss() {
            }

            @Override
            public void onUpdateDialogShow() {
            }

            @Override
            public void whetherUpdate(boolean hasUpdate) {
                if (!hasUpdate) {
                    runOnUiThread(() -> showToast("当前已是最新版本"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows 2 and 3 each time the screen comes back to the foreground, for example
        // after the mode or line screens opened from those rows close.
        List<SettingEntity> items = adapter.getItems();
        SettingEntity item = items.get(2);
        // Mode 0 selects the first label; any other value selects the second.
        item.setSubTitle(presenter.getMode() == 0 ? "全局模式" : "加速模式");
        item = items.get(3);
        updateLineSubtitle(item);
        adapter.notifyItemChanged(2);
    }
}
