/*
 * Looks up network IP data. requestNetIp sends a GET to /v1/netip, subscribes through
 * subscribeOnDefault, runs checkBizResponse and maps the reply to its NetIpData. getFallbackNetIp
 * answers at once with no network call. The httpClient field comes from the component injection in
 * the constructor.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.bll.contract.NetIpInteractor;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.provider.dal.net.response.netspeed.NetIpData;
import com.dalsaria.sydalia.provider.dal.net.response.netspeed.NetIpRespone;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;

import io.reactivex.Observable;

/**
 * Public IP lookup for the speed test.
 */
public class NetIpInteractorImpl extends BaseProvider implements NetIpInteractor {
    ApiRequestFactory httpClient;

    public NetIpInteractorImpl() {
        getComponent().inject(this);
    }

    @Override
    public Observable<NetIpData> requestNetIp() {
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/netip"))
                .useGet()
                .request(NetIpRespone.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(NetIpRespone::getData);
    }

    /**
     * Empty data: the speed test then shows the saved line instead.
     */
    @Override
    public NetIpData getFallbackNetIp() {
        // A new object on each call, so a caller that changes it does not affect later fallbacks.
        return new NetIpData();
    }
}
