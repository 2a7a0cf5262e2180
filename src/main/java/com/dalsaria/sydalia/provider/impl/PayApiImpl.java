/*
 * Runs the purchase HTTP calls: two goods listings, a purchase confirmation and an order payment
 * check. Each one builds a POST through httpClient and adds its request parameters. It then passes
 * the typed response through checkBizResponse, so a failed business code becomes an error, and
 * maps it to the response's data. The httpClient field is set by the inject call in the
 * constructor, so the requests can only be built after construction.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.PayConfirm;
import com.dalsaria.sydalia.provider.dal.net.response.buyvip.GoodsListResponse;
import com.dalsaria.sydalia.provider.dal.net.response.buyvip.PayConfirmResponse;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.ConfirmPayResponse;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.ConfirmPayRoot;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsListRoot;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.NewGoodsListResponse;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;

import io.reactivex.Observable;

import java.util.List;

public class PayApiImpl extends BaseProvider implements PayApi {

    /**
     * Package-private so PayApiMembersInjector can assign it.
     */
    ApiRequestFactory httpClient;

    public PayApiImpl() {
        super();
        getComponent().inject(this);
    }

    @Override
    public Observable<GoodsListRoot> getGoodsList(String authId) {
        // Posts the auth id to /v2/goodslist and unwraps a GoodsListRoot, whereas getGoods below
        // posts to /v1/goodslist with no parameters and unwraps a plain list of Good.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v2/goodslist"))
                .usePost()
                .addParameter("authid", authId)
                .request(NewGoodsListResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(NewGoodsListResponse::getData);
    }

    @Override
    public Observable<PayConfirm> payConfirm(String goodId, String authId) {

        // Sends both the auth id and the good id, and returns the PayConfirm data once the
        // business check passes.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/payconfirm"))
                .usePost()
                .addParameter("authid", authId)
                .addParameter("good_id", goodId)
                .request(PayConfirmResponse.class)
                .compose(checkBizResponse())
                .map(PayConfirmResponse::getData);
    }

    @Override
    public Observable<ConfirmPayRoot> confirmPay(String orderNo) {
        // Posts only the order number, to /v2/payconfirm, a different path from payConfirm above,
        // and unwraps a ConfirmPayRoot.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v2/payconfirm"))
                .usePost()
                .addParameter("orderno", orderNo)
                .request(ConfirmPayResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(ConfirmPayResponse::getData);
    }

    @Override
    public Observable<List<Good>> getGoods() {
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/goodslist"))
                .usePost()
                .request(GoodsListResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(GoodsListResponse::getData);
    }

}
