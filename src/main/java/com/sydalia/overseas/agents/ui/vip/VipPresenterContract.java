package com.sydalia.overseas.agents.ui.vip;

import com.allalor.mvp.base.presenter.Presenter;

/**
 * Presenter contract for VIP: login polling, logout, the user fetch and the pay QR.
 */
public interface VipPresenterContract extends Presenter {
    void login(String authId, String callUrl, String doCallback);

    void logout();

    void fetchUserInfo(String authId);

    void loadQrCode(String qrCode, String amount, String orderNo);

}
