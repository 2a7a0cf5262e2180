/*
 * Settings presenter that reports the current mode type from its injected ModeApi repository.
 */
package com.sydalia.overseas.agents.ui.setting;

import com.dalsaria.sydalia.provider.api.ModeApi;
import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;

import java.lang.ref.WeakReference;

public class SettingPresenter extends BasePresenter implements SettingView {
    /**
     * Filled by SettingPresenterMembersInjector; getMode needs it to be set first.
     */
    ModeApi repository;

    private WeakReference<SettingActivity> activityRef;

    SettingPresenter(Viewer view) {
        // The cast fails unless the viewer is a SettingActivity.
        this.activityRef = new WeakReference<>((SettingActivity) view);
    }

    public int getMode() {
        return repository.getModeType();
    }
}
