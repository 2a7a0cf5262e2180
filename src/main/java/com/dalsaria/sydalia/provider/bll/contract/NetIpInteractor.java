package com.dalsaria.sydalia.provider.bll.contract;

import com.dalsaria.sydalia.provider.dal.net.response.netspeed.NetIpData;

import io.reactivex.Observable;

/**
 * Looks up the public IP and city of this device.
 */
public interface NetIpInteractor {
    /**
     * Errors arrive through the stream; getFallbackNetIp supplies what to show instead.
     */
    Observable<NetIpData> requestNetIp();

    /**
     * What to show when the lookup fails.
     */
    NetIpData getFallbackNetIp();
}
