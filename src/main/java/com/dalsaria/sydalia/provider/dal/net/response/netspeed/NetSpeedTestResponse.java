/*
 * Response type extending BaseHttpResponse whose payload is a NetSpeedFileEntity holding the
 * down_file string. getData and setData read and replace that object reference.
 */
package com.dalsaria.sydalia.provider.dal.net.response.netspeed;

import com.dalsaria.sydalia.provider.dal.net.entity.netspeed.NetSpeedFileEntity;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

public class NetSpeedTestResponse extends BaseHttpResponse {

    private NetSpeedFileEntity data;

    public NetSpeedFileEntity getData() {
        return data;
    }

    public void setData(NetSpeedFileEntity data) {
        this.data = data;
    }
}
