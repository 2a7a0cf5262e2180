package com.sydalia.overseas.agents.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.allalor.mvp.base.viewer.Viewer;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.injection.ui.UiComponentImpl;
import com.sydalia.overseas.agents.injection.ui.WeakActivityHolder;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the line list for the screens that bind it. It loads the lines when created and when a
 * screen finds none; LinePresenter posts them as events once they are measured.
 */
public class ForeignVpnService extends Service implements Viewer {

    /**
     * Package-private so ForeignVpnServiceInjector can set it during onCreate; it is null before
     * that.
     */
    LinePresenter presenter;
    private final LocalBinder binder = new LocalBinder();
    /**
     * Both lists start empty, so a screen that binds before the first load reads no lines rather
     * than null.
     */
    private List<LineParent> parents = new ArrayList<>();
    private List<LineVM> lineVMs = new ArrayList<>();

    public class LocalBinder extends Binder {

        public ForeignVpnService getService() {
            return ForeignVpnService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first, because loadLines calls the presenter.
        UiComponentImpl.builder()
                .appComponent(VpnApplication.getInstance().appComponent)
                .weakActivityHolder(new WeakActivityHolder(this))
                .build()
                .inject(this);
        loadLines();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, whose getService hands back this instance.
        return binder;
    }

    public void loadLines() {
        presenter.loadLines();
    }

    /**
     * Called by the presenter with the groups and the lines sorted by latency.
     */
    void setLines(List<LineParent> parents, List<LineVM> lineVMs) {
        // The lists are replaced whole, not copied. This is called from the loading chain before
        // it switches to the main thread.
        this.parents = parents;
        this.lineVMs = lineVMs;
    }

    public List<LineParent> getParents() {
        return parents;
    }

    public List<LineVM> getLineVMs() {
        return lineVMs;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
