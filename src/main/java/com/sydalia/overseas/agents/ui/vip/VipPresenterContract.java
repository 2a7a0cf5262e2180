package com.sydalia.overseas.agents.ui.vip;

import com.allalor.mvp.base.presenter.Presenter;

/**
 * Presenter contract for VIP; it adds nothing to Presenter.
 */
public interface VipPresenterContract extends Presenter {

}
