/*
 * Response type extending BaseHttpResponse and marked Serializable that carries one NetIpData. The
 * data field is package-private, so same-package code can also read it directly.
 */
package com.dalsaria.sydalia.provider.dal.net.response.netspeed;

import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

import java.io.Serializable;

public class NetIpRespone extends BaseHttpResponse implements Serializable {

    NetIpData data;


    public NetIpData getData() {
        return data;
    }

    public void setData(NetIpData data) {
        this.data = data;
    }

}
