package com.sydalia.overseas.agents.ui.setting;

import com.allalor.mvp.base.presenter.Presenter;

/**
 * View contract for the settings screen; it adds nothing to Presenter.
 */
public interface SettingView extends Presenter {
}
