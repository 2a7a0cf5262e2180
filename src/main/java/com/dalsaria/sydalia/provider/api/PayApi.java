/*
 * Contract for buying goods: list goods with or without an auth id, confirm a purchase by good and
 * auth id, and confirm payment by order number, each returned as an Observable.
 */
package com.dalsaria.sydalia.provider.api;

import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.PayConfirm;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.ConfirmPayRoot;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsListRoot;

import io.reactivex.Observable;

import java.util.List;

public interface PayApi {

    Observable<GoodsListRoot> getGoodsList(String authId);

    Observable<PayConfirm> payConfirm(String goodId, String authId);

    Observable<ConfirmPayRoot> confirmPay(String orderNo);

    Observable<List<Good>> getGoods();
}
