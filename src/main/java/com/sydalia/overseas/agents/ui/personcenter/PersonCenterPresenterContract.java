package com.sydalia.overseas.agents.ui.personcenter;

import com.allalor.mvp.base.presenter.Presenter;

/**
 * Contract type for PersonCenterPresenter, extending Presenter.
 */
public interface PersonCenterPresenterContract extends Presenter {
}
