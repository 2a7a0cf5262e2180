/*
 * Marker contract for the buy-VIP presenter. It adds nothing to Presenter.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.allalor.mvp.base.presenter.Presenter;

public interface BuyVipPresenterContract extends Presenter {
}
