package com.sydalia.overseas.agents.ui.main;

import com.allalor.mvp.base.presenter.Presenter;

/**
 * Presenter side of the main screen contract; adds nothing to Presenter.
 */
public interface MainPresenterContract extends Presenter {
}
